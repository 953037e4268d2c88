import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The basic theme contains default colors and fonts. Components query the current theme for the colors and fonts
 * they draw with, so a subclass can restyle the GUI by overriding the color and font accessors.
 */
public class BaseTheme {

    /**
     * Regular-weight font.
     */
    private final Font regularFont;
    private final Font smallFont;
    /**
     * Bold-weight font.
     */
    private final Font boldFont;

    /**
     * Created new BaseTheme instance.
     */
    public BaseTheme() {
        Font defaultFont = Font.getDefaultFont();
        int baseFace = defaultFont.getFace();
        int baseSize = defaultFont.getSize();
        regularFont = Font.getFont(baseFace, Font.STYLE_PLAIN, baseSize);
        // Same as the regular font. Subclasses change it by overriding getSmallFont.
        smallFont = Font.getFont(baseFace, Font.STYLE_PLAIN, baseSize);
        boldFont = Font.getFont(baseFace, Font.STYLE_BOLD, baseSize);
    }

    /**
     * Returns regular-weight theme font.
     *
     * @return regular font
     */
    public final Font getRegularFont() {
        return regularFont;
    }

    /**
     * Returns small theme font.
     *
     * @return small font
     */
    public Font getSmallFont() {
        return smallFont;
    }

    /**
     * Returns bold-weight theme font.
     *
     * @return bold font
     */
    public final Font getBoldFont() {
        return boldFont;
    }

    // get colors for UI components (for the theme manager)
    public int getDarkColor() {
        return 0x000080;
    }

    public int getLightColor() {
        return 0xffffff;
    }

    public int getMidColor() {
        return 0xc0c0c0;
    }

    /**
     * Colours chain by default: text follows light, bottom line follows top line, top line follows
     * dark, and fill follows the gradient. Overriding a base colour changes all that derive from
     * it.
     */
    public int getTextColor() {
        return getLightColor();
    }

    // get colors for UI components
    public int getSeparatorColor() {
        return 0x000080;
    }

    public int getBackgroundColor() {
        return 0xffffff;
    }

    public int getHighlightColor() {
        return 0x0080ff;
    }

    // get colors for UI components
    public int getBottomLineColor() {
        return getTopLineColor();
    }

    public int getFillEndColor() {
        return getGradientEndColor();
    }

    public int getFillStartColor() {
        return getGradientStartColor();
    }

    public int getTopLineColor() {
        return getDarkColor();
    }

    public int getGradientStartColor() {
        return 0x000080;
    }

    public int getGradientEndColor() {
        return 0x0080ff;
    }

    public final int getBoldLineHeight() {
        // The + 2 gives one pixel of padding above and below.
        return boldFont.getHeight() + 2;
    }

    /**
     * Draws the header section, containing the title. The default implementation is to fill the background, draw a
     * dark line at the bottom, and draw the string centered with the font and color specified by the theme.
     *
     * @param g      graphics to draw with
     * @param text   text of the heder to display
     * @param width  widget width
     * @param height widget height
     */
    public void drawHeader(Graphics g, String text, int width, int height) {
        fillBackground(g, width, height);

        // bottom line
        g.setColor(getBottomLineColor());
        g.drawLine(0, height - 1, width, height - 1);

        // now draw the text
        g.setFont(boldFont);
        g.setColor(getTextColor());
        // MIDP drawString throws NullPointerException for null text.
        g.drawString(text, width / 2, 1, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Fill the background.
     *
     * @param g      graphics to draw with
     * @param width  width of the area to fill
     * @param height height of the area to fill
     */
    protected void fillBackground(Graphics g, int width, int height) {
        int a = getFillStartColor();
        int b = getFillEndColor();
        // Ratio 0.6: row 0 is 60% start colour, the row 60% down is pure end colour, and the last
        // row is about 40% start colour.
        drawGradient(g, 0, 0, width, height, true, a, b, 0.6);
    }

    /**
     * Indicates the height of a small line of text. Returns the height which in turn includes a line of padding.
     *
     * @return height of a small line of text.
     */
    public final int getSmallLineHeight() {
        return getSmallFont().getHeight() + 2;
    }

    /**
     * Draw the tabs on the left and right bottom of the screen (soft buttons). The default implementation is to always
     * draw with an opaque gradient background, and use the font and color specified by the theme.
     *
     * @param g      graphics to draw with
     * @param left   left tab title or null
     * @param lArrow whether to draw the left tab blinking arrow
     * @param right  right tab title or null
     * @param rArrow whether to draw the right tab blinking arrow
     * @param width  tab area total width
     * @param height tab height
     */
    public void drawTabs(Graphics g, String left, boolean lArrow, String right, boolean rArrow,
            int width, int height) {

        // first fill the background
        fillGradient(g, 0, 0, width, height);

        // top line
        g.setColor(getTopLineColor());
        g.drawLine(0, 0, width, 0);

        int lightColor = getLightColor();
        int midColor = getMidColor();

        // draw the tabs
        Font font = getSmallFont();
        g.setFont(font);
        int padding = font.charWidth(' ') / 2;
        // left tab
        g.setColor(lArrow ? midColor : lightColor);
        g.drawString(left == null ? "" : left, padding, height, Graphics.BOTTOM | Graphics.LEFT);
        // right tab
        g.setColor(rArrow ? midColor : lightColor);
        g.drawString(right == null ? "" : right, width - padding, height, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Fills the background with a gradient used primarily for tabs at the bottom of the screen, although this may be
     * used by other components.
     *
     * @param g      graphics to draw with
     * @param x      x of the area to fill
     * @param y      y of the area to fill
     * @param width  width of the area to fill
     * @param height height of the area to fill
     */
    protected void fillGradient(Graphics g, int x, int y, int width, int height) {
        int a = getGradientStartColor();
        int b = getGradientEndColor();
        // Ratio 0.1: row 0 is 90% end colour, the row 10% down is pure end colour, and it fades to
        // about 90% start colour at the bottom.
        drawGradient(g, x, y, width, height, true, a, b, 0.1);
    }

    public final void drawScrollBar(Graphics g, int x, int y, int width, int height, int position, int range) {

        // first fill the background
        int i = x + width - 6;
        // A 6 px track along the right edge of the given area, shaded left to right.
        drawGradient(g, i, y, 6, height, false, getTrackStartColor(), getTrackEndColor(), 0.8);

        // now the bar
        g.setColor(getSeparatorColor());
        g.drawLine(i, y, i, y + height);
        // now the thumb
        int thumbHeight = (int) MathUtil.round(height * ((double) height / range));
        // minimum thumb height of 12 px
        if(thumbHeight < 12){
        	thumbHeight = 12;
        }
        // The thumb is height² / range, at least 12: height 200 and range 800 give 50. Position
        // 300 maps to 300 / 600 * (200 - 50) = 75.
        int yPos = (int) MathUtil.round((double) position / (range - height) * (height - (thumbHeight / 2) * 2));
        // Adding half the thumb here and subtracting it below cancel out, so the thumb top stays
        // at yPos.
        yPos += (thumbHeight / 2); // hack

        drawGradient(g, i, y + yPos - (thumbHeight / 2), 6, thumbHeight, false, getThumbStartColor(), getThumbEndColor(), 0.8);
    }

    public int getThumbEndColor() {
        return getSeparatorColor();
    }

    public int getTrackStartColor() {
        return getGradientStartColor();
    }

    public int getTrackEndColor() {
        return getMidColor();
    }

    public int getThumbStartColor() {
        return getGradientEndColor();
    }

    /**
     * Utility function to draw a gradient.
     *
     * @param g          graphics to draw with
     * @param x          x of the area to fill
     * @param y          y of the area to fill
     * @param w          wdth of teh area to fill
     * @param h          height of the area to fill
     * @param horizontal whether the area is filled horizontally
     * @param color0     gradient start color
     * @param color      gradient end color
     * @param ratio      the percentage, between 0 and 1, at which color is at full intensity
     */
    public static void drawGradient(Graphics g, int x, int y, int w, int h, boolean horizontal, int color0, int color, double ratio) {
        // Break down gradient colors
        int r0 = (color0 >> 16) & 0xff;
        int g0 = (color0 >> 8) & 0xff;
        int b0 = (color0) & 0xff;
        int r1 = (color >> 16) & 0xff;
        int g1 = (color >> 8) & 0xff;
        int b1 = (color) & 0xff;

        // Horizontal draws one horizontal line per row, so the colour varies top to bottom over h
        // rows.
        int area = horizontal ? h : w;

        double ir1, ir0, ig1, ig0, ib1, ib0;
        for (int i = 0; i < area; i++) {
            // color0's weight is |ratio - i/area| and color's weight is the rest. The row where
            // i/area equals ratio is pure `color`.
            ir1 = Math.abs(ratio - (i / (double) area));
            ir0 = 1.0 - ir1;
            ig1 = Math.abs(ratio - (i / (double) area));
            ig0 = 1.0 - ig1;
            ib1 = Math.abs(ratio - (i / (double) area));
            ib0 = 1.0 - ib1;
            // ratio must stay within 0..1. Outside that range a weight exceeds 1 and MIDP setColor
            // rejects channels beyond 0..255.
            g.setColor((int) (r0 * ir1 + r1 * ir0),
                    (int) (g0 * ig1 + g1 * ig0),
                    (int) (b0 * ib1 + b1 * ib0));
            if (horizontal) {
                g.drawLine(x, y + i, x + w, y + i);
            } else {
                g.drawLine(x + i, y, x + i, y + h);
            }
        }
    }

    /**
     * Returns the name of this theme for debugging.
     *
     * @return debug name
     */
    public String toString() {
        return "BlueTheme";
    }
}
