/*
 * Drives TranslateScreen with key presses. HTTP goes through a proxy set by system properties:
 * normally the local server from Emulator.boot, which answers with the translation, or a socket
 * that accepts a connection and closes it. The tests check the selected target language, the
 * painted result and transfer counters, the disabled theme and spinner while a request waits, and
 * the alerts for a failed request and for empty text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Translating on TranslateScreen through the translation service.
 */
public class TranslateTest {

    @BeforeClass
    public static void boot() throws Exception {
        Emulator.boot();
    }

    @After
    public void serverBack() {
        // A test may point the proxy elsewhere. Putting the server's port back after each test
        // keeps the later ones working.
        Emulator.useProxy(Emulator.server.getPort());
    }

    /** Shows a new screen once its ad is in, so no other thread reads markup while it is used. */
    private static TranslateScreen screen(String text) throws Exception {
        // English makes the language names and messages that the tests search for come out in
        // English.
        Lang.setLocale("en");
        TranslateScreen screen = new TranslateScreen();
        screen.setText(text);
        Emulator.waitForAd(screen);
        screen.show();
        return screen;
    }

    private static String message() throws Exception {
        Emulator.waitFor("a message", new Emulator.Condition() {
            public boolean met() {
                return Emulator.current() instanceof Alert;
            }
        });
        return ((Alert) Emulator.current()).getString();
    }

    @Test
    public void translatesToTheTargetPickedWithLeftAndRight() throws Exception {
        final TranslateScreen screen = screen("good morning");
        // LEFT and then RIGHT move the target choice, and each paint shows the language now
        // selected.
        Emulator.press(Emulator.LEFT);
        assertTrue(Emulator.paint(screen).contains("\nEnglish\n"));
        Emulator.press(Emulator.RIGHT);
        assertTrue(Emulator.paint(screen).contains("\nSerbian\n"));
        // The running total is read before the request so its growth can be measured.
        float total = AppConfig.transferRate;
        BaseTheme theme = ThemeManager.getTheme();

        // The right soft key sends the request.
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the translation", new Emulator.Condition() {
            public boolean met() {
                return Emulator.paint(screen).contains("\ndobro jutro\n");
            }
        });
        // Once the result is painted, the same theme object is current again and the spinner has
        // stopped.
        assertSame(theme, ThemeManager.getTheme());
        assertFalse(AnimationHelper.isRunning());
        assertTrue(AppConfig.uploadKb > 0 && AppConfig.downloadKb > 0);
        // The total must grow by at least this request's upload and download; 0.01 allows for
        // float rounding.
        assertTrue(AppConfig.transferRate >= total + AppConfig.uploadKb + AppConfig.downloadKb - 0.01f);
    }

    @Test
    public void waitsDisabledWithASpinnerAndReportsAFailedRequest() throws Exception {
        TranslateScreen screen = screen("good");
        // A server socket that accepts one connection and closes it without answering makes the
        // request fail.
        ServerSocket silent = new ServerSocket(0);
        Emulator.useProxy(silent.getLocalPort());
        Emulator.press(Emulator.SOFT_RIGHT);
        // Straight after the key press, before the connection is accepted, the screen waits under
        // DisabledTheme with the spinner running.
        assertTrue(ThemeManager.getTheme() instanceof DisabledTheme);
        assertTrue(AnimationHelper.isRunning());
        silent.accept().close();
        silent.close();
        // The failure arrives as an Alert with this prefix, and the normal theme is back by then.
        assertTrue(message().startsWith("Translation failed: "));
        assertFalse(ThemeManager.getTheme() instanceof DisabledTheme);
    }

    @Test
    public void emptyTextGivesAMessageAndNoRequest() throws Exception {
        float total = AppConfig.transferRate;
        // Blank text counts as empty. The press only gives a message, so the transfer total is
        // exactly unchanged.
        screen(" ");
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals("Enter the text to translate first.", message());
        assertEquals(total, AppConfig.transferRate, 0);
    }

    @Test
    public void aLabelSetAfterLayoutAddsItsHeight() {
        RadioButton target = new RadioButton();
        target.appendChoice("Serbian");
        BaseTheme theme = ThemeManager.getTheme();
        int height = target.getPreferredSize(theme, 200, 300)[1];
        // A label set after a first size query must still be counted in the next preferred height.
        target.setLabel("Translate to:");
        assertTrue(target.getPreferredSize(theme, 200, 300)[1] > height);
    }
}
