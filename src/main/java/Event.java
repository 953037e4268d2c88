/**
 * What a request delivers to its Callback: a type and the data that goes with it.
 */
public final class Event {
    public static final int RESULT = 1;
    public static final int ERROR = 2;

    public final int type;
    public final Object data;

    public Event(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
