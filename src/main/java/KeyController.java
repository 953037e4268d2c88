import java.util.Timer;

/**
 * Repeats a held key on a timer, for devices that send no repeat events. The repeat starts after
 * a delay and runs until the key is released or the input is reset.
 */
public final class KeyController {
    private static final int DELAY = 500;
    private static final int PERIOD = 100;

    private Timer timer;
    private AppHost screen;

    public synchronized void start(AppHost screen, int keyCode) {
        resetInput();
        this.screen = screen;
        timer = new Timer();
        timer.schedule(new KeyRepeatTask(this, keyCode), DELAY, PERIOD);
    }

    /**
     * Stops any key repeat.
     */
    public synchronized void resetInput() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    static AppHost getScreen(KeyController controller) {
        return controller.screen;
    }
}
