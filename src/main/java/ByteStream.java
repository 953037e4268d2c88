import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Data output stream that buffers output to a byte array.
 */
public final class ByteStream extends DataOutputStream {
	/**
	 * getBytes returns everything written through this stream so far.
	 */
	public ByteStream() {
		super(new ByteArrayOutputStream());
	}

	/**
	 * Returns the contents of this stream as a byte array.
	 */
	public final byte[] getBytes() {
		// out is the ByteArrayOutputStream passed in by the constructor.
		return ((ByteArrayOutputStream)out).toByteArray();
	}
}
