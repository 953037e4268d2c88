/*
 * Holds a response and a status code, and separately offers a static percent-encoder for strings.
 * encode turns the string into bytes and keeps unreserved ASCII characters as they are. It writes
 * spaces as %20 and escapes every other byte through toHexEscape, taking continuation bytes along
 * with their lead byte.
 */
import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

public class ErrorResult {

	/** Status code. */
	private int statusCode;
	
	/** Source response of this result. */
	private HttpResponse source;

	/**
	 * Creates a new error result object.
	 */
	protected ErrorResult(HttpResponse source, int statusCode, Throwable exception, long duration) {
		this.source      = source;
		this.statusCode = statusCode;
	}

	/**
	 * Returns the status code.
	 */
	public final int getStatusCode() {
		return statusCode;
	}

	/** @return the source response */
	public final HttpResponse getSource() {
		return source;
	}

    public static String encode(String s, String charset) {
        if (s == null) {
            throw new IllegalArgumentException("String must not be null");
        } else if (charset == null) {
            // A null charset falls back to UTF-8, and a charset the platform rejects falls back to
            // the default encoding.
            charset = "UTF-8";
        }
    
        ByteArrayInputStream istr = null;
    
        try {
            istr = new ByteArrayInputStream(s.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            istr = new ByteArrayInputStream(s.getBytes());
        }
    
        StringBuffer str = new StringBuffer("");
        int ch = istr.read();
    
        while (ch >= 0) {
            // Letters, digits and the four marks . - * _ pass through unchanged.
            if (((ch >= 'a') && (ch <= 'z')) ||
                ((ch >= 'A') && (ch <= 'Z')) ||
                ((ch >= '0') && (ch <= '9')) ||
                (ch == '.') || (ch == '-') || (ch == '*') || (ch == '_')) {
                // Leave unescaped
                str.append((char) ch);
            } else if (ch == ' ') {
                str.append("%20");
            } else if (ch < 0x80) {
                // Escape the byte
                str.append(toHexEscape(ch));
            } else if (ch < 0xe0) {
                // Escape the first of two bytes
                str.append(toHexEscape(ch));
                // A lead byte from 0x80 to 0xDF takes one following byte with it, so the UTF-8
                // bytes C3 A9 of é come out as %C3%A9.
                str.append(toHexEscape(istr.read()));
            } else if (ch < 0xf0) {
                // Escape the first of three bytes
                str.append(toHexEscape(ch));
                // Lead bytes from 0xE0 to 0xEF take two following bytes, and lead bytes from 0xF0
                // up take three.
                str.append(toHexEscape(istr.read()));
                str.append(toHexEscape(istr.read()));
            } else {
                // Escape the first of four bytes
                str.append(toHexEscape(ch));
                str.append(toHexEscape(istr.read()));
                str.append(toHexEscape(istr.read()));
                str.append(toHexEscape(istr.read()));
            }
    
            // Read the next character
            ch = istr.read();
        }
    
        return str.toString();
    }
    
    private static String toHexEscape(int ch) {
        StringBuffer str = new StringBuffer("");
        // Values below 0x10 get a zero pad, so 0x0A becomes %0A rather than %A; hex digits are
        // uppercased.
        str.append((ch < 0x10) ? "%0" : "%");
        str.append(Integer.toHexString(ch).toUpperCase());
        return str.toString();
    }
    
    private ErrorResult(){}
}
