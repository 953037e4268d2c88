/*
 * Timer task that forwards a repeated key to the controller's screen, but only while that screen
 * is the one ThemeManager reports as current.
 */
import java.util.TimerTask;

final class KeyRepeatTask extends TimerTask {
    private final KeyController controller;
    private int keyCode;

    public KeyRepeatTask(KeyController controller, int keyCode) {
        this.controller = controller;
        this.keyCode = keyCode;
    }

    public final void run() {
        AppHost currentScreen = KeyController.getScreen(this.controller);

        if (ThemeManager.getCurrentScreen() == currentScreen) {
            // Any throwable is logged here so it cannot end the Timer thread.
            try {
                KeyController.getScreen(this.controller).keyRepeated(this.keyCode);
            } catch (Throwable e) {
                Log.logInfoWithCause("KeyRepeater - ", e);
            }
        }
    }
}
