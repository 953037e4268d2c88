/**
 * Holds the current theme, the screen shown last and the key input shared by all screens.
 */
public final class ThemeManager {
    private static BaseTheme theme;
    private static AppHost currentScreen;
    private static final KeyController keyController = new KeyController();

    private ThemeManager() {
    }

    public static BaseTheme getTheme() {
        return theme;
    }

    public static BaseTheme getCurrent() {
        return getTheme();
    }

    public static void setTheme(BaseTheme newTheme) {
        theme = newTheme;
    }

    /**
     * Returns the screen shown last.
     */
    public static AppHost getCurrentScreen() {
        return currentScreen;
    }

    static void setCurrentScreen(AppHost screen) {
        currentScreen = screen;
    }

    public static KeyController getKeyController() {
        return keyController;
    }
}
