/*
 * Shows two mutually exclusive language choices, English and Serbian, and applies the pick. The
 * constructor builds the items and starts a thread running run. Every 100 ms that loop clears
 * whichever choice is not the focused, selected one. onRightCommand sets the locale, saves
 * settings, sets finished to end the loop and shows a TranslateScreen.
 */
import javax.microedition.lcdui.Graphics;

public final class LanguageScreen extends BaseScreen implements Runnable{

    private final Choice langEnglish;

    private final Choice langSerbian;

    /**
     * volatile so the polling thread sees the write made in onRightCommand.
     */
    private volatile boolean finished = false;

    public LanguageScreen() {
        Lang.setPrefix("FirstScreen");

        // Set title
        setTitle(Lang.getString("Title", "Lang selector"));

        setCommands(null, Lang.getString("MenuRight", "Ok"));

        // Add lang label
        ChoiceItem lang = new ChoiceItem(Lang.getString("lbl_lang", "Change language"));
        lang.setHorizontalAlignment(Graphics.HCENTER);
        addItem(lang);
        
        // Add separator
        Separator separator = new Separator();
        addItem(separator);

        // English language
        langEnglish = new Choice();
        langEnglish.append(Lang.getString("lang_en","English"));
        // Matching ignores case, so a locale of EN also selects English.
        langEnglish.setSelected(Lang.getLocale().equalsIgnoreCase("en"));
        addItem(langEnglish);

        // Serbian language
        langSerbian = new Choice();
        langSerbian.append(Lang.getString("lang_sr","Serbian"));
        langSerbian.setSelected(Lang.getLocale().equalsIgnoreCase("sr"));
        addItem(langSerbian);

        // If language is unknown choose en
        if(!Lang.getLocale().equalsIgnoreCase("en") && !Lang.getLocale().equalsIgnoreCase("sr")){
            langEnglish.setSelected(true);
        }        

        // Add separator
        addItem(separator);
        
        ChoiceItem hint = new ChoiceItem();
        hint.setText(Lang.getString("lbl_lang2", 
        	"<center>Language selection can be done later on the following method: <br> <b>Menu > Settings > Change language</b></center>"));
        hint.setHorizontalAlignment(Graphics.HCENTER);
        addItem(hint);

        // A thread to check if any language option is changed
        Thread t = new Thread(this);
        // The thread keeps polling until onRightCommand sets finished.
        t.start();
    }

    protected final void onRightCommand() {
        if(langEnglish.isSelected()){
            Lang.setLocale("en");
        }
        // Checked after English, so if both were selected Serbian wins.
        if(langSerbian.isSelected()){
            Lang.setLocale("sr");
        }
        
        SettingsSaver saver = new SettingsSaver();
        saver.save();

        // Print app version
        if (Log.isErrorEnabled()) {
            Log.logError("Floggy-Version( " + AppInfo.getVersion() + " )");
        }
       
        // Stop threads in this screen
        finished = true;
        
        TranslateScreen ts = new TranslateScreen();
        
        ts.show();
        
    }

    public final void run() {
        while (!finished) {
            // Only the focused choice, when selected, clears the other one, so the choice the user
            // last moved to and selected wins.
            if (getItem(getFocusIndex()) == getItem(indexOfItem(langEnglish)) && langEnglish.isSelected()) {
                langSerbian.setSelected(false);
                this.refresh();
            }            
            if (getItem(getFocusIndex()) == getItem(indexOfItem(langSerbian)) && langSerbian.isSelected()) {
                langEnglish.setSelected(false);
                this.refresh();
            }
            try {
                // Any interruption is ignored and the loop goes on checking finished.
                Thread.sleep(100);
            } catch (Exception ex){}
        }
    }
}
