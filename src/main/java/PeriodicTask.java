/*
 * Timer task whose every run calls flush on the Analytics it was given.
 */
import java.util.TimerTask;

final class PeriodicTask extends TimerTask {
    private final Analytics target;

    PeriodicTask(final Analytics target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.flush();
    }
}
