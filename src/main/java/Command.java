import javax.microedition.lcdui.Graphics;

/**
 * A list entry that shows the name of its Action and runs it. A tap runs it when the press was
 * made on it and no drag followed.
 */
public final class Command extends Item {
    private final Action action;
    private final ChoiceItem label;
    public boolean armed = false;

    public Command(Action action) {
        this.action = action;
        this.label = new ChoiceItem(action.getName());
    }

    public final void execute() {
        action.execute();
    }

    public final boolean isFocusable() {
        return true;
    }

    protected final void paintContent(Graphics g, BaseTheme theme, int width, int height, boolean highlighted) {
        drawFrame(g, theme, 0, width, height, highlighted);
        label.paintContent(g, theme, width, height, highlighted);
    }

    public final int[] computePreferredSize(BaseTheme theme, int availableWidth, int availableHeight) {
        int[] size = label.computePreferredSize(theme, availableWidth, availableHeight);
        size[1] += 4;
        return size;
    }

    public final void onKeyPressed(int keyCode) {
        if (keyCode == -8) {
            execute();
        }
    }

    public final void onPointerPressed(int x, int y) {
        armed = true;
    }

    public final void onPointerDragged(int x, int y) {
        armed = false;
    }

    public final void onPointerReleased(int x, int y) {
        if (armed) {
            armed = false;
            execute();
        }
    }
}
