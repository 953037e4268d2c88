import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Measures and draws text for TextLayout with the font it is given; any other target means the
 * default font.
 */
final class TextMeasurer {
    private Font font;

    TextMeasurer(Object target) {
        setTarget(target);
    }

    void setTarget(Object target) {
        font = (target instanceof Font) ? (Font) target : Font.getDefaultFont();
    }

    int getHeight() {
        return font.getHeight();
    }

    int charWidth(char ch) {
        return font.charWidth(ch);
    }

    /**
     * Draws length characters from offset and returns the x where the text ends.
     */
    int drawText(Graphics g, String text, int offset, int length, int x, int y, int anchor) {
        g.setFont(font);
        g.drawSubstring(text, offset, length, x, y, anchor);
        return x + font.substringWidth(text, offset, length);
    }

    void drawDash(Graphics g, char dash, int x, int y, int anchor) {
        g.setFont(font);
        g.drawChar(dash, x, y, anchor);
    }
}
