/*
 * Drives the menu, the "Translate to" choice list, HelpScreen scrolling and the log SMS through
 * the emulator, all against one TranslateScreen built once for the class. Key presses go through
 * Emulator.press, paint returns the drawn text for the asserts, and direct calls on a screen are
 * handed to Emulator.serially. The tests set the locale they need, because an earlier test may
 * leave Serbian active.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The menu, the choice list, Help and sending the log by SMS.
 */
public class MenuHelpTest {
    private static TranslateScreen translate;

    @BeforeClass
    public static void boot() throws Exception {
        Emulator.boot();
        Lang.setLocale("en");
        translate = new TranslateScreen();
        // The screen is shown only after its ad has loaded.
        Emulator.waitForAd(translate);
        translate.show();
        // the first paint reads the choice's markup; the tests build items on this thread, and
        // HtmlTokenizer's shared buffers allow no overlap
        Emulator.paint(translate);
    }

    private static AppHost shown() {
        return ThemeManager.getCurrentScreen();
    }

    @Test
    public void menuListsHelpSettingsExitWrapsAndCancels() {
        Lang.setLocale("en");
        translate.show();
        Emulator.press(Emulator.SOFT_LEFT);
        ItemListScreen menu = (ItemListScreen) shown();
        assertEquals("Menu\nHelp\nSettings\nExit\nCancel\nOK\n", Emulator.paint(menu));
        // UP from the first item wraps to the last (index 2), and DOWN from there wraps back to 0.
        Emulator.press(Emulator.UP);
        assertEquals(2, menu.getFocusIndex());
        Emulator.press(Emulator.DOWN);
        assertEquals(0, menu.getFocusIndex());
        // OK on Help opens HelpScreen, and the left soft key returns to the translate screen; two
        // more left presses open the menu and cancel it.
        Emulator.press(Emulator.SOFT_RIGHT);
        assertTrue(shown() instanceof HelpScreen);
        Emulator.press(Emulator.SOFT_LEFT);
        assertSame(translate, shown());
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.press(Emulator.SOFT_LEFT);
        assertSame(translate, shown());
    }

    @Test
    public void choiceListPicksOrCancels() {
        translate.show();
        Emulator.paint(translate);
        // Index 2 is the target-language choice, showing Serbian at this point.
        Emulator.serially(() -> translate.setFocusIndex(2));
        assertTrue(Emulator.paint(translate).contains("\nSerbian\n"));
        Emulator.press(Emulator.FIRE);
        ItemListScreen list = (ItemListScreen) shown();
        assertEquals("Translate to:\nEnglish\nSerbian\nCancel\nOK\n", Emulator.paint(list));
        // The list opens with focus on the current choice, Serbian at index 1; Cancel leaves the
        // choice unchanged.
        assertEquals(1, list.getFocusIndex());
        Emulator.press(Emulator.SOFT_LEFT);
        assertSame(translate, shown());
        assertTrue(Emulator.paint(translate).contains("\nSerbian\n"));

        // Opened again, DOWN wraps from Serbian to English and OK picks it.
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SOFT_RIGHT);
        assertSame(translate, shown());
        assertTrue(Emulator.paint(translate).contains("\nEnglish\n"));
        Emulator.press(Emulator.RIGHT);
    }

    @Test
    public void helpShowsTheFiguresAndCostAndScrolls() throws Exception {
        // These values appear in the help text as Download, Upload and Total.
        AppConfig.downloadKb = 0.05f;
        AppConfig.uploadKb = 0.07f;
        AppConfig.transferRate = 12.5f;
        Lang.setLocale("sr");
        HelpScreen help = new HelpScreen(translate);
        help.show();
        String text = Emulator.paint(help);
        assertTrue(text, text.startsWith("Pomoć\n") && text.contains("\n- Download: 0.05 kb.\n- Upload: 0.07 kb.\n- Total: 12.5 kb.\n"));
        assertTrue(text, text.endsWith("\nNazad\n\n"));

        Item first = help.getItem(0);
        // DOWN pages the help so the first item moves above the top (a negative y), and the page
        // then contains a line "0.75".
        Emulator.press(Emulator.DOWN);
        text = Emulator.paint(help);
        int paged = first.getY();
        assertTrue(paged < 0);
        assertTrue(text, text.contains("\n0.75\n"));
        AppHost.HostCanvas canvas = help.canvas;
        // A key repeat held about 300 ms before release keeps scrolling, so the first item moves
        // further up.
        Emulator.serially(() -> canvas.keyRepeated(Emulator.DOWN));
        Thread.sleep(300);
        Emulator.serially(() -> canvas.keyReleased(Emulator.DOWN));
        text += Emulator.paint(help);
        assertTrue(first.getY() < paged);
        assertFalse(text, text.contains("<") || text.contains("center"));
        // UP scrolls back, leaving the first item within 200 pixels of the paged position.
        Emulator.press(Emulator.UP);
        Emulator.paint(help);
        assertTrue(first.getY() > paged - 200);

        // In English the same place shows "0.01".
        Lang.setLocale("en");
        help = new HelpScreen(translate);
        help.show();
        Emulator.paint(help);
        Emulator.press(Emulator.DOWN);
        assertTrue(Emulator.paint(help).contains("\n0.01\n"));
    }

    @Test
    public void helpSendsTheErrorsAndWarningsBySms() throws Exception {
        Method reset = Log.class.getDeclaredMethod("initBuffer");
        reset.setAccessible(true);
        reset.invoke(null);
        // Sent messages are written to this file; deleting it first lets its existence show
        // whether anything was sent.
        File outbox = new File("target/sms-outbox.txt");
        outbox.delete();
        Lang.setLocale("en");
        HelpScreen help = new HelpScreen(translate);
        help.show();
        pressSend(help);
        // With an empty log nothing is sent, and an alert explains why.
        assertFalse(outbox.exists());
        help.goBack();
        assertTrue(message().startsWith("There are no relevant log messages"));

        Log.setLevel(LogLevel.INFO);
        // The info entry is logged but left out of the message; only the Error and Warn lines
        // follow the "To:" and "Translator" header.
        Log.logInfo("an info");
        Log.setLevel(LogLevel.WARN);
        Log.logWarning("a warning");
        help.show();
        pressSend(help);
        FileInputStream in = new FileInputStream(outbox);
        byte[] data = new byte[(int) outbox.length()];
        in.read(data);
        in.close();
        assertEquals("To: +15555550123\nTranslator\nError: message lenght(0)\nWarn: a warning\n\n\n", new String(data, "UTF-8"));
        Emulator.press(Emulator.SOFT_LEFT);
        assertEquals("The message was sent to the author of this program.", message());
    }

    private static void pressSend(HelpScreen help) throws Exception {
        // Clearing the message lets waitFor see only the outcome of this press.
        AppConfig.message = null;
        Emulator.paint(help);
        // Index 3 is the send item on the help screen.
        Emulator.serially(() -> help.setFocusIndex(3));
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the outcome", new Emulator.Condition() {
            public boolean met() {
                return AppConfig.message != null;
            }
        });
    }

    private static String message() throws Exception {
        Emulator.waitFor("a message", new Emulator.Condition() {
            public boolean met() {
                return Emulator.current() instanceof Alert;
            }
        });
        return ((Alert) Emulator.current()).getString();
    }

    /**
     * Each entry is a radio-button command labelled "Entry i" with value i.
     */
    private static Command entry(int i) {
        return new Command(new ItemAction(new RadioButton(), "Entry " + i, i));
    }

    @Test
    public void pagingAfterATapBesideTheItemsOrAfterItemsAreAdded() {
        ItemListScreen list = new ItemListScreen("List", translate);
        for (int i = 0; i < 20; i++) {
            list.addItem(entry(i));
        }
        list.show();
        Emulator.paint(list);
        Emulator.press(Emulator.DOWN);
        Emulator.paint(list);
        // left of the items, where no item is: nothing has focus
        Emulator.serially(() -> list.canvas.pointerPressed(1, list.canvas.getHeight() / 2));
        Emulator.press(Emulator.UP);

        // items added to a laid-out screen, before it is painted again
        ItemListScreen grown = new ItemListScreen("List", translate);
        for (int i = 0; i < 3; i++) {
            grown.addItem(entry(i));
        }
        grown.show();
        Emulator.paint(grown);
        // In one serial block the focus is set to 2, three items are added to the laid-out screen,
        // and DOWN must reach the first new item before any repaint.
        Emulator.serially(() -> {
            grown.setFocusIndex(2);
            for (int i = 3; i < 6; i++) {
                grown.addItem(entry(i));
            }
            grown.canvas.keyPressed(Emulator.DOWN);
            grown.canvas.keyReleased(Emulator.DOWN);
        });
        assertEquals(3, grown.getFocusIndex());
        Emulator.serially(() -> {
            grown.addItem(entry(6));
            grown.addItem(entry(7));
            // Focusing index 7 must scroll the screen so that Entry 7 is drawn.
            grown.setFocusIndex(7);
        });
        assertTrue(Emulator.paint(grown).contains("\nEntry 7\n"));
    }
}
