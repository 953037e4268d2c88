/*
 * Runs against the MIDlet booted in the headless emulator, whose record stores live in memory, so
 * each test reads what the app's own code wrote earlier in the same run. It checks three things.
 * RecordStoreManager keeps a single record per named store. DataIO writes strings with a leading
 * flag byte so that null survives a round trip. SettingsSaver.save followed by restore brings back
 * Lang's locale.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The record store helpers behind SettingsSaver, and saving and restoring the language.
 */
public class StorageTest {

    @BeforeClass
    public static void boot() throws Exception {
        // Needed before any record store call. It starts the emulated device and the MIDlet once
        // for the whole run, and later calls return at once.
        Emulator.boot();
    }

    @Test
    public void keepsOneRecordPerStoreThatASecondWriteReplaces() throws Exception {
        String name = "storage-test";
        // A store that was never written reads as null rather than throwing.
        assertNull(RecordStoreManager.read(name));
        RecordStoreManager.write(name, new byte[] { 1, 2, 3 });
        assertArrayEquals(new byte[] { 1, 2, 3 }, RecordStoreManager.read(name));
        RecordStoreManager.write(name, new byte[] { 4 });
        assertArrayEquals(new byte[] { 4 }, RecordStoreManager.read(name));
        // Opening without create after two writes shows that the second write replaced the record
        // instead of adding one.
        RecordStore store = RecordStore.openRecordStore(name, false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
    }

    @Test
    public void nullableStringsRoundTrip() throws Exception {
        ByteStream out = new ByteStream();
        DataIO.writeNullableString(out, null);
        DataIO.writeNullableString(out, "\u0161ta");
        DataIO.writeNullableString(out, "");
        byte[] bytes = out.getBytes();
        // Null is stored as the single flag byte 1. Since a flag other than 0 reads back as null,
        // a string only round-trips if it is written with flag 0 followed by its text.
        assertEquals(1, bytes[0]);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        assertNull(DataIO.readNullableString(in));
        assertEquals("\u0161ta", DataIO.readNullableString(in));
        assertEquals("", DataIO.readNullableString(in));
        // End of stream here shows the three values used every byte written, with nothing left
        // over.
        assertEquals(-1, in.read());
        // any flag other than 0 reads as null
        assertNull(DataIO.readNullableString(new DataInputStream(new ByteArrayInputStream(new byte[] { 2 }))));
    }

    @Test
    public void savedLanguageIsRestored() throws Exception {
        // The finally block saves English again even if an assertion fails, so later tests and
        // restores see the default locale.
        try {
            Lang.setLocale("sr");
            new SettingsSaver().save();
            Lang.setLocale("en");
            assertTrue(SettingsSaver.restore());
            assertEquals("sr", Lang.getLocale());
        } finally {
            Lang.setLocale("en");
            new SettingsSaver().save();
        }
        // Restoring after the cleanup save proves the store now holds English.
        assertTrue(SettingsSaver.restore());
        assertEquals("en", Lang.getLocale());
    }
}
