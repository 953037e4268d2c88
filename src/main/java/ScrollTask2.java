import java.util.TimerTask;

/**
 * HelpScreen's hold-to-scroll: on each tick the screen is dragged a little, up while the up key is
 * held and down while the down key is.
 */
final class ScrollTask2 extends TimerTask {
    /** Pixels per tick. */
    private static final double SPEED = 0.1;

    private final HelpScreen screen;

    ScrollTask2(HelpScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        screen.scrollOffset += SPEED;
        int step = (int) screen.scrollOffset;
        if (step == 0 || !(screen.upPressed || screen.downPressed)) {
            return;
        }
        screen.scrollOffset -= step;
        // Moving the finger up scrolls down.
        screen.scrollY += screen.downPressed ? -step : step;
        screen.pointerDragged(screen.getWidth() / 2, screen.scrollY);
    }
}
