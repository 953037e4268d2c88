/*
 * Supplies a red palette and draws a header whose title scrolls as a marquee when it is wider than
 * the screen, plus a two-label tab bar over a gradient. The scroll offset, overflow width and
 * timer are static, so every instance shares them. drawHeader starts or cancels the timer on each
 * paint, and the package-level methods read, advance and reset the offset between paints.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ShineRedTheme extends BaseTheme {

    /**
     * Period of the scroll timer in milliseconds, passed to schedule when drawHeader creates the
     * timer.
     */
    private static int scrollDelay = 40;

    public static int scrollSpeed = 1;

    public static boolean scrollEnabled = true;

    public static boolean scrollActive = false;

    private static int scrollOffset = 0;
    private static int overflowWidth = 0;
    private static Timer scrollTimer;

    public final int getBackgroundColor()     { return rgb(255, 235, 235); }
    public final int getDarkColor()           { return 0x802020; }
    public final int getSeparatorColor()      { return 0x802020; }
    public final int getHighlightColor()      { return 0xFF5050; }
    public final int getGradientStartColor()  { return rgb(255, 105, 105); }
    public final int getGradientEndColor()    { return rgb(15, 7, 7); }
    public final int getTopLineColor()        { return 0x000000; }
    public final int getLightColor()          { return 0xFFFFFF; }
    public final int getMidColor()            { return 0xC0C0C0; }
    public final int getFillStartColor()      { return rgb(255, 105, 105); }
    public final int getFillEndColor()        { return rgb(15, 7, 7); }
    public final int getBottomLineColor()     { return 0x000000; }
    public final int getTextColor()           { return 0xFFFFFF; }
    public final int getTrackStartColor()     { return 0x802020; }
    public final int getTrackEndColor()       { return 0xC0C0C0; }
    public final int getThumbEndColor()       { return 0x500000; }
    public final int getThumbStartColor()     { return 0xFF0000; }

    public final void drawHeader(Graphics g, String text, int width, int height) {
        fillBackground(g, width, height);
        Font font = ThemeManager.getTheme().getBoldFont();
        int textWidth = (text == null) ? 0 : font.stringWidth(text);
        // One 'O' width is reserved at the right; if the text is wider than what remains,
        // overflowWidth is the text plus the " << " gap. For example, width 176, an 'O' of 8, text
        // of 200 and a gap of 20 give 220.
        int reservedWidth = font.charWidth('O');
        int visibleWidth = width - reservedWidth;
        if (visibleWidth < textWidth) {
            String ind = " << ";
            overflowWidth = textWidth + font.stringWidth(ind);
        } else {
            overflowWidth = 0;
        }

        boolean needsScrolling = textWidth > width;

        if (needsScrolling) {
            // The timer is created once and reused across paints; when the text fits again it is
            // cancelled and the offset returns to 0, so the next long title starts from the left
            // edge.
            if (scrollTimer == null) {
                scrollTimer = new Timer();
                TimerTask task = new ScrollTask3();
                scrollTimer.schedule(task, 0L, scrollDelay);
            }
        } else if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
            scrollOffset = 0;
        }

        if (text != null) {
            g.setFont(font);
            g.setColor(ThemeManager.getTheme().getTextColor());
            int fontHeight = font.getHeight();
            int clipTop = g.getClipY();
            int clipBottom = clipTop + g.getClipHeight();
            int yStart = 0;
            int yEnd = yStart + fontHeight;

            // Text is drawn only when the row from y 0 to the font height meets the clip
            // rectangle.
            if (yEnd >= clipTop && yStart <= clipBottom) {
                int xStart;
                String fullText;
                if (needsScrolling) {
                    // Drawing the text twice around " << " keeps the strip filled while it moves
                    // left. The second copy begins overflowWidth pixels after the first, so at
                    // offset -overflowWidth it sits exactly where the first started.
                    fullText = text + " << " + text;
                    xStart = scrollOffset;
                    g.drawString(fullText, xStart, 0, Graphics.TOP | Graphics.LEFT);
                } else {
                    xStart = width / 2;
                    g.drawString(text, xStart, 0, Graphics.TOP | Graphics.HCENTER);
                }
            }
        }

        g.setColor(ThemeManager.getTheme().getBottomLineColor());
        g.drawLine(0, height - 1, width, height - 1);
    }

    public final void drawTabs(Graphics g, String leftLabel, boolean leftSelected, String rightLabel, boolean rightSelected, int width, int height) {
        fillGradient(g, 0, 0, width, height);
        g.setColor(0);
        g.drawLine(0, 0, width, 0);
        // The selected label is drawn silver and the other white.
        int whiteC = 0xFFFFFF;
        int silverC = 0xC0C0C0;
        Font activeFont = getSmallFont();
        g.setFont(activeFont);

        int spaceW = activeFont.charWidth(' ');
        // Labels sit on the bottom edge, inset by half a space width from each side.
        int tabPadding = spaceW / 2;

        int leftColor = leftSelected ? silverC : whiteC;
        g.setColor(leftColor);
        g.drawString(leftLabel == null ? "" : leftLabel, tabPadding, height, Graphics.BOTTOM | Graphics.LEFT);

        int rightColor = rightSelected ? silverC : whiteC;
        g.setColor(rightColor);
        g.drawString(rightLabel == null ? "" : rightLabel, width - tabPadding, height, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public final void fillBackground(Graphics g, int width, int height){
        int topColor = getFillStartColor();
        int bottomColor = getFillEndColor();
        drawGradient(g, 0, 0, width, height, true, bottomColor, topColor, 0.0);
    }

    protected final void fillGradient(Graphics g, int x, int y, int w, int h) {
        drawGradient(g, x, y, w, h, true, getGradientStartColor(), getGradientEndColor(), 0.0);
    }

    private static int rgb(int r, int g, int b) {
        // Packs the components into 0xRRGGBB; each must be 0–255 or the shifted bits overlap, e.g.
        // rgb(255, 105, 105) is 0xFF6969.
        return (r << 16) | (g << 8) | b;
    }

    public final String toString() {
        return "ShineRedTheme";
    }

    static int advanceScroll(int step) {
        // Subtracting moves the text left by step pixels on each call.
        scrollOffset -= step;
        return scrollOffset;
    }

    static int getScrollOffset() {
        return scrollOffset;
    }

    static int getOverflowWidth() {
        return overflowWidth;
    }

    static int resetScroll(int newOffset) {
        newOffset = 0;
        scrollOffset = newOffset;
        return scrollOffset;
    }
}
