import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: restores the saved language and opens TranslateScreen, or LanguageScreen on a first
 * run.
 */
public final class TranslatorMIDlet extends MIDlet {

    protected void startApp() {
        if (AppConfig.midlet != null) {
            ThemeManager.getCurrentScreen().show();
            return;
        }
        AppConfig.midlet = this;
        AppConfig.memoryGraph = new MemoryGraphCanvas();
        ThemeManager.setTheme(new BaseTheme());
        if (SettingsSaver.restore()) {
            new TranslateScreen().show();
        } else {
            new LanguageScreen().show();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
