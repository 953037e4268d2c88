import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Pink theme that recolours the base theme. Its header scrolls the title as a ticker when the
 * title is wider than the header.
 */
public final class ShineHotPinkTheme extends BaseTheme {

    /**
     * Timer period in milliseconds. It is read only when the timer is created, so later changes
     * apply only to the next ticker.
     */
    private static int scrollTickDelay = 40;
    public  static int scrollTickAmount = 1;
    public  static boolean scrollTickerEnabled = true;
    public  static boolean scrollWaitingEnabled = false;

    /**
     * Horizontal shift of the doubled title, at zero or below. It is static, so every instance of
     * this theme shares one ticker position.
     */
    private static int currentScrollOffset = 0;
    /**
     * Recomputed on every drawHeader call. It is 0 when the title fits with one 'O' width to
     * spare.
     */
    private static int textOverflowedBy = 0;

    /**
     * Non-null only while a ticker is running. drawHeader creates and cancels it.
     */
    private static Timer scrollTickTimer = null;

    // get colors for UI components (for the theme manager)
    public final int getBackgroundColor()
    {
        return rgb(255, 245, 250); // content background
    }

    public final int getDarkColor()
    {
        return rgb(180, 30, 105);
    }

    public final int getSeparatorColor()
    {
        return rgb(180, 30, 105); // seperator line
    }

    public final int getHighlightColor()
    {
        return rgb(242, 169, 180);
    }

    public final int getGradientStartColor()
    {
        return rgb(255, 170, 181);
    }

    public final int getGradientEndColor()
    {
        return rgb(115, 0, 40);
    }

    public final int getTopLineColor()
    {
        return rgb(115, 0, 40); // top line
    }

    public final int getLightColor()
    {
        return rgb(255, 255, 255);
    }

    public final int getMidColor()
    {
        return 0xc0c0c0;
    }

    public final int getFillStartColor()
    {
        return rgb(255, 170, 181); // header background
    }

    public final int getFillEndColor()
    {
        return rgb(115, 0, 40); // header edge
    }

    public final int getBottomLineColor()
    {
        return rgb(115, 0, 40); // bottom line
    }

    public final int getTextColor()
    {
        return rgb(255, 255, 255); // top bar text color
    }

    public final int getTrackStartColor()
    {
        return rgb(250, 100, 175);
    }

    public final int getTrackEndColor()
    {
        return 0xc0c0c0;
    }

    public final int getThumbEndColor()
    {
        return rgb(115, 0, 40);
    }

    public final int getThumbStartColor()
    {
        return rgb(255, 170, 181);
    }

    public final Font getSmallFont()
    {
        Font f = Font.getDefaultFont();
        // Bold face at the default size, in place of the plain small font the base theme uses.
        return Font.getFont(f.getFace(), Font.STYLE_BOLD, f.getSize());
    }

    /**
     * Draws the header section, containing the title. The background is filled, the title is drawn centered, or
     * scrolled as a ticker when it is wider than the header, and a line is drawn at the bottom.
     *
     * @param g      graphics to draw with
     * @param text   header string to display
     * @param width  header width
     * @param height header height
     */
    public final void drawHeader(Graphics g, String text, int width, int height)
    {
        fillBackground(g, width, height);

        int stringWidth = 0;

        // check if we need to tick
        Font boldFont = ThemeManager.getCurrent().getBoldFont();
        if (text != null)
            stringWidth = boldFont.stringWidth(text);

        // The margin is one 'O' width. A title 95 px wide in a 100 px header with an 8 px 'O' sets
        // the overflow (92 < 95), yet it is still drawn centred because 95 <= 100.
        if (width - boldFont.charWidth('O') < stringWidth){ // check to see if we need ticker
            // This is the distance to the start of the second copy in "text << text". Shifting
            // left by it makes the second copy stand where the first began.
            textOverflowedBy = stringWidth + boldFont.stringWidth(" << ");
        }else{
            textOverflowedBy = 0;
        }
        // The ticker starts only when the title is strictly wider than the header. This test is
        // separate from the overflow test above.
        if (stringWidth > width){
            // start scrolling
            if (scrollTickTimer == null){
                scrollTickTimer = new Timer();
                // The first tick runs at once, then one every scrollTickDelay ms, on the timer's
                // own thread.
                scrollTickTimer.schedule(new ScrollTickTask(),0,scrollTickDelay);
            }
        }else{
            // clear timer task and reset scroll positioning
            if (scrollTickTimer != null){
                // Dropping the timer and zeroing the offset makes the next overflowing title start
                // at the left edge.
                scrollTickTimer.cancel();
                scrollTickTimer = null;
                currentScrollOffset = 0;
            }
        }

        if (text != null)
        {
            // Draw Title
            g.setFont(boldFont);
            int padding = 0;
            g.setColor(ThemeManager.getCurrent().getTextColor());
            int yPos = 0;
            int fontHeight = boldFont.getHeight();
            int clipTop = g.getClipY();
            int clipBottom = clipTop + g.getClipHeight();
            // Skip the draw when the text row, 0 to fontHeight, lies wholly outside the clip.
            if(yPos + fontHeight >= clipTop && yPos <= clipBottom)
            {
                    if (stringWidth > width){
                        // The title is drawn twice, so the gap left as the first copy slides out
                        // is filled by the second.
                        g.drawString(text + " << " + text, padding + currentScrollOffset, 0, Graphics.TOP | Graphics.LEFT);
                    }else{
                        // center the text
                        g.drawString(text, width / 2, padding,
                                Graphics.TOP | Graphics.HCENTER);
                    }

            }
        }
        // bottom line
        g.setColor(ThemeManager.getCurrent().getBottomLineColor());
        g.drawLine(0, height - 1, width, height - 1);
    }

    /**
     * The offset is subtracted, so a positive scrollBy moves the text further left.
     */
    static int advanceScroll(int scrollBy){
        currentScrollOffset -= scrollBy;
        return currentScrollOffset;
    }

    static int getScrollOffset(){
        return currentScrollOffset;
    }

    static int getOverflowWidth(){
        return textOverflowedBy;
    }

    // the argument is ignored; the offset always goes back to 0
    static int resetScroll(int x){
        currentScrollOffset = 0;
        return 0;
    }

    /**
     * Fill the background.
     *
     * @param g      graphics to draw with
     * @param width  width of the area to fill
     * @param height height of the area to fill
     */
    public final void fillBackground(Graphics g, int width, int height)
    {
        int a = getFillStartColor();
        int b = getFillEndColor();
        // The arguments are swapped and the ratio is 0. With ratio 0, row 0 is pure `color`, so
        // the top row is the fill start colour and it fades to about the fill end colour at the
        // bottom.
        drawGradient(g, 0, 0, width, height, true, b, a, 0.0);
    }

    /**
     * Draw the tabs on the left and right bottom of the screen (soft buttons). The default implementation is to always
     * draw with an opaque gradient background, and use the font and color specified by the theme.
     *
     * @param g     graphics to draw with
     * @param left  left tab title or null
     * @param lArrow  whether to draw the left tab blinking arrow
     * @param right right tab title or null
     * @param rArrow  whether to draw the right tab blinking arrow
     * @param width tab area total width
     * @param height tab height
     */
    public final void drawTabs(Graphics g, String left, boolean lArrow, String right, boolean rArrow,
            int width, int height)
    {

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
     * @param x      x position of the area to fill
     * @param y      y position of the area to fill
     * @param width  width of the area to fill
     * @param height height of the area to fill
     */
    protected final void fillGradient(Graphics g, int x, int y, int width, int height)
    {
        int a = getGradientStartColor();
        int b = getGradientEndColor();
        // With ratio 0, the top row is pure gradient end colour and it fades towards the gradient
        // start colour at the bottom.
        drawGradient(g, x, y, width, height, true, a, b, 0.0);
    }

    /**
     * Returns the RGB components (in hex) from individual components of the color.
     *
     * @param red   red component
     * @param green green component
     * @param blue  blue component
     * @return rgb as hex integer
     */
    private static int rgb(int red, int green, int blue)
    {
        // Packs 0xRRGGBB, e.g. rgb(180, 30, 105) = 0xB41E69. Components must be 0..255, or the
        // bits spill into the neighbouring channel.
        return red << 16 | green << 8 | blue;
    }

    public final String toString()
    {
        return "ShineHotPink";
    }
}
