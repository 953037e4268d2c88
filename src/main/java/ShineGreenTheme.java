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
        final Font font = Font.getDefaultFont();
        // Uses the default face and size in bold.
        return Font.getFont(font.getFace(), Font.STYLE_BOLD, font.getSize());
    }

    public final void drawHeader(final Graphics gfx, final String text, final int width, final int height) {
        this.fillBackground(gfx, width, height);
        int headerTextWidth = 0;
        final Font font = ThemeManager.getTheme().getBoldFont();
        if (text != null) headerTextWidth = font.stringWidth(text);

        // scrollMaxWidth is set once the title comes within one 'O' width of the header. For
        // example, header 100, 'O' 8 and a 95-pixel title set it to 95 plus the separator width,
        // even though that title is still drawn centered, because scrolling starts only above 100.
        if (width - font.charWidth('O') < headerTextWidth) {
            scrollMaxWidth = headerTextWidth + font.stringWidth(" << ");
        } else {
            scrollMaxWidth = 0;
        }

        // Scroll the title while it is wider than the header
        if (headerTextWidth > width) {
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

        if (text != null) {
            gfx.setFont(font);
            gfx.setColor(ThemeManager.getTheme().getTextColor());
            final int fontHeight = font.getHeight();

            final int clipTop = gfx.getClipY();
            final int clipBottom = clipTop + gfx.getClipHeight();
            // Drawing happens only when the clip's vertical range reaches the text band from 0 to
            // the font height.
            if (fontHeight >= clipTop && clipBottom >= 0) {

                if (headerTextWidth > width) {
                    // Two copies joined by the separator are drawn from scrollOffset, so as the
                    // offset falls the second copy slides in after the first; anchor 0 acts as
                    // TOP|LEFT.
                    gfx.drawString(text + " << " + text, scrollOffset, 0, 0);
                } else {
                    // Centred on width / 2.
                    gfx.drawString(text, width / 2, 0, Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
        gfx.setColor(ThemeManager.getTheme().getBottomLineColor());
        gfx.drawLine(0, height - 1, width, height - 1);
    }

    public final void fillBackground(final Graphics gfx, final int width, final int height) {
        final int fillStartColor = this.getFillStartColor();
        // The end color is passed to drawGradient before the start color.
        drawGradient(gfx, 0, 0, width, height, true, this.getFillEndColor(), fillStartColor, 0.0); 
    }

    @Override
    public final void drawTabs(final Graphics graphics, final String left, final boolean leftFocus, final String right, final boolean rightFocus, final int width, final int height) {
        this.fillGradient(graphics, 0, 0, width, height);
        graphics.setColor(this.getTopLineColor());
        graphics.drawLine(0, 0, width, 0);

        final int lightColor = this.getLightColor();
        final int midColor = this.getMidColor();
        final Font smallFont = this.getSmallFont();
        graphics.setFont(smallFont);
        // Labels sit half a space width in from each edge and hang from the bottom edge.
        final int padding = smallFont.charWidth(' ') / 2;

        // A true flag draws the label in the mid grey, otherwise in the light color.
        graphics.setColor(leftFocus ? midColor : lightColor);
        graphics.drawString(left == null ? "" : left, padding, height, Graphics.BOTTOM | Graphics.LEFT);

        graphics.setColor(rightFocus ? midColor : lightColor);
        graphics.drawString(right == null ? "" : right, width - padding, height, Graphics.BOTTOM | Graphics.RIGHT);
    }

    protected final void fillGradient(final Graphics graphics, final int x, final int y, final int width, final int height) {
        drawGradient(graphics, x, y, width, height, true, this.getGradientStartColor(), this.getGradientEndColor(), 0.0);
    }

    private static int packRgb(final int red, final int green, final int blue) {
        // Each channel is expected to be 0 to 255; a larger value would spill into the next
        // channel.
        return red << 16 | green << 8 | blue;
    }

    public final String toString() {
        return "ShineGreenTheme";
    }

    static int advanceScroll(final int step) {
        // Lowers the shared offset by step and returns the new value, which moves the title left.
        return scrollOffset -= step;  
    }

    static int getScrollOffset() {
        return scrollOffset;
    }

    static int getScrollMax() {
        return scrollMaxWidth;
    }

    static int resetScroll(final int offset) {
        // Puts the shared offset back to 0 and returns it.
        return ShineGreenTheme.scrollOffset = 0;
    }
}
