/*
 * Lays out three items: the input text, a two-choice target language and the result. The
 * constructor also starts an ad request that may later insert a fourth item at index 1. The right
 * soft key saves the current theme, switches to DisabledTheme and runs run() on a new thread.
 * run() fetches the TranslateRequest URL, updates AppConfig's transfer figures and passes an Event
 * to handle(), which restores the saved theme and clears busy. Text entry goes through a TextBox
 * whose commands come back to this screen through commandAction.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The main screen: the text to translate (fire or a tap opens a TextBox), the target language (left
 * and right switch it) and the translation, with an ad at item 1. The right soft key translates on
 * a thread of its own while the screen draws disabled with a spinner; the left one opens the menu.
 */
public final class TranslateScreen extends BaseScreen implements Runnable, Callback, ResultListener, CommandListener {
    /**
     * Indexes line up with the choices appended to target: 0 is English and 1 is Serbian, and
     * run() picks the code by the selected index.
     */
    private static final String[] LANGUAGES = { "en", "sr" };
    private static final String AD_SPACE = "translator";

    StoreLink storeLink;
    String clientToken = "translator";
    String statusCode = "1";
    int adType;
    String adUrl;
    String adText;
    private ChoiceItem adLabel;
    private String adImageUrl;
    private AdfonicBanner adBanner;
    private final ChoiceItem adImage = new ChoiceItem();
    private boolean mobGoldEnabled = true;

    private String text = "";
    private final ChoiceItem input = new ChoiceItem();
    /**
     * Key and tap checks compare against inputItem, while the text itself is set on the input
     * ChoiceItem that inputItem wraps.
     */
    private final TextItem inputItem = new TextItem(input);
    private final RadioButton target = new RadioButton();
    private final ChoiceItem result = new ChoiceItem();
    private final javax.microedition.lcdui.Command ok = new javax.microedition.lcdui.Command("Ok", javax.microedition.lcdui.Command.OK, 1);
    private final javax.microedition.lcdui.Command back = new javax.microedition.lcdui.Command("Back", javax.microedition.lcdui.Command.BACK, 1);
    private TextBox textBox;
    /**
     * Set when a translation starts and cleared in handle(); while it is set, onRightCommand
     * returns at once, so the saved theme is never replaced by DisabledTheme.
     */
    private boolean busy;
    private BaseTheme theme;

    public TranslateScreen() {
        Lang.setPrefix("TranslateScreen");
        setTitle(Lang.getString("Title", "Translator"));
        setCommands(Lang.getString("MenuLeft", "Menu"), Lang.getString("MenuRight", "Translate"));
        setText("");
        addItem(inputItem);
        target.setLabel(Lang.getString("lbl_target", "Translate to:"));
        target.appendChoice(Lang.getString("lang_en", "English"));
        target.appendChoice(Lang.getString("lang_sr", "Serbian"));
        // The target starts on the other language from the interface locale: with locale "en" it
        // selects 1, Serbian, and with any other locale it selects 0, English.
        target.setSelectedIndex(Lang.getLocale().equalsIgnoreCase("en") ? 1 : 0);
        addItem(target);
        addItem(result);
        // The ad arrives later from another thread; until it does, the screen has three items.
        new AdRequestThread(this).start();
    }

    /**
     * Sets the text to translate; an empty text shows the hint.
     */
    final void setText(String text) {
        this.text = text;
        // Only the displayed text becomes the hint; the field stays empty, so onRightCommand still
        // treats the text as empty.
        input.setText(text.length() == 0 ? Lang.getString("lbl_input", "<i>Enter text</i>") : text);
    }

    protected synchronized void paint(Graphics g) {
        super.paint(g);
        if (busy) {
            // A 40-pixel spinner centred in the content, for example x = (240 - 40) / 2 = 100 on a
            // screen 240 pixels wide.
            AnimationHelper.drawSpinner(g, ThemeManager.getTheme(), (getContentWidth() - 40) / 2, (getViewHeight() - 40) / 2, 40, 40, false);
        }
    }

    protected void keyPressed(int keyCode) {
        if (keyCode == -2 || keyCode == -5) {
            int count = target.getChoiceCount();
            // Key -5 adds 1 and key -2 adds count - 1, modulo count; with the two choices here,
            // both keys toggle, for example (1 + 1) % 2 = 0.
            target.setSelectedIndex((target.getSelectedIndex() + (keyCode == -5 ? 1 : count - 1)) % count);
            refresh();
        } else if (keyCode == -8 && getItem(getFocusIndex()) == inputItem) {
            openTextBox();
        }
        // The base screen still gets every key, including the ones handled above.
        super.keyPressed(keyCode);
    }

    protected void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        // Only the vertical extent of the input item is tested, so a tap anywhere across that band
        // opens the box.
        if (y >= inputItem.getY() && y < inputItem.getY() + inputItem.getHeight()) {
            openTextBox();
        }
    }

    private void openTextBox() {
        // The box is filled with the real text, never the hint, and holds at most 500 characters.
        textBox = new TextBox(Lang.getString("lbl_text", "Text"), text, 500, TextField.ANY);
        textBox.addCommand(ok);
        textBox.addCommand(back);
        textBox.setCommandListener(this);
        Display.getDisplay(AppConfig.midlet).setCurrent(textBox);
    }

    public void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {
        if (command == ok) {
            // Only Ok takes the edited text; Back discards it, and both return to this screen.
            setText(textBox.getString());
        }
        show();
    }

    /**
     * Opens the menu: Help, Settings and Exit.
     */
    protected void onLeftCommand() {
        Lang.setPrefix("TranslateScreen");
        ItemListScreen menu = new ItemListScreen(Lang.getString("MenuLeft", "Menu"), this);
        menu.addItem(new Command(new MenuAction(MenuAction.HELP, Lang.getString("menu_help", "Help"))));
        menu.addItem(new Command(new MenuAction(MenuAction.SETTINGS, Lang.getString("menu_settings", "Settings"))));
        menu.addItem(new Command(new MenuAction(MenuAction.EXIT, Lang.getString("menu_exit", "Exit"))));
        menu.show();
    }

    /**
     * Translates the text on a thread of its own; an empty text gives a message instead.
     */
    protected void onRightCommand() {
        if (busy) {
            return;
        }
        // Text made only of whitespace counts as empty, and the message is shown through
        // AppConfig.message on the next show().
        if (text.trim().length() == 0) {
            Lang.setPrefix("TranslateScreen");
            AppConfig.message = Lang.getString("msg_empty", "Enter the text to translate first.");
            show();
            return;
        }
        busy = true;
        // The theme is saved before it is replaced, because handle() puts this saved value back.
        theme = ThemeManager.getTheme();
        ThemeManager.setTheme(new DisabledTheme());
        AnimationHelper.start();
        refresh();
        new Thread(this).start();
    }

    public void run() {
        // The request is built on the worker thread from the text and selection as they are at
        // that moment.
        TranslateRequest request = new TranslateRequest(text, LANGUAGES[target.getSelectedIndex()]);
        Event event;
        try {
            HttpFetcher2 fetcher = new HttpFetcher2();
            String url = request.getFullUrl();
            byte[] data = fetcher.loadBytes(url);
            // Throwing here sends a non-200 reply to the catch below, so it ends as an ERROR event
            // like any other failure.
            if (fetcher.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new RequestException("Response code " + fetcher.getResponseCode());
            }
            // A URL of 512 characters gives 512 / 1024 = 0.5 before rounding; transferRate below
            // keeps a running total across translations.
            AppConfig.uploadKb = MathUtil.round(url.length() / 1024f, 2);
            AppConfig.downloadKb = MathUtil.round(data.length / 1024f, 2);
            AppConfig.transferRate += (url.length() + data.length) / 1024f;
            event = request.parseResponse(new ByteArrayInputStream(data));
        } catch (Exception e) {
            Log.logErrorWithCause("Translate - ", e);
            event = new Event(Event.ERROR, e.getMessage());
        }
        // handle() runs on this worker thread, not on the event thread.
        handle(event);
    }

    /**
     * Shows the translation, or a message when the request failed, and enables the screen again.
     */
    public void handle(Event event) {
        AnimationHelper.stop();
        // This must come before busy is cleared, so that a new translation saves the real theme
        // and not DisabledTheme.
        ThemeManager.setTheme(theme);
        busy = false;
        Lang.setPrefix("TranslateScreen");
        if (event.type == Event.RESULT) {
            result.setText((String) event.data);
            refresh();
        } else {
            AppConfig.message = Lang.getString("msg_failed", "Translation failed: ") + event.data;
            show();
        }
    }

    /**
     * Shows an Adfonic ad at item 1 once it has been loaded.
     */
    public void onResult(ErrorResult result) {
        // Only status code 100 goes on, and an ad with neither text nor an image is ignored.
        if (result.getStatusCode() == 100) {
            AdResponse ad = ((AdfonicAdService) result.getSource()).getAd();
            if (ad != null && (ad.text != null || ad.image != null)) {
                ChoiceItem label = new ChoiceItem(ad.text);
                label.setImage(ad.image);
                label.setHorizontalAlignment(Graphics.HCENTER);
                // Inserting at 1 moves the target to index 2 and the result to index 3.
                showItem(label, 1);
            }
        }
    }

    final void showItem(Item item, int index) {
        insertItem(item, index);
        refresh();
    }

    static void setAdLabel(TranslateScreen screen, ChoiceItem label) {
        screen.adLabel = label;
    }

    static ChoiceItem getAdLabel(TranslateScreen screen) {
        return screen.adLabel;
    }

    static void setAdImageUrl(TranslateScreen screen, String url) {
        screen.adImageUrl = url;
    }

    static String getAdImageUrl(TranslateScreen screen) {
        return screen.adImageUrl;
    }

    static AdfonicBanner getAdBanner(TranslateScreen screen) {
        return screen.adBanner;
    }

    static void setAdBanner(TranslateScreen screen, AdfonicBanner banner) {
        screen.adBanner = banner;
    }

    static ChoiceItem getAdImage(TranslateScreen screen) {
        return screen.adImage;
    }

    static void setMobGoldEnabled(TranslateScreen screen, boolean enabled) {
        screen.mobGoldEnabled = enabled;
    }

    /**
     * The screen is passed to the loader, and as a ResultListener it gets the outcome in onResult.
     */
    static void invokeRequestAdfonic(TranslateScreen screen) {
        TimedLoader.load(new AdfonicAdService(AD_SPACE, null, null, null), screen);
    }

    /**
     * An entry of the menu; Settings opens a list with Change language.
     */
    private final class MenuAction implements Action {
        static final int HELP = 0;
        static final int SETTINGS = 1;
        static final int LANGUAGE = 2;
        static final int EXIT = 3;

        private final int id;
        private final String name;

        MenuAction(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * EXIT and any other id not matched above close the MIDlet.
         */
        public void execute() {
            if (id == HELP) {
                new HelpScreen(TranslateScreen.this).show();
            } else if (id == SETTINGS) {
                // The settings list is built anew each time, with this screen as the one it
                // returns to.
                ItemListScreen settings = new ItemListScreen(name, TranslateScreen.this);
                settings.addItem(new Command(new MenuAction(LANGUAGE, Lang.getString("menu_language", "Change language"))));
                settings.show();
            } else if (id == LANGUAGE) {
                new LanguageScreen().show();
            } else {
                AppConfig.midlet.notifyDestroyed();
            }
        }
    }
}
