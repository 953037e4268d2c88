import java.io.IOException;

/**
 * An HTTP request that failed; the message names the exception behind it.
 */
public final class RequestException extends IOException {

    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, Throwable cause) {
        super(message + ": " + cause);
    }
}
