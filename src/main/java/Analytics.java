/**
 * Something PeriodicTask flushes on each tick.
 */
public interface Analytics {

    void flush();
}
