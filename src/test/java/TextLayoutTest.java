import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * TextLayout: where rows break in each wrap mode, newlines, and row alignment.
 */
public class TextLayoutTest {
    private static Font font;

    @BeforeClass
    public static void boot() throws Exception {
        Emulator.boot();
        font = Font.getDefaultFont();
    }

    /** Width of s as the layout measures it, one character at a time. */
    private static int w(String s) {
        int sum = 0;
        for (int i = 0; i < s.length(); i++) {
            sum += font.charWidth(s.charAt(i));
        }
        return sum;
    }

    private static TextLayout layout(String text, int wrapMode, int alignment, int width) throws Exception {
        TextLayout layout = new TextLayout(font, text, null);
        layout.leftMargin = layout.rightMargin = layout.topMargin = layout.bottomMargin = 0;
        layout.textAlignment = alignment;
        Field mode = TextLayout.class.getDeclaredField("wrapMode");
        mode.setAccessible(true);
        mode.setInt(layout, wrapMode);
        layout.setWidth(width);
        return layout;
    }

    /** The strings drawn, one a line. */
    private static String rows(TextLayout layout) {
        Emulator.Recorder g = new Emulator.Recorder(new J2SEMutableImage(300, 200));
        layout.paint(g, 0, 0);
        return g.text.toString();
    }

    @Test
    public void defaultModeHyphenatesAtASyllableElseBreaksAtASpace() throws Exception {
        TextLayout banana = layout("banana", 2, Graphics.LEFT, w("banan"));
        assertEquals("bana\n-\nna\n", rows(banana));
        assertEquals(2 * font.getHeight(), banana.getHeight());
        // no second vowel in "xyzw": the break falls at the space
        assertEquals("ab\nxyzw\n", rows(layout("ab xyzw", 2, Graphics.LEFT, w("ab xyz"))));
        // overflowing inside a run of spaces breaks at its first space
        assertEquals("ab\ncd\n", rows(layout("ab   cd", 2, Graphics.LEFT, w("ab "))));
        // a split right after the first letter ("a-") is refused
        assertEquals("ab\naeb\n", rows(layout("ab aeb", 2, Graphics.LEFT, w("ab ae"))));
    }

    @Test
    public void modeZeroCutsAtTheOverflowingCharacterAndModeOneAtTheLastSpace() throws Exception {
        int width = w("ab cd");
        assertEquals("ab cd\nefg\n", rows(layout("ab cdefg", 0, Graphics.LEFT, width)));
        assertEquals("ab\ncdefg\n", rows(layout("ab cdefg", 1, Graphics.LEFT, width)));
        // with no space in the row, mode 1 also cuts at the character
        assertEquals("abcde\nfg\n", rows(layout("abcdefg", 1, Graphics.LEFT, w("abcde"))));
    }

    @Test
    public void aNewlineStartsARowAndAddsTheLineSpacing() throws Exception {
        TextLayout layout = layout("ab\ncd", 2, Graphics.LEFT, 200);
        assertEquals("ab\ncd\n", rows(layout));
        assertEquals(2 * font.getHeight() + layout.lineSpacing, layout.getHeight());
        assertEquals(font.getHeight(), layout("ab", 2, Graphics.LEFT, 200).getHeight());
    }

    @Test
    public void centeredAndRightRowsShiftByTheSlack() throws Exception {
        int slack = 100 - w("ab");
        TextLayout centered = layout("ab", 2, Graphics.HCENTER, 100);
        rows(centered);
        assertEquals(slack / 2, centered.getFirstLineX());
        TextLayout right = layout("ab", 2, Graphics.RIGHT, 100);
        rows(right);
        assertEquals(slack, right.getFirstLineX());
        TextLayout left = layout("ab", 2, Graphics.LEFT, 100);
        rows(left);
        assertEquals(0, left.getFirstLineX());
    }

    @Test(timeout = 5000)
    public void aRowNarrowerThanOneCharacterTakesOneCharacter() throws Exception {
        assertEquals("a\nb\n", rows(layout("ab", 2, Graphics.LEFT, 1)));
    }
}
