/*
 * Loads HttpResponse subclasses through TimedLoader.load. Each one's request sleeps for a set time
 * and may throw, and a listener records every status code it receives, in order. Per the tests,
 * success gives 100, a throwing request 200, and a null response 500. A slow request first gets
 * the notices 600 and then 700, and a request still running at the timeout is aborted and reported
 * as 300.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * TimedLoader: the result codes delivered for a request that succeeds, throws, is slow or times out.
 */
public class TimedLoaderTest {

    /** A response whose request sleeps for sleepMs and then throws when asked to. */
    static final class Response extends HttpResponse {
        final long sleepMs;
        final boolean fail;
        /**
         * Volatile so the test thread sees the write whichever thread calls abort.
         */
        volatile boolean aborted;

        Response(long sleepMs, boolean fail) {
            this.sleepMs = sleepMs;
            this.fail = fail;
        }

        public void request(TimedLoader loader) {
            // Keeps the base request's behaviour, then adds the delay and the optional failure.
            super.request(loader);
            try {
                Thread.sleep(sleepMs);
            } catch (InterruptedException e) {
            }
            if (fail) {
                throw new RuntimeException("fetch failed");
            }
        }

        public void abort() {
            super.abort();
            aborted = true;
        }
    }

    static final class Codes implements ResultListener {
        final List<Integer> codes = new ArrayList<Integer>();

        /**
         * Synchronized because results may arrive on another thread while the test reads them.
         */
        public synchronized void onResult(ErrorResult result) {
            codes.add(result.getStatusCode());
        }

        synchronized String get() {
            return codes.toString();
        }
    }

    private static String load(HttpResponse response, long waitMs) throws Exception {
        Codes listener = new Codes();
        // load hands back the same response it was given.
        assertTrue(TimedLoader.load(response, listener) == response);
        // The fixed sleep is the time the test allows before reading the codes.
        Thread.sleep(waitMs);
        return listener.get();
    }

    @Test
    public void reportsSuccessThenAvailableAtOnceAndFailure() throws Exception {
        Response quick = new Response(0, false);
        assertEquals("[100]", load(quick, 300));
        // Once a response is available, loading it again delivers 100 before load returns, with no
        // wait.
        assertTrue(quick.isAvailable());
        Codes again = new Codes();
        TimedLoader.load(quick, again);
        assertEquals("[100]", again.get());

        Response failing = new Response(0, true);
        assertEquals("[200]", load(failing, 300));
        // A request that throws leaves the response unavailable.
        assertTrue(!failing.isAvailable());

        // A null response is reported at once, with no sleep needed.
        assertEquals("[500]", load(null, 0));
    }

    @Test
    public void aSlowRequestGetsAnInterimNoticeBeforeItsResult() throws Exception {
        // Within the 700 ms wait, the 400 ms request receives both interim codes before its 100.
        assertEquals("[600, 700, 100]", load(new Response(400, false), 700));
    }

    @Test
    public void aRequestPastTheTimeoutIsAbortedAndReportedAs300() throws Exception {
        // The timeout is a private static field, cut to 500 ms by reflection so the test doesn't
        // wait for the real timeout, and restored in finally.
        Field timeout = TimedLoader.class.getDeclaredField("defaultTimeoutMs");
        timeout.setAccessible(true);
        long saved = timeout.getLong(null);
        timeout.setLong(null, 500);
        try {
            Response slow = new Response(1200, false);
            Codes listener = new Codes();
            TimedLoader.load(slow, listener);
            Thread.sleep(250);
            // At 250 ms only the first interim notice has arrived.
            assertEquals("[600]", listener.get());
            Thread.sleep(1300);
            // By 1550 ms the 500 ms timeout has passed, so the 1200 ms request was aborted and
            // reported as 300 after both notices.
            assertEquals("[600, 700, 300]", listener.get());
            assertTrue(slow.aborted);
            assertTrue(!slow.isAvailable());
        } finally {
            timeout.setLong(null, saved);
        }
    }
}
