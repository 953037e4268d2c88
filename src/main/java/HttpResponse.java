/**
 * A response that a TimedLoader fetches on its own thread: request does the fetch, abort asks it to
 * stop, and the success flag makes a later load report the response as available at once.
 */
public abstract class HttpResponse {
    protected boolean cancelled;
    private boolean success;

    /**
     * Fetches the response; the base clears an earlier cancel.
     */
    public void request(TimedLoader loader) {
        cancelled = false;
    }

    public final boolean isAvailable() {
        return success;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }

    public void abort() {
        cancelled = true;
    }
}
