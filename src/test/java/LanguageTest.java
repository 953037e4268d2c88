/*
 * Runs the language flow in the emulator: the first-start LanguageScreen, Lang lookups that fall
 * back to a default, saving a choice that opens TranslateScreen in that language, and restoring it
 * on the next start. Emulator.boot runs once for the class, so the tests share its state and the
 * ones that change the locale set "en" back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The first start, choosing the interface language, and the next start.
 */
public class LanguageTest {

    @BeforeClass
    public static void boot() throws Exception {
        Emulator.boot();
    }

    @Test
    public void firstStartShowsLanguageScreenWithTheDeviceLanguageChecked() {
        // firstScreen and firstScreenText were captured during boot, before any test changed the
        // screen.
        LanguageScreen screen = (LanguageScreen) Emulator.firstScreen;
        String text = Emulator.firstScreenText;
        assertTrue(text, text.startsWith("Lang selector\n"));
        assertTrue(text, text.contains("Change language") && text.contains("English") && text.contains("Serbian"));
        assertTrue(text, text.contains("Settings") && text.endsWith("\nOk\n"));
        assertFalse("no markup is drawn: " + text, text.contains("<") || text.contains("center"));
        // Items 1 and 4 are separators around the two choices; English at index 2 starts checked.
        assertTrue(screen.getItem(1) instanceof Separator && screen.getItem(4) instanceof Separator);
        assertTrue(((Choice) screen.getItem(2)).isSelected());
        assertFalse(((Choice) screen.getItem(3)).isSelected());
    }

    @Test
    public void stringsComeFromTheLanguagesFileElseFromTheirDefault() {
        Lang.setPrefix("HelpScreen");
        Lang.setLocale("en");
        assertEquals("Help", Lang.getString("Title", "Pomoć"));
        assertEquals("default", Lang.getString("no such key", "default"));
        Lang.setLocale("sr");
        assertEquals("Pomoć", Lang.getString("Title", "Pomoć"));
        Lang.setLocale("en");
    }

    @Test
    public void okSavesTheLanguageAndOpensTranslateScreenInIt() throws Exception {
        LanguageScreen screen = new LanguageScreen();
        screen.show();
        Emulator.paint(screen);
        final Choice english = (Choice) screen.getItem(2);
        Choice serbian = (Choice) screen.getItem(3);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        assertSame(serbian, screen.getItem(screen.getFocusIndex()));
        Emulator.press(Emulator.FIRE);
        assertTrue(serbian.isSelected());
        // English is cleared asynchronously after the press, so the test polls instead of
        // asserting at once.
        Emulator.waitFor("English cleared", new Emulator.Condition() {
            public boolean met() {
                return !english.isSelected();
            }
        });

        // The right soft key confirms: the locale becomes "sr" and the next screen is drawn with
        // the Serbian title.
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals("sr", Lang.getLocale());
        AppHost next = ThemeManager.getCurrentScreen();
        assertTrue(next instanceof TranslateScreen);
        assertTrue(Emulator.paint(next).startsWith("Prevodilac\n"));
        String log = "";
        LogEntry[] entries = Log.getRecentEntries();
        for (int i = 0; i < entries.length; i++) {
            log += entries[i] + "\n";
        }
        assertTrue(log, log.contains("Error: Floggy-Version( 1.4.0 )\n"));

        // the next start restores the language and skips LanguageScreen
        Lang.setLocale("en");
        // The locale is reset to "en" and AppConfig.midlet cleared, so startApp must bring back
        // the saved "sr" on its own.
        AppConfig.midlet = null;
        Emulator.midlet.startApp();
        assertEquals("sr", Lang.getLocale());
        assertTrue(ThemeManager.getCurrentScreen() instanceof TranslateScreen);

        // back to English through the menu: Settings > Change language
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.press(Emulator.SOFT_RIGHT);
        LanguageScreen again = (LanguageScreen) ThemeManager.getCurrentScreen();
        assertTrue(Emulator.paint(again).startsWith("Izbor jezika\n"));
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        final Choice serbianAgain = (Choice) again.getItem(3);
        Emulator.waitFor("Serbian cleared", new Emulator.Condition() {
            public boolean met() {
                return !serbianAgain.isSelected();
            }
        });
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals("en", Lang.getLocale());
        assertTrue(Emulator.paint(ThemeManager.getCurrentScreen()).startsWith("Translator\n"));
    }

    @Test
    public void withNoDeviceLocaleTheDefaultsShow() {
        String locale = System.getProperty("microedition.locale");
        // With no device locale and an empty locale, lookups give the supplied default ("Pomoć"),
        // not the English "Help"; the finally block restores both.
        System.clearProperty("microedition.locale");
        try {
            Lang.setPrefix("HelpScreen");
            Lang.setLocale("");
            assertEquals("Pomoć", Lang.getString("Title", "Pomoć"));
        } finally {
            System.setProperty("microedition.locale", locale);
            Lang.setLocale("en");
        }
    }

    /**
     * The timeout fails the test if platform parsing does not return within 5 seconds.
     */
    @Test(timeout = 5000)
    public void platformParsingEndsOnThePhonesPlatformString() {
        assertNotNull(AppInfo.getSwPlatform());
        assertNotNull(AppInfo.getPlatformSuffix());
    }
}
