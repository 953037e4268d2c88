/*
 * Writes and reads strings that may be null by prefixing each with a flag byte: 0 means a UTF
 * string follows, and 1 means null.
 */
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class DataIO {

    private DataIO() { }

    public static final String readNullableString(DataInput input) throws IOException {
        String ret = null;
        // Any non-zero flag is read back as null.
        if (input.readByte() == 0) {
            ret = input.readUTF();
        }
        return ret;
    }

    public static final void writeNullableString(DataOutput output, String value) throws IOException {
        if (value == null) {
            output.writeByte(1);
        } else {
            output.writeByte(0);
            output.writeUTF(value);
        }
    }

    static {
        RecordStoreManager.init();
    }
}
