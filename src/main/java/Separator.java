/*
 * Draws a one-pixel line in the theme's separator colour across the middle of a 3-pixel-high area
 * that takes the full available width.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A horizontal line across the screen.
 */
public final class Separator extends Item {

    protected final void paintContent(Graphics g, BaseTheme theme, int width, int height, boolean highlighted) {
        g.setColor(theme.getSeparatorColor());
        g.drawLine(0, height / 2, width - 1, height / 2);
    }

    public final int[] computePreferredSize(BaseTheme theme, int availableWidth, int availableHeight) {
        return new int[] { availableWidth, 3 };
    }
}
