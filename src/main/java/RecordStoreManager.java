import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps one record per record store name: the table of RecordStoreHolders, set up by init(), and
 * the reading and writing of that record.
 */
final class RecordStoreManager {
    private static Hashtable holders;

    private RecordStoreManager() {
    }

    static void init() {
        if (holders == null) {
            holders = new Hashtable();
        }
    }

    /**
     * Opens the store, creating it, and finds its record; the id stays 0 while it has none.
     */
    private static RecordStoreHolder getHolder(String name) throws RecordStoreException {
        init();
        RecordStoreHolder holder = (RecordStoreHolder) holders.get(name);
        if (holder == null) {
            holder = new RecordStoreHolder();
            holder.store = RecordStore.openRecordStore(name, true);
            if (holder.store.getNumRecords() > 0) {
                holder.recordId = holder.store.enumerateRecords(null, null, false).nextRecordId();
            }
            holders.put(name, holder);
        }
        return holder;
    }

    /**
     * Returns the record of the store, or null when it has none.
     */
    static byte[] read(String name) throws RecordStoreException {
        RecordStoreHolder holder = getHolder(name);
        return holder.recordId == 0 ? null : holder.store.getRecord(holder.recordId);
    }

    static void write(String name, byte[] data) throws RecordStoreException {
        RecordStoreHolder holder = getHolder(name);
        if (holder.recordId == 0) {
            holder.recordId = holder.store.addRecord(data, 0, data.length);
        } else {
            holder.store.setRecord(holder.recordId, data, 0, data.length);
        }
    }
}
