/**
 * Logging utility for application-wide messages.
 */

public final class Log {

    /**
     * Capacity of the ring. Once it is full, each write reuses the oldest slot.
     */
    private static int bufferSize = 25;
    /**
     * Circular buffer for log entries, up to size bufferSize.
     */
    private static LogEntry[] entries;
    /**
     * Indexes for the top and bottom entries.
     */
    private static int oldestIndex;
    /**
     * Both indexes are -1 while the buffer is empty.
     */
    private static int newestIndex;
    /**
     * Level for log entries (default: WARNING).
     */
    private static LogLevel level = LogLevel.WARN;

    /**
     * Initialize and clean up entries.
     */
    static {
        initBuffer();
    }

    /**
     * Set the threshold for log messages by level.
     *
     * @param newLevel the new threshold level
     */
    public static void setLevel(LogLevel newLevel) {
        level = newLevel;
    }

    /**
     * Log an error message.
     *
     * @param message error message
     */
    public static void logError(String message) {
        if (level.level <= LogLevel.ERROR.level) {
            write(message, LogLevel.ERROR, null);
        }
    }

    /**
     * Log an error message.
     *
     * @param message error message
     * @param t       a throwable such as an exception or error
     */
    public static void logErrorWithCause(String message, Throwable t) {
        if (level.level <= LogLevel.ERROR.level) {
            write(message, LogLevel.ERROR, t);
        }
    }

    /**
     * Log a warning message.
     *
     * @param message warning message
     */
    public static void logWarning(String message) {
        if (level.level <= LogLevel.WARN.level) {
            write(message, LogLevel.WARN, null);
        }
    }

    /**
     * Log an information message.
     *
     * @param message information message
     */
    public static void logInfo(String message) {
        if (level.level <= LogLevel.INFO.level) {
            write(message, LogLevel.INFO, null);
        }
    }

    /**
     * Log an information message.
     *
     * @param message information message
     * @param t       a throwable such as an exception or error
     */
    public static void logInfoWithCause(String message, Throwable t) {
        if (level.level <= LogLevel.INFO.level) {
            write(message, LogLevel.INFO, t);
        }
    }

    /**
     * Log a debug message.
     *
     * @param message debug message
     */
    public static void logDebug(String message) {
        if (level.level <= LogLevel.DEBUG.level) {
            write(message, LogLevel.DEBUG, null);
        }
    }

    /**
     * Log a debug message.
     *
     * @param message error message
     * @param t       a throwable such as an exception or error
     */
    public static void logDebugWithCause(String message, Throwable t) {
        if (level.level <= LogLevel.DEBUG.level) {
            write(message, LogLevel.DEBUG, t);
        }
    }

    /**
     * Is error level logging currently enabled?
     *
     * @return true if error or higher, otherwise false
     */
    public static boolean isErrorEnabled() {
        if (level.level <= LogLevel.ERROR.level) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Write out a message to the standard error device and the circular buffer. If any exception is present, its
     * stack trace is printed as well. This is a synchronized method to ensure that entries are serialized.
     *
     * @param message error message
     * @param level   log level
     * @param t       a throwable such as an exception or error
     */
    private static synchronized void write(String message, LogLevel level, Throwable t) {
        // A null message is stored and printed as an empty string.
        if (message == null) {
            message = "";
        }
        // The buffer keeps the message plus the throwable's text. stderr gets the message and,
        // separately, the stack trace.
        String context = message;
        if (t != null) {
            context += "\n" + t.toString();
        }
        System.err.print('[');
        System.err.print(level);
        System.err.print("] ");
        System.err.println(message);
        if (t != null) {
            t.printStackTrace();
        }
        // Advance first, then test for collision. With 25 slots, the 26th write lands on slot 0 ==
        // oldest, reuses that entry and moves oldest to 1.
        newestIndex = (newestIndex + 1) % bufferSize;
        if (newestIndex == oldestIndex) { // buffer is full?
            entries[newestIndex].update(level, context); // update bottom-most entry
            oldestIndex = (oldestIndex + 1) % bufferSize;
        } else {
            entries[newestIndex] = new LogEntry(level, context); // create new

            // First write: newest goes from -1 to 0 and oldest from -1 to 0.
            if (oldestIndex < 0) // is empty?
            {
                oldestIndex = 0;
            }
        }
    }

    /**
     * Returns the currently stored entries in the circular buffer, as a list from oldest to newest. This is to prevent
     * anyone outside the system from modifying or taking a reference to the actual entries in the buffer. Messages are
     * listed from oldest to newest according to their age.
     *
     * @return an array of LogEntry objects, oldest first
     */
    public static synchronized LogEntry[] getRecentEntries() {
        int count;
        if (newestIndex < 0) // is it empty?
        {
            count = 0;
        } else if (newestIndex >= oldestIndex) // common case
        {
            // e.g. oldest 0 and newest 4 give 5 entries.
            count = (newestIndex - oldestIndex + 1);
        } else { // wraparound condition = entries --> [n n 0 0 0 y y y y]
            // newest below oldest only happens once the ring is full, e.g. newest 2 and oldest 3
            // give 25.
            count = bufferSize;
        }
        LogEntry[] msgs = new LogEntry[count];
        for (int i = 0; i < count; i++) {
            // Walk back from newest, wrapping below 0: j = -1 becomes slot 24.
            int j = newestIndex - i;
            if (j < 0) {
                j = bufferSize + j;
            }
            msgs[count - i - 1] = entries[j];  // Put oldest messages in first position of array
        }
        return msgs;
    }

    /**
     * Initialize/clean the internal data structures.
     */
    private static synchronized void initBuffer() {
        newestIndex = -1;
        oldestIndex = -1;
        entries = new LogEntry[bufferSize];
    }
}
