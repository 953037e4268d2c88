/*
 * Mutable pair of a RecordStore and a record id, which starts at 0.
 */
import javax.microedition.rms.RecordStore;

final class RecordStoreHolder {

    RecordStore store;
    int recordId = 0;
}
