/*
 * Green BaseTheme with fixed colors, a small-font choice, gradient header and tab bars, and a
 * header title that scrolls sideways when it is too wide. The scrolling state lives in static
 * fields shared by every instance. drawHeader starts or stops one shared Timer that runs
 * UpdateTask every scrollInterval milliseconds. The package-level helpers let other code read,
 * advance and reset the offset that drawHeader uses to position the title.
 */
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ShineGreenTheme extends BaseTheme {
    /**
     * Period of the scroll timer, in milliseconds.
     */
    private static int scrollInterval = 40; 

    public static int scrollStep = 1; 
    public static boolean scrollingEnabled = true; 
    public static boolean invertedFocus = false;
    private static Timer scrollTimer;
    private static int scrollOffset = 0;
    private static int scrollMaxWidth = 0;

    public final int getBackgroundColor() {
        // packRgb(235, 255, 235) gives 0xEBFFEB.
        return packRgb(235, 255, 235); 
    }

    public final int getDarkColor() {
        return 0x33773A; 
    }

    public final int getSeparatorColor() {
        return 0x33773A; 
    }

    public final int getHighlightColor() {
        return 0x30C020; 
    }

    public final int getGradientStartColor() {
        return packRgb(105, 225, 105); 
    }

    public final int getGradientEndColor() {
        return packRgb(7, 15, 7); 
    }

    public final int getTopLineColor() {
        return 0x000000; 
    }

    public final int getLightColor() {
        return 0xFFFFFF; 
    }

    public final int getMidColor() {
        return 0xC0C0C0; 
    }

    public final int getFillStartColor() {
        return packRgb(105, 225, 105); 
    }

    public final int getFillEndColor() {
        return packRgb(7, 15, 7); 
    }

    public final int getBottomLineColor() {
        return 0x000000; 
    }

    public final int getTextColor() {
        return 0xFFFFFF; 
    }

    public final int getTrackStartColor() {
        return 0x1F432D; 
    }

    public final int getTrackEndColor() {
        return 0xC0C0C0; 
    }

    public final int getThumbEndColor() {
        return packRgb(20, 50, 20); 
    }

    public final int getThumbStartColor() {
        return packRgb(50, 220, 50);
    }

    public final Font getSmallFont() {
        final Font font;
        // Uses the default face and size with style 1, which in MIDP is Font.STYLE_BOLD.
        return Font.getFont((font = Font.getDefaultFont()).getFace(), 1, font.getSize());
    }

    public final void drawHeader(final Graphics gfx, final String s, final int n, final int height) {
        this.fillBackground(gfx, n, height);
        int headerTextWidth = 0;
        final Font font = ThemeManager.getTheme().getBoldFont();
        if (s != null) headerTextWidth = font.stringWidth(s);

        // scrollMaxWidth is set once the title comes within one 'O' width of the header. For
        // example, header 100, 'O' 8 and a 95-pixel title set it to 95 plus the separator width,
        // even though that title is still drawn centered, because scrolling starts only above 100.
        if (n - font.charWidth('O') < headerTextWidth) {
            scrollMaxWidth = headerTextWidth + font.stringWidth(" << ");
        } else {
            scrollMaxWidth = 0;
        }

        // Scroll the title while it is wider than the header
        if (headerTextWidth > n) {
            // Only one timer exists; it is created on the first too-wide draw and cancelled, with
            // the offset reset to 0, once the title fits again.
            if (scrollTimer == null) {
                scrollTimer = new Timer();
                scrollTimer.schedule(new UpdateTask(), 0L, scrollInterval);
            }

        } else if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
            scrollOffset = 0;
        }

        if (s != null) {
            gfx.setFont(font);
            gfx.setColor(ThemeManager.getTheme().getTextColor());
            final int fontHeight = font.getHeight();

            final int regionY = gfx.getClipY();
            final int regionHeight = regionY + gfx.getClipHeight();
            // Drawing happens only when the clip's vertical range reaches the text band from 0 to
            // the font height.
            if (0 + fontHeight >= regionY && regionHeight >= 0) {

                if (headerTextWidth > n) {
                    // Two copies joined by the separator are drawn from scrollOffset, so as the
                    // offset falls the second copy slides in after the first; anchor 0 acts as
                    // TOP|LEFT.
                    gfx.drawString(s + " << " + s, 0 + scrollOffset, 0, 0);
                } else {
                    // Anchor 17 is TOP|HCENTER, which centers the title on n / 2.
                    gfx.drawString(s, n / 2, 0, 17);
                }
            }
        }
        gfx.setColor(ThemeManager.getTheme().getBottomLineColor());
        gfx.drawLine(0, height - 1, n, height - 1);
    }

    public final void fillBackground(final Graphics gfx, final int n, final int n2) {
        final int fillStartColor = this.getFillStartColor();
        // The end color is passed to drawGradient before the start color.
        this.drawGradient(gfx, 0, 0, n, n2, true, this.getFillEndColor(), fillStartColor, 0.0); 
    }

    @Override
    public final void drawTabs(final Graphics graphics, final String s, final boolean b, final String s2, final boolean b2, final int n, final int n2) {
        this.fillGradient(graphics, 0, 0, n, n2);
        graphics.setColor(this.getTopLineColor());
        graphics.drawLine(0, 0, n, 0);

        final int lightColor = this.getLightColor();
        final int midColor = this.getMidColor();
        final Font smallFont = this.getSmallFont();
        graphics.setFont(smallFont);
        // Labels sit half a space width in from each edge; anchors 32|4 and 32|8 are BOTTOM|LEFT
        // and BOTTOM|RIGHT, so both labels hang from the bottom edge n2.
        final int n3 = smallFont.charWidth(' ') / 2;

        // A true flag draws the label in the mid grey, otherwise in the light color.
        graphics.setColor(b ? midColor : lightColor);
        graphics.drawString(s == null ? "" : s, n3, n2, 32 | 4);

        graphics.setColor(b2 ? midColor : lightColor);
        graphics.drawString(s2 == null ? "" : s2, n - n3, n2, 32 | 8);
    }

    protected final void fillGradient(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        this.drawGradient(graphics, n, n2, n3, n4, true, this.getGradientStartColor(), this.getGradientEndColor(), 0.0);
    }

    private static int packRgb(final int a, final int n, final int b) {
        // Each channel is expected to be 0 to 255; a larger value would spill into the next
        // channel.
        return a << 16 | n << 8 | b;
    }

    public final String toString() {
        return "ShineGreenTheme";
    }

    static int advanceScroll(final int n) {
        // Lowers the shared offset by n and returns the new value, which moves the title left.
        return scrollOffset -= n;  
    }

    static int getScrollOffset() {
        return scrollOffset;
    }

    static int getScrollMax() {
        return scrollMaxWidth;
    }

    static int resetScroll(final int scrollOffset) {
        // Puts the shared offset back to 0 and returns it.
        return ShineGreenTheme.scrollOffset = 0;
    }
}
