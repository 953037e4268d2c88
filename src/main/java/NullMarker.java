/**
 * A placeholder equal to null and to itself, printing as null.
 */
final class NullMarker{
	
    private NullMarker(byte unused){
    }

    public final boolean equals(Object other){
        return other == null || other == this;
    }

    public final String toString(){
        return "null";
    }

    NullMarker(){
        this((byte) 0);
    }
}
