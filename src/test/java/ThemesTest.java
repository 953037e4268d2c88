/*
 * Paints a scrolling list under each theme and samples pixels at the header rule, the bottom bar,
 * the background and the separators, checking that every part is drawn in that theme's colour. It
 * also times the Shine title ticker through its restart. It checks that DisabledTheme takes its
 * colours from whichever theme is current when it is built. Finally, it checks that the memory
 * monitor samples on its own, caps its list, and draws over other screens once showGraph is set.
 * The @After method puts back the theme and both display flags so no test leaks state into
 * another.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * The themes, the title ticker of the Shine themes and the memory monitor.
 */
public class ThemesTest {
    /**
     * Must be wider than the emulated screen; the ticker test asserts this before relying on it.
     */
    private static final String LONG_TITLE = "A title far wider than the screen of this phone";
    private static BaseTheme base;

    @BeforeClass
    public static void boot() throws Exception {
        Emulator.boot();
        base = ThemeManager.getTheme();
    }

    @After
    public void restore() {
        ThemeManager.setTheme(base);
        AppConfig.showGraph = false;
        AppConfig.showGrid = false;
    }

    /** A list that scrolls, with a title wider than the screen. */
    private static ItemListScreen list() {
        ItemListScreen list = new ItemListScreen(LONG_TITLE, null);
        // Twenty entries are enough for the list to need scrolling.
        for (int i = 0; i < 20; i++) {
            list.addItem(new Command(new ItemAction(new RadioButton(), "Entry " + i, i)));
        }
        return list;
    }

    @Test
    public void everyThemePaintsHeaderTabsScrollBarAndItemsInItsColours() {
        BaseTheme[] themes = { new BaseTheme(), new LightTheme(), new RedTheme(), new SilverTheme(), new ShineRedTheme(),
            new ShineBlueTheme(), new ShineGreenTheme(), new ShineHotPinkTheme() };
        // The loop runs one step past the array. That last pass uses a DisabledTheme built while
        // base is current, because each pass ends by putting base back.
        for (int i = 0; i <= themes.length; i++) {
            ThemeManager.setTheme(i < themes.length ? themes[i] : new DisabledTheme());
            BaseTheme theme = ThemeManager.getTheme();
            ItemListScreen list = list();
            Emulator.Recorder g = Emulator.paintInto(list);
            // The header is one bold line tall and the bottom bar one small line tall. So header -
            // 1 is the header's last pixel row, and bottom is the bar's first row.
            int header = theme.getBoldLineHeight();
            int bottom = list.canvas.getHeight() - theme.getSmallLineHeight();
            int width = list.canvas.getWidth();
            String name = theme.toString();
            assertEquals(name, theme.getBottomLineColor(), g.pixel(width / 2, header - 1));
            assertEquals(name, theme.getTopLineColor(), g.pixel(width / 2, bottom));
            assertEquals(name, theme.getBackgroundColor(), g.pixel(2, header + 2));
            assertEquals(name, theme.getSeparatorColor(), g.pixel(width - 6, bottom - 2));
            Item item = list.getItem(1);
            // Item coordinates are relative to the list body, so the header height is added to
            // reach the item's top-left pixel.
            assertEquals(name, theme.getSeparatorColor(), g.pixel(item.getX() + 1, header + item.getY() + 1));
            assertTrue(g.text.toString().contains("\nEntry 1\n"));
            // tabs without titles
            Emulator.Recorder tabs = new Emulator.Recorder(new J2SEMutableImage(width, 20));
            // With null titles the theme draws exactly two strings, both empty, which the recorder
            // logs as two bare newlines.
            theme.drawTabs(tabs, null, false, null, true, width, 20);
            assertEquals(name, "\n\n", tabs.text.toString());
            ThemeManager.setTheme(base);
        }
    }

    @Test
    public void shineTitleTickerAdvancesAndStartsAgainPastTheOverflow() throws Exception {
        ThemeManager.setTheme(new ShineBlueTheme());
        ItemListScreen list = list();
        list.show();
        Emulator.paint(list);
        // The test only means something if the painted title overflows the list width.
        int overflow = ShineBlueTheme.getOverflowWidth();
        assertTrue(overflow > list.getWidth());
        int offset = ShineBlueTheme.getScrollOffset();
        Thread.sleep(200);
        // After 200 ms the timer has stepped the offset below its first reading.
        assertTrue(ShineBlueTheme.getScrollOffset() < offset);
        // Subtracting the whole overflow drives the offset past its limit. Within 100 ms the
        // ticker must have started again near zero, and the half-overflow bound checks this.
        ShineBlueTheme.subtractScroll(overflow);
        Thread.sleep(100);
        assertTrue(ShineBlueTheme.getScrollOffset() > -overflow / 2);
        // A title that fits leaves the offset at 0 after the next paint.
        list.setTitle("Short");
        Emulator.paint(list);
        assertEquals(0, ShineBlueTheme.getScrollOffset());
    }

    @Test
    public void disabledThemeFadesItsParentsColours() {
        ThemeManager.setTheme(new LightTheme());
        DisabledTheme overLight = new DisabledTheme();
        // The same DisabledTheme class gives different colours over LightTheme and over BaseTheme,
        // because each instance reads the theme current at construction.
        assertEquals(0x000000, overLight.getBackgroundColor());
        assertEquals(0x337F19, overLight.getDarkColor());
        ThemeManager.setTheme(new BaseTheme());
        DisabledTheme overDark = new DisabledTheme();
        assertEquals(0xFFFFFF, overDark.getBackgroundColor());
        assertEquals(0xB2B2D8, overDark.getDarkColor());
        assertEquals(0x000080, overDark.getGradientStartColor());
    }

    @Test
    public void memoryGraphSamplesEverySecondAndShowsOnEveryScreen() throws Exception {
        MemoryGraphCanvas monitor = AppConfig.memoryGraph;
        // Read once, before the manual runs, and checked after them, so the test relies on this
        // being the monitor's live list.
        Vector samples = MemoryGraphCanvas.getSamples(monitor);
        int count = monitor.count;
        // Sleeping just over a second lets the monitor's own timer add at least one sample.
        Thread.sleep(1100);
        assertTrue(monitor.count > count);
        SamplerTask sampler = new SamplerTask(monitor);
        // Running the sampler by hand 300 times fills the list, after which its size stays at the
        // maximum.
        for (int i = 0; i < 300; i++) {
            sampler.run();
        }
        assertEquals(MemoryGraphCanvas.getMaxSamples(monitor), samples.size());

        LanguageScreen screen = new LanguageScreen();
        // A point in the right quarter near the top, which turns black only once showGraph draws
        // the monitor over the screen.
        int x = monitor.getWidth() * 3 / 4 + 3;
        assertTrue(Emulator.paintInto(screen).pixel(x, 3) != 0x000000);
        AppConfig.showGraph = true;
        assertEquals(0x000000, Emulator.paintInto(screen).pixel(x, 3));
    }
}
