/*
 * Stores the current locale as one nullable string in the single record of the "settings" store,
 * and reads it back at start-up. restore() returns false when there is no record or reading fails,
 * and TranslatorMIDlet then shows LanguageScreen; a saved null still counts as saved but leaves
 * the locale unchanged. Neither method throws.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Keeps the settings, the interface language, in a record store.
 */
public final class SettingsSaver {
    private static final String STORE = "settings";

    public final void save() {
        try {
            ByteStream out = new ByteStream();
            DataIO.writeNullableString(out, Lang.getLocale());
            RecordStoreManager.write(STORE, out.getBytes());
        } catch (Exception e) {
            Log.logErrorWithCause("Settings not saved - ", e);
        }
    }

    /**
     * Sets the saved language; returns false when no settings were saved.
     */
    public static boolean restore() {
        try {
            byte[] data = RecordStoreManager.read(STORE);
            if (data == null) {
                return false;
            }
            String language = DataIO.readNullableString(new DataInputStream(new ByteArrayInputStream(data)));
            if (language != null) {
                Lang.setLocale(language);
            }
            return true;
        } catch (Exception e) {
            Log.logErrorWithCause("Settings not read - ", e);
            return false;
        }
    }
}
