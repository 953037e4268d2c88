/*
 * Gives BaseTheme fixed colours: a black background, white text and highlight, and greys for the
 * separator, scroll track and thumb. Both the header gradient and the background fill blend
 * between 0xC0C0C0 and 0x303030 through BaseTheme's drawGradient, with the other arguments the
 * same in both calls.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A silver palette on a dark background, with the gradient header and tabs of the Shine themes.
 */
public final class SilverTheme extends BaseTheme {
    public final int getBackgroundColor()     { return 0x000000; }
    public final int getDarkColor()           { return 0xE0E0E0; }
    public final int getSeparatorColor()      { return 0x808080; }
    public final int getHighlightColor()      { return 0xFFFFFF; }
    public final int getGradientStartColor()  { return 0xC0C0C0; }
    public final int getGradientEndColor()    { return 0x303030; }
    public final int getTopLineColor()        { return 0x000000; }
    public final int getLightColor()          { return 0xFFFFFF; }
    public final int getMidColor()            { return 0x909090; }
    public final int getFillStartColor()      { return 0xC0C0C0; }
    public final int getFillEndColor()        { return 0x303030; }
    public final int getBottomLineColor()     { return 0x000000; }
    public final int getTextColor()           { return 0xFFFFFF; }
    public final int getTrackStartColor()     { return 0x404040; }
    public final int getTrackEndColor()       { return 0x808080; }
    public final int getThumbEndColor()       { return 0x606060; }
    public final int getThumbStartColor()     { return 0xE0E0E0; }

    public final void fillBackground(Graphics g, int width, int height) {
        // The fill's end colour is passed first and its start colour second, the reverse of the
        // order fillGradient uses for the same pair of greys, so the background and the header
        // blend the two greys in opposite order.
        drawGradient(g, 0, 0, width, height, true, getFillEndColor(), getFillStartColor(), 0.0);
    }

    protected final void fillGradient(Graphics g, int x, int y, int w, int h) {
        drawGradient(g, x, y, w, h, true, getGradientStartColor(), getGradientEndColor(), 0.0);
    }

    public final String toString() {
        return "SilverTheme";
    }
}
