/*
 * Produces a dimmed variant of whichever theme ThemeManager reports as current when it is
 * constructed. The constructor copies 17 colors from that theme into an array. Some getters return
 * these copies as they are, while others pass them through splitRgb, adjustColor and packRgb.
 * Those three must run in that order, because they hand channels to each other through the red,
 * green and blue fields. A light parent pushes the adjusted colors toward black and any other
 * parent pushes them toward white. Header and tab drawing use the copied colors and choose this
 * class's own gradient fills or the superclass fills by parent type.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class DisabledTheme extends BaseTheme {
    /**
     * Snapshot of the current theme's colors taken in the constructor; later theme changes do not
     * reach it.
     */
    private int[] colors;
    /**
     * Scratch channel written by splitRgb and rewritten by adjustColor; green and blue below work
     * the same way.
     */
    private int red;
    private int green;
    private int blue;
    /**
     * True only when the parent is a LightTheme; it picks the black or white background and the
     * direction adjustColor moves channels.
     */
    private boolean light;
    private BaseTheme parentTheme;
    private Font font;

    public DisabledTheme(){
        this.light = false;

        this.parentTheme = ThemeManager.getCurrent();

        // instanceof also matches subclasses of LightTheme.
        if (parentTheme instanceof LightTheme) {
            light = true;
        }else {
            light = false;
        }

        // Tabs are drawn in the parent's small font, fixed at construction.
        font = parentTheme.getSmallFont();

        colors = new int[17];
        colors[0] = ThemeManager.getCurrent().getBackgroundColor();
        colors[1] = ThemeManager.getCurrent().getDarkColor();
        colors[2] = ThemeManager.getCurrent().getSeparatorColor();
        colors[3] = ThemeManager.getCurrent().getHighlightColor();
        colors[4] = ThemeManager.getCurrent().getGradientStartColor();
        colors[5] = ThemeManager.getCurrent().getGradientEndColor();
        colors[6] = ThemeManager.getCurrent().getTopLineColor();
        colors[7] = ThemeManager.getCurrent().getLightColor();
        colors[8] = ThemeManager.getCurrent().getMidColor();
        colors[9] = ThemeManager.getCurrent().getFillStartColor();
        colors[10] = ThemeManager.getCurrent().getFillEndColor();
        colors[11] = ThemeManager.getCurrent().getBottomLineColor();
        colors[12] = ThemeManager.getCurrent().getTextColor();
        colors[13] = ThemeManager.getCurrent().getTrackStartColor();
        colors[14] = ThemeManager.getCurrent().getTrackEndColor();
        colors[15] = ThemeManager.getCurrent().getThumbEndColor();
        colors[16] = ThemeManager.getCurrent().getThumbStartColor();
    }

    /**
     * A light parent gets a black background and any other parent gets a white one.
     */
    public final int getBackgroundColor() {
        if(light){
            return 0x000000;
        }else{
            return 0xffffff;
        }
    }

    public final int getDarkColor() {
        // The dimmed getters share this split, adjust, pack sequence, and the adjusted channels
        // are read back from the fields.
        this.splitRgb(colors[1]);
        this.adjustColor(red, green, blue);
        return packRgb(red, green, blue);
    }

    public final int getSeparatorColor() {
        this.splitRgb(colors[2]);
        this.adjustColor(red, green, blue);
        return packRgb(red, green, blue);
    }

    public final int getHighlightColor() {
        this.splitRgb(colors[3]);
        this.adjustColor(red, green, blue);
        return packRgb(red, green, blue);
    }

    public final int getGradientStartColor() {
        // Returned unchanged, like every other getter here that skips adjustColor.
        return colors[4];
    }

    public final int getGradientEndColor() {
        return colors[5];
    }

    public final int getTopLineColor() {
        return colors[6];
    }

    public final int getLightColor() {
        return colors[7];
    }

    public final int getMidColor() {
        return colors[8];
    }

    public final int getFillStartColor() {
        return colors[9];
    }

    public final int getFillEndColor() {
        return colors[10];
    }

    public final int getBottomLineColor() {
        return colors[11];
    }

    public final int getTextColor() {
        return colors[12];
    }

    public final int getTrackStartColor() {
        this.splitRgb(colors[13]);
        this.adjustColor(red, green, blue);
        return packRgb(red, green, blue);
    }
    public final int getTrackEndColor() {
        this.splitRgb(colors[14]);
        this.adjustColor(red, green, blue);
        return packRgb(red, green, blue);
    }
    public final int getThumbEndColor() {
        this.splitRgb(colors[15]);
        this.adjustColor(red, green, blue);
        return packRgb(red, green, blue);
    }
    public final int getThumbStartColor() {
        this.splitRgb(colors[16]);
        this.adjustColor(red, green, blue);
        return packRgb(red, green, blue);
    }

    public final BaseTheme getParentTheme() {
        return this.parentTheme;
    }

    public final void drawHeader(Graphics g, String title, int w, int h) {
        // Parents of these five types get this class's gradient background built from the copied
        // fill colors; any other parent gets the BaseTheme fill.
        if (parentTheme instanceof ShineRedTheme||parentTheme instanceof SilverTheme||parentTheme instanceof ShineBlueTheme||parentTheme instanceof ShineGreenTheme||parentTheme instanceof ShineHotPinkTheme) {
            fillBackground(g, w, h);
        } else {
            super.fillBackground(g, w, h);
        }

        // A one-pixel rule goes on the bottom row, then the title is drawn centered horizontally
        // at y 1 in the bold font.
        g.setColor(colors[11]);
        g.drawLine(0, h - 1, w, h - 1);
        g.setFont(getBoldFont());

        g.setColor(colors[12]);
        g.drawString(title, w/2, 1, Graphics.HCENTER|Graphics.TOP);
    }

    public final void fillBackground(Graphics g, int w, int h) {
        int fillStart = colors[9];

        // The copied fill end color is passed first and fill start second, covering the full w by
        // h area.
        drawGradient(g, 0, 0, w, h, true, colors[10], fillStart, 0.0D);
    }

    public final void drawTabs(Graphics g, String leftText, boolean leftFocus, String rightText, boolean rightFocus, int w, int h) {
        if (parentTheme instanceof ShineRedTheme||parentTheme instanceof SilverTheme||parentTheme instanceof ShineBlueTheme||parentTheme instanceof ShineGreenTheme||parentTheme instanceof ShineHotPinkTheme) {
            fillGradient(g, 0, 0, w, h);
        } else {
            super.fillGradient(g, 0, 0, w, h);
        }

        g.setColor(colors[6]);
        g.drawLine(0, 0, w, 0);
        int normalColor = colors[7];
        int focusColor = colors[8];
        Font tabFont = this.font;
        g.setFont(tabFont);
        // Tab text is inset by half a space width, e.g. 2 pixels for a 5-pixel space, since
        // integer division drops the remainder.
        int padding = tabFont.charWidth(' ') / 2;
        g.setColor(leftFocus ? focusColor : normalColor);
        // A null label is drawn as an empty string; the focused side uses the mid color and the
        // other side the light color.
        g.drawString(leftText == null ? "" : leftText, padding, h, Graphics.LEFT|Graphics.BOTTOM);
        g.setColor(rightFocus ? focusColor : normalColor);
        g.drawString(rightText == null ? "" : rightText, w - padding, h, Graphics.RIGHT|Graphics.BOTTOM);

    }

    protected final void fillGradient(Graphics g, int x, int y, int w, int h) {
        int startColor = colors[4];
        drawGradient(g, x, y, w, h, true, startColor, colors[5], 0.0D);

    }

    /**
     * Each channel must lie within 0 to 255, or its bits spill into the neighbouring channel;
     * adjustColor keeps them in that range.
     */
    private static int packRgb(int red, int green, int blue) {
        return red << 16 | green << 8 | blue;
    }

    private void splitRgb(int color) {
        // The masks drop anything above the low 24 bits, such as an alpha byte.
        this.red = color >> 16 & 255;
        this.green = color >> 8 & 255;
        this.blue = color & 255;
    }

    /**
     * Called with the fields themselves, so each argument equals the channel it adjusts. A light
     * parent halves each channel, e.g. 200 becomes 100. Otherwise 70 percent of the gap to 255 is
     * added, e.g. 100 becomes 100 + 155 * 0.7 = 208.5, truncated to 208.
     */
    private void adjustColor(int red, int green, int blue) {
        if (this.light) {
            this.red = (int)(this.red - red * 0.5D);
            this.green = (int)(this.green - green * 0.5D);
            this.blue = (int)(this.blue - blue * 0.5D);
        } else {
            this.red = (int)(this.red + (255 - red) * 0.7);
            this.green = (int)(this.green + (255 - green) * 0.7);
            this.blue = (int)(this.blue + (255 - blue) * 0.7);
        }
    }

    public final String toString() {
        return "DisabledTheme";
    }
}
