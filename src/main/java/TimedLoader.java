import java.util.Timer;
import java.util.TimerTask;

/**
 * TimedLoader runs an HTTP request asynchronously, watching for timeouts.
 */
public final class TimedLoader implements Runnable {

    /**
     * One timer shared by all loaders. Every timeout and poll task runs on its single thread.
     */
    private static Timer timer = new Timer();
    /**
     * 20 s. A timeout of 0 or less schedules no timeout task at all.
     */
    private static long defaultTimeoutMs = 20 * 1000;
    private static long pollIntervalMs = 100;
    private final HttpResponse source;
    private ResultListener listener;
    private long timeoutMs;
    private TimerTask timeoutTask;
    private TimerTask pollTask;
    private boolean finished;
    private boolean pendingError;
    private boolean cancelled;
    private long elapsedMs;
    private final long startMs = System.currentTimeMillis();

    /**
     * Creates a new TimedLoader. Run the request asynchronously and watch for completion or timeout.
     *
     * @param source     HttpResponse to retrieve
     * @param listener   a handler to receive the ErrorResult when the request finishes
     * @param timeoutMs  the default timeout in milliseconds
     */
    private TimedLoader(HttpResponse source, ResultListener listener,
            long timeoutMs) {
        this.source = source;
        this.listener = listener;
        this.timeoutMs = timeoutMs;
        this.timeoutTask = new TimerTask() {

            public void run() {
                TimedLoader.onTimeout(TimedLoader.this);
            }
        };

        // Fires once, pollIntervalMs after start, and reports 600 as an interim notice rather than
        // a final result.
        this.pollTask = new TimerTask() {

            public void run() {
                TimedLoader.notifyPending(TimedLoader.this, source, 600, null, 0);
            }

        };
        // With no source there is nothing to lock, and 500 is reported.
        synchronized (source != null ? (Object) source : this) {
            if (this.source == null) {
                dispatch(null, 500, null, 0);
            } else if (this.source.isAvailable()) {
                // Already available: reported as 100 at once, with no timer task and no thread.
                dispatch(this.source, 100, null, 0);
            } else {
                if (this.timeoutMs > 0) {
                    // On expiry this calls cancelRequest, which reports 300 and aborts the fetch.
                    timer.schedule(timeoutTask, this.timeoutMs);
                }
                timer.schedule(pollTask, pollIntervalMs);
                new Thread(this).start();
            }
        }
    }

    /**
     * Watch for timeouts and deliver results. Uses the current default timeout.
     *
     * @param source     HttpResponse to retrieve
     * @param listener   a handler to receive the ErrorResult when the request finishes
     *
     * @return the HttpResponse
     */
    public static HttpResponse load(HttpResponse source, ResultListener listener) {
        // The instance is not returned. It stays reachable through its scheduled tasks and its
        // thread.
        new TimedLoader(source, listener, TimedLoader.defaultTimeoutMs);
        return source;
    }

    /**
     * Required by the Runnable interface to allow the HttpResponse to be run asynchronously.
     */
    public void run() {
        try {
            elapsedMs = 0;
            long startTime = System.currentTimeMillis();

            // Blocks this thread until the fetch completes or is aborted.
            source.request(this);

            // Cancel both tasks before any result is reported, so neither fires after the fetch
            // returns.
            timeoutTask.cancel();
            pollTask.cancel();

            elapsedMs = System.currentTimeMillis() - startTime;

            // finished is set after the first non-interim result, so the listener gets at most one
            // final result.
            if (finished) { // a result was already delivered
                return;
            } else if (pendingError) {
                // After an earlier 600, report 700 before the final result.
                dispatch(source, 700, null, elapsedMs);
            }

            // Set by cancelRequest. The 300 sent here is dropped if that call already delivered
            // one.
            if (cancelled) {
                dispatch(source, 300, null, elapsedMs);
                return;
            }
            source.setSuccess(true);
            dispatch(source, 100, null, elapsedMs);
        } catch (Throwable t) {
            if (pendingError) {
                dispatch(source, 700, null, elapsedMs);
            }
            // Any throwable from the fetch is reported as 200, with the throwable attached.
            dispatch(source, 200, t, elapsedMs);
        }
    }

    /**
     * Cancels the pending request and reports it as cancelled.
     */
    private synchronized void cancelRequest() {
        elapsedMs = System.currentTimeMillis() - startMs;
        if (pendingError) {
            dispatch(source, 700, null, elapsedMs);
        }
        // Report before aborting, so finished is already true when run() resumes and it returns
        // without a second result.
        dispatch(source, 300, null, elapsedMs);
        cancelled = true;
        source.abort();
    }

    /**
     * Delivers a result to the listener.
     *
     * @param source  HttpResponse carrying result
     * @param errorCode one of the odelivery error codes.
     * @param cause     the underlying exception that triggered the error
     * @param elapsedMs  elapsed time from the request
     */
    private synchronized void dispatch(HttpResponse source, int errorCode, Throwable cause, long elapsedMs) {

        // Interim codes stop only the poll task; the timeout keeps running.
        if (errorCode == 600 || errorCode == 700) { // cancel watch task
            pollTask.cancel();
        }
        // Final failure codes stop both tasks. For 100, run() has already cancelled them.
        if (errorCode == 300 || errorCode == 400 || errorCode == 200) { // turn off timeout and pending-response watch
            timeoutTask.cancel();
            pollTask.cancel();
        }

        // Without a listener, nothing is delivered and finished is never set.
        if (listener != null) {
            if (finished) {
                return;
            }
            ErrorResult result = new ErrorResult(source, errorCode, cause, elapsedMs);
            listener.onResult(result);

            // 600 and 700 do not set finished, so a final result can still follow.
            if (errorCode == 600 || errorCode == 700) {
                // if we're still waiting for result, watch for last-ditch response:
                this.pendingError = true;
                return;
            }
            finished = true;
        }
    }

    /**
     * Handles a timeout from the timer.
     */
    static void onTimeout(TimedLoader instance) {
        instance.cancelRequest();
    }

    /**
     * Delivers code 600 for the given response; the other arguments are ignored.
     */
    static void notifyPending(TimedLoader instance, HttpResponse source, int errorCode, Throwable cause, long elapsedMs) {
        instance.dispatch(source, 600, null, 0);
    }
}
