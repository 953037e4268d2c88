/*
 * Checks Log's level threshold and its fixed ring of 25 entries. Before and after every test the
 * private initBuffer is run through reflection and the level set back to WARN, so each test starts
 * with no entries and leaves none behind.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Log: the level threshold and the ring of 25 entries.
 */
public class LogTest {

    @Before
    @After
    public void reset() throws Exception {
        Method init = Log.class.getDeclaredMethod("initBuffer");
        init.setAccessible(true);
        init.invoke(null);
        Log.setLevel(LogLevel.WARN);
    }

    private static String texts() {
        StringBuffer sb = new StringBuffer();
        LogEntry[] entries = Log.getRecentEntries();
        for (int i = 0; i < entries.length; i++) {
            sb.append(entries[i]).append('|');
        }
        return sb.toString();
    }

    @Test
    public void keepsOnlyEntriesAtOrAboveTheLevelOldestFirst() {
        assertEquals(0, Log.getRecentEntries().length);
        Log.logDebug("d");
        Log.logInfo("i");
        Log.logInfoWithCause("i2", new RuntimeException());
        Log.logWarning("w");
        Log.logErrorWithCause("e", new IllegalStateException("x"));
        Log.logError(null);
        // At WARN, debug and info entries are dropped; a cause is added on a new line as the
        // exception's toString, and a null message prints as "Error: ".
        assertEquals("Warn: w|Error: e\njava.lang.IllegalStateException: x|Error: |", texts());

        // w2 falls below ERROR and is dropped; once at DEBUG, d2 is kept, and its null cause adds
        // nothing.
        Log.setLevel(LogLevel.ERROR);
        Log.logWarning("w2");
        Log.setLevel(LogLevel.DEBUG);
        Log.logDebugWithCause("d2", null);
        assertEquals(4, Log.getRecentEntries().length);
        assertEquals("Debug: d2", Log.getRecentEntries()[3].toString());
    }

    @Test
    public void dropsTheOldestEntriesOnceMoreThan25AreWritten() {
        // 25 warnings fill the ring exactly, oldest first.
        for (int i = 0; i < 25; i++) {
            Log.logWarning("m" + i);
        }
        LogEntry[] full = Log.getRecentEntries();
        assertEquals(25, full.length);
        assertEquals("Warn: m0", full[0].toString());
        assertEquals("Warn: m24", full[24].toString());

        for (int i = 25; i < 30; i++) {
            Log.logError("m" + i);
        }
        LogEntry[] wrapped = Log.getRecentEntries();
        assertEquals(25, wrapped.length);
        // Five more entries push out m0 to m4, so the oldest kept is m5 and the newest five are
        // the errors.
        assertEquals("Warn: m5", wrapped[0].toString());
        assertEquals("Warn: m24", wrapped[19].toString());
        assertEquals("Error: m25", wrapped[20].toString());
        assertEquals("Error: m29", wrapped[24].toString());
    }
}
