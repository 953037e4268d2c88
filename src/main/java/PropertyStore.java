/*
 * Lazily creates a single property store whose only kept property is a version string. On first
 * use it loads that string from record 1 of a device record store. If the store is empty, it
 * writes the constructor's default there instead.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

/**
 * A manager for application properties.
 */
public final class PropertyStore {
	private static PropertyStore instance;
	private String version;

	/**
	 * Gets the singleton manager instance.
	 */
	public static PropertyStore getInstance() {
		// Any failure, including checked record store and I/O exceptions, is rethrown unchanged
		// through sneakyThrow without being declared.
		try {
			if(instance == null) {
				instance = new PropertyStore();
				RecordStore recordStore = RecordStore.openRecordStore("FloggyProperties", true);
				if(recordStore.getNumRecords() != 0) {
					DataInputStream dis = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
					while (dis.available() != 0) {
						String key = dis.readUTF();
						if(key.equals("version")) {
							instance.version = dis.readUTF();
						}
					}
				} else {
					ByteStream byteStream = new ByteStream();
					byteStream.writeUTF("version");
					byteStream.writeUTF(instance.version);
					byte[] propertyData = byteStream.getBytes();
					if (recordStore.getNumRecords() == 1) {
						recordStore.setRecord(1, propertyData, 0, propertyData.length);
					} else {
						// A freshly created record store gives its first added record id 1, the id
						// the load path reads back.
						recordStore.addRecord(propertyData, 0, propertyData.length);
					}
				}
				recordStore.closeRecordStore();
			}
			return instance;
		} catch (Throwable thrown) {
			throw PropertyStore.<RuntimeException>sneakyThrow(thrown);
		}
	}

	private PropertyStore() {
		version = "1.3.0";
	}

	/**
	 * Rethrows the given throwable without declaring it.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable propagates as is. The
		// RuntimeException return type only lets callers write throw before the call.
		throw (T) thrown;
	}
}
