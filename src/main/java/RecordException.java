/**
 * A record, such as JSON text, that could not be read.
 */
public final class RecordException extends Exception {

    public RecordException(String message) {
        super(message);
    }
}
