/*
 * Base class for widgets that a container paints and that can be turned on and off. The container
 * calls render with the widget's box; render stores that box and the container, sets up
 * translation, clip, theme color, font and solid stroke, and lets the subclass draw in local
 * coordinates through paintContent. It then puts the Graphics state back. The stored box later
 * drives repaint, and reset clears it. Inactive items neither paint nor request repaints.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Item {
    private AppHost container;
    private int x;
    private int y;
    private int width;
    private int height;
    private int horizontalAlignment = Graphics.LEFT;
    private boolean active;

    /**
     * The box and container are stored only here, so until the first active render the container
     * is null and repaint does nothing.
     */
    public final void render(Graphics gfx, BaseTheme theme, AppHost container, int x, int y, int width, int height, boolean highlighted) {
        if (!this.active) {
            return;
        }

        this.container = container;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        final int clipX = gfx.getClipX();
        final int clipY = gfx.getClipY();
        final int clipWidth = gfx.getClipWidth();
        final int clipHeight = gfx.getClipHeight();

        // The clip height is doubled before translating, and clipRect below allows twice the
        // item's height, so paintContent may draw up to height pixels below its box.
        gfx.setClip(clipX, clipY, clipWidth, clipHeight << 1);
        gfx.translate(x, y);

        gfx.clipRect(0, 0, width, height << 1);

        final int savedColor = gfx.getColor();
        gfx.setColor(theme.getDarkColor());

        final Font savedFont = gfx.getFont();
        gfx.setFont(theme.getRegularFont());

        final int savedStrokeStyle = gfx.getStrokeStyle();
        gfx.setStrokeStyle(Graphics.SOLID);

        this.paintContent(gfx, theme, width, height, highlighted);

        // Translation is undone before the saved clip is restored, because setClip takes
        // coordinates in the current translated space and the saved values were read before
        // translating.
        gfx.translate(-x, -y);
        gfx.setClip(clipX, clipY, clipWidth, clipHeight);
        gfx.setColor(savedColor);
        gfx.setFont(savedFont);
        gfx.setStrokeStyle(savedStrokeStyle);
    }

    protected abstract void paintContent(Graphics gfx, BaseTheme theme, int width, int height, boolean highlighted);

    public final int[] getPreferredSize(BaseTheme theme, int width, int height) {
        final int[] size;

        // A null result or one whose length is not 2 fails here with a RuntimeException, so
        // callers can read index 0 and 1 directly.
        if ((size = computePreferredSize(theme, width, height)) == null || size.length != 2) {
            throw new RuntimeException(this.getClass().getName() + ".getPreferredComponentSize must return an array of length 2");
        }

        return size;
    }

    public abstract int[] computePreferredSize(BaseTheme theme, int availableWidth, int availableHeight);

    public boolean isFocusable() {
        return false;
    }

    public final AppHost getContainer() {
        return this.container;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public final int getHorizontalAlignment() {
        return this.horizontalAlignment;
    }

    public final void setHorizontalAlignment(int alignment) {
        if (alignment == Graphics.LEFT || alignment == Graphics.HCENTER || alignment == Graphics.RIGHT) {
            this.horizontalAlignment = alignment;
            return;
        }

        throw new IllegalArgumentException("setHorizontalAlignment only takes Graphics.LEFT, HCENTER, or RIGHT");
    }

    public final void setActive(boolean active) {
        // onActivate or onDeactivate fires only on a real change, so repeating the same value has
        // no effect.
        if (this.active != active) {
            this.active = active;

            if (active) {
                this.onActivate();
            } else {
                this.onDeactivate();
            }
        }
    }

    protected void onActivate() {
    }

    protected void onDeactivate() {
    }

    /**
     * Asks a BaseScreen container to redo its layout and zeroes the box; with height 0, a later
     * repaint falls back to repainting the whole container.
     */
    protected void reset() {
        final AppHost container = this.container;
        if (container != null && container instanceof BaseScreen) {
            final BaseScreen screen = (BaseScreen) container;
            screen.invalidateLayout();
        }

        this.x = this.y = this.width = this.height = 0;
    }

    public final void repaint() {
        if (this.active && this.container != null) {
            if (this.height != 0) {
                this.container.repaintArea(this.x, this.y, this.width, this.height);
            } else {
                this.container.repaintAll();
            }
        }
    }

    public void onKeyPressed(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerDragged(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    /**
     * Draws a one-pixel separator rectangle inset by one and, when focused, a rounded highlight on
     * the outer edge. cornerArc is height/4 capped at 5, so height 12 gives 3 and height 40 gives
     * 5. Since cornerArc never exceeds 5, the returned inset max(2, cornerArc/2) is always 2.
     */
    protected static int drawFrame(Graphics gfx, BaseTheme theme, int y, int width, int height, boolean focused) {
        final int cornerArc = Math.min(height / 4, 5);

        if (focused) {
            gfx.setColor(theme.getHighlightColor());
            gfx.drawRoundRect(0, y, width - 1, height - 1, cornerArc, cornerArc);
        }

        gfx.setColor(theme.getSeparatorColor());
        gfx.drawRect(1, y + 1, width - 2 - 1, height - 2 - 1);
        return Math.max(2, cornerArc / 2);
    }
}
