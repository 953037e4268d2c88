/*
 * Builds a scrollable help page from localized text blocks (transfer totals with a computed cost,
 * navigation hints, an error-reporting note) and a send button, returning to the host screen on
 * the left command. Scrolling is driven by key presses: startScrolling starts a fixed-rate timer
 * task, stopScrolling cancels it and hands the final scroll position to the base screen, and the
 * suspended flag, shared by both and by handleKeyReleased, keeps the base screen from also
 * handling the release. sendSmsToAuthor collects recent error and warning log entries, sends them
 * by SMS and reports the outcome through AppConfig.message.
 */
import java.util.Timer;

import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends BaseScreen {

    private final AppHost navigator;

    private boolean suspended = false;
    boolean upPressed = false;
    boolean downPressed = false;
    boolean hasBeenShown = false;

    int scrollY;
    private Timer scrollTimer;
    private int scrollDelay = 1;
    double scrollOffset = 0.0;

    public HelpScreen(AppHost navigator) {

        // Runs before every Lang.getString call in this constructor.
        Lang.setPrefix("HelpScreen");
        this.navigator = navigator;
        scrollY = getViewHeight();
        setTitle(Lang.getString("Title", "Pomoć"));
        setCommands(Lang.getString("MenuLeft", "Nazad"), null);
        // The rounded total is used twice below: shown as is, and multiplied by 0.001 when the
        // locale is "en" or 0.06 otherwise, then rounded again; for example 12.5 gives 0.75 before
        // rounding under the 0.06 rate.
        float transfer = MathUtil.round(AppConfig.transferRate, 2);

        ChoiceItem block = new ChoiceItem();
        block.setText(Lang.getString("lbl2_0", "Za prevod se koristi <i><b>Google translate</b></i> tehnologija gde se veoma mala kolicina podataka šalje i prima preko interneta. Dole su prikazane vrednosti za poslednji transfer kao i ukupan ( <b>Total</b> ) transfer (samo on se naplacuje od strane vašeg provajdera) u toku poslednje sesije.<p><h1>Transfer podataka</h1><ul><li>Download: ") +
                AppConfig.downloadKb + Lang.getString("lbl2_1", " kb.</li><li>Upload: ") +
                AppConfig.uploadKb + Lang.getString("lbl2_2", " kb.</li><li>Total: ") +
                transfer + Lang.getString("lbl2_3", " kb.<p></li></ul>Znaci <i><b>") +
                transfer + Lang.getString("lbl2_4", " x cena po jednom kb</b></i>, Koja za recimo prepaid u Vip-u iznosi 0.06 din (sa PDV-om). Pa tako vam ovde vaš provajder uzima sa racuna( <i><b>") + MathUtil.round(transfer * (Lang.getLocale().equalsIgnoreCase("en") ? 0.001 : 0.06), 2) + Lang.getString("lbl2_5", "</b></i> ) din."));
        block.setHorizontalAlignment(Graphics.HCENTER);
        addItem(block);

        block = new ChoiceItem();
        block.setText(Lang.getString("lbl1", "<hr>Za brzu izmenu selektovanog jezika mozemo koristiti : <center><b>levo</b> <img src=\"/res/left.png\"></center> odnosno <center><b>desno</b> <img src=\"/res/right.png\"></center> navigaciono dugme na telefonu.<hr>"));
        addItem(block);

        block = new ChoiceItem();
        block.setText(Lang.getString("lbl", "Ukoliko se u programu pojave greške one se beleze i mogu se poslati autoru aplikacije putem <b>SMS</b> poruke, da bi on mogao eventualno da ih otkloni u nekoj buducoj verziji programa."));
        block.setHorizontalAlignment(Graphics.HCENTER);
        addItem(block);

        final ActionButton sendMsg = new ActionButton(this,
                Lang.getString("btn", "Pošalji Autoru SMS"));

        sendMsg.setHorizontalAlignment(Graphics.HCENTER);
        addItem(sendMsg);
    }

    public final void goBack() {
        navigator.show();
    }

    protected final void onLeftCommand() {
        goBack();
    }

    /**
     * At most one scroll timer exists, so a repeated call while one runs changes nothing. Id -1
     * marks up and -6 marks down; any other id keeps both flags but still starts a timer.
     * Setting suspended makes the next key release skip the base handler.
     */
    protected final void startScrolling(int id) {

        // Returning here keeps a second timer from being scheduled while one is still running.
        if (scrollTimer != null) {
            return;
        }

        suspended = true;
        if (id == -1) {
            upPressed = true;
            downPressed = false;
        } else if (id == -6) {
            downPressed = true;
            upPressed = false;
        }
        if (scrollTimer == null) {
            scrollTimer = new Timer();
            // Each new run starts from zero offset and from the view height, not from where the
            // last run ended.
            scrollOffset = 0.0;
            scrollY = getViewHeight();
            // The task starts at once and repeats every scrollDelay milliseconds until
            // stopScrolling cancels the timer.
            scrollTimer.schedule(new ScrollTask2(this), 0, scrollDelay);
        }

    }

    /**
     * The flag is cleared after every release, so only the first release after startScrolling is
     * withheld from the base handler.
     */
    protected final void handleKeyReleased(int id) {

        if (!suspended) {
            super.handleKeyReleased(id);
        }
        suspended = false;
    }

    protected final void stopScrolling(int id) {

        // Nulling the field after cancelling lets the next startScrolling create a fresh timer.
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
        if (suspended) {
            // Runs only while a scroll started by startScrolling has not yet seen its key release;
            // it passes scrollY to the base drag handler at the horizontal centre before the base
            // stopScrolling runs.
            super.pointerDragged(getWidth() / 2, scrollY);
        }
        super.stopScrolling(id);


    }

    static void sendSmsToAuthor(HelpScreen screen) {
        final String authorNumber = "+15555550123";
        String reply = "";

        // Only ERROR and WARN entries are kept, each followed by a newline; with none the reply
        // stays empty and no SMS is sent.
        LogEntry[] entries = Log.getRecentEntries();
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].level.equals(LogLevel.ERROR)
                    || entries[i].level.equals(LogLevel.WARN)) {
                reply += entries[i].toString() + '\n';
            }
        }
        if (Log.isErrorEnabled()) {
            Log.logError("message lenght(" + reply.length() + ")");
        }

        try {
            // The message is the application name, a newline, then the collected entries.
            if (reply.length() > 0) {

                final SmsSender sender = SmsSender.getInstance();
                sender.send(authorNumber, AppInfo.name + "\n" + reply);
            }
        } catch (ClassNotFoundException ef) {
            // Both failure branches store the error text in AppConfig.message and return, so the
            // success or no-entries text below never overwrites it.
            Log.logError(AppConfig.message = "SMS error - " + ef.toString());
            return;
        } catch (Exception ex) {
            Log.logError(AppConfig.message = "SMS error - " + ex.toString());
            return;
        }

        // Reached only without an exception; the text depends on whether anything was sent.
        if (reply.length() > 0) {
            AppConfig.message = Lang.getString("messageFromOtherScreens_0", "Poruka je uspešno poslata autoru ovog programa.");
        } else {
            AppConfig.message = Lang.getString("messageFromOtherScreens_1", "Ne postoje relevantne log poruke: Probajte poslati poruku autoru tek kada budu prijavljene neke greške u radu.");
        }

    }

}
