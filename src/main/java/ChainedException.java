/**
 * An exception that can be chained with another exception.
 */
public class ChainedException extends Throwable {

    /**
     * A link to the exception that could be the cause of this one.
     */
    private Throwable parent;

    /**
     * Creates a new ChainedException with the given message.
     *
     * @param message a short description
     */
    public ChainedException(String message) {
        // A null parent means no chained cause.
        this(message, null);
    }

    /**
     * Creates a new ChainedException with the given message and parent exception.
     *
     * @param message a short description
     * @param parent the possible cause of the exception
     */
    public ChainedException(String message, Throwable parent) {
        // This extends Throwable rather than Exception, so catch (Exception) does not catch it.
        super(message);
        this.parent = parent;
    }

    /**
     * Prints the call stack where the exception occurred.
     * Also prints the call stack for any parent exception, if it exists.
     */
    public void printStackTrace() {
        super.printStackTrace();
        if (parent != null) {
            // This header and the parent's trace follow the trace of this exception.
            System.out.println("Parent Exception --");
            parent.printStackTrace();
        }
    }
}
