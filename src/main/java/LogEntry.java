/**
 * One entry of the log ring; Log reuses the oldest entry once the ring is full.
 */
public final class LogEntry {
    public LogLevel level;
    private String text;

    public LogEntry(LogLevel level, String text) {
        update(level, text);
    }

    public final void update(LogLevel level, String text) {
        this.level = level;
        this.text = text;
    }

    public final String toString() {
        return level + ": " + text;
    }
}
