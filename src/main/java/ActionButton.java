/*
 * A focusable button on the help screen, drawn as a gradient box with a frame and a centred bold
 * label. Fire (-8) or any pointer release on it starts a new AdInitThread for the screen, so the
 * work runs on that thread and not in the key or pointer handler.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The help screen's button: fire or a tap sends the log to the author by SMS on its own thread.
 */
public final class ActionButton extends Item {
    private final HelpScreen screen;
    private final ChoiceItem label;

    public ActionButton(HelpScreen screen, String text) {
        this.screen = screen;
        this.label = new ChoiceItem("<center><b>" + text + "</b></center>");
    }

    public final boolean isFocusable() {
        return true;
    }

    private void press() {
        new AdInitThread(screen).start();
    }

    protected final void paintContent(Graphics g, BaseTheme theme, int width, int height, boolean highlighted) {
        BaseTheme.drawGradient(g, 1, 1, width - 2, height - 2, true, theme.getGradientStartColor(), theme.getGradientEndColor(), 0.5);
        drawFrame(g, theme, 0, width, height, highlighted);
        label.setColor(theme.getTextColor());
        // Shifts the label down 3 pixels and gives it 6 fewer, leaving 3 pixels of padding above
        // and below.
        g.translate(0, 3);
        label.paintContent(g, theme, width, height - 6, highlighted);
        // Restores the origin so later drawing with this Graphics is not offset.
        g.translate(0, -3);
    }

    public final int[] computePreferredSize(BaseTheme theme, int availableWidth, int availableHeight) {
        int[] size = label.computePreferredSize(theme, availableWidth, availableHeight);
        // Adds the 3 pixels of padding above and below the label.
        size[1] += 6;
        return size;
    }

    public final void onKeyPressed(int keyCode) {
        if (keyCode == -8) {
            press();
        }
    }

    public final void onPointerReleased(int x, int y) {
        press();
    }
}
