import java.util.TimerTask;

/**
 * Timer task that calls flush on its Analytics target each time it fires.
 */
final class PeriodicTask extends TimerTask {
    private final Analytics target;

    PeriodicTask(final Analytics target) {
        super();
        this.target = target;
        System.currentTimeMillis();
    }

    @Override
    public void run() {
        target.flush();
        System.currentTimeMillis();
    }
}
