import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HTTP fetcher that supports posting form data.
 */
public final class HttpFetcher2 {
	private CookieStore cookieStore;
	private String method;
	private Hashtable params;
	private Hashtable headers;
	private int initialBufferSize;
	private int bufferSize;
	private int responseCode;
	private long bytesRead;
	private boolean flushAfterWrite;

	public HttpFetcher2() {
		flushAfterWrite = true;
		initialBufferSize = 256;
		bufferSize = 2048;
		method = "GET";
		params = new Hashtable();
		headers = new Hashtable();
		cookieStore = new CookieStore();
	}

	/**
	 * Opens an input stream to the given URL.
	 */
	private InputStream openConnection(String url, Hashtable params) throws RequestException {
		HttpConnection hc = null;
		InputStream is = null;
		try {
			if (params != null) {
				method = "POST";
			}
			hc = (HttpConnection)Connector.open(url);
			cookieStore.addCookieHeaders(this, hc);
			hc.setRequestMethod(method);
			if (method.equals("POST") && params != null) {
				boolean first = true;
				StringBuffer sb = new StringBuffer();
				Enumeration keys = params.keys();
				for(; keys.hasMoreElements(); first = false) {
					Object key = keys.nextElement();
					Object value = params.get(key);
					if (value instanceof Object[]) {
						Object[] valArr = (Object[])value;
						for (int i = 0; i < valArr.length; i++) {
							if (!first) {
								sb.append("&");
							}
							String eVal = valArr[i] == null ? "" : urlEncode((String)valArr[i]);
							sb.append(key + "=" + eVal);
							first = false;
						}
					} else {
						if (!first) {
							sb.append("&");
						}
						String eVal = value == null ? "" : urlEncode((String)value);
						sb.append(key + "=" + eVal);
					}
					if (first) {
						first = false;
					}
				}

				hc.setRequestProperty("Content-Length", sb.length() + "");
				hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				OutputStream os = hc.openOutputStream();
				os.write(sb.toString().getBytes());
				if (flushAfterWrite) {
					os.flush();
				}
				try {
					os.close();
				} catch (IOException e) {
				}

				cookieStore.addBytesTransferred(sb.length());
			}
			responseCode = hc.getResponseCode();

			if (responseCode == HttpConnection.HTTP_MOVED_TEMP) {
				String location = hc.getHeaderField("Location");
				if (location == null) {
					throw new RequestException(
							"Could not handle redirect!");
				} else if (!location.startsWith(hc.getProtocol())) {
					// relative redirect: rebuild an absolute URL
					String absolute = hc.getProtocol() + "://"
							+ hc.getHost();
					if (hc.getPort() != 80)
						absolute = absolute + ":" + hc.getPort();
					absolute = absolute + location;
					if (hc.getQuery() != null && hc.getQuery().length() > 1)
						absolute = absolute + "?" + hc.getQuery();
					location = absolute;
				}
				try {
					hc.close();
				} catch (Exception e) {
				}
				hc = null;
				return openConnection(location, null);
			}

			try {
				cookieStore.storeCookies(this, hc);
			} catch (Throwable throwable) {
			}

			is = hc.openInputStream();
			hc.getLength();
			// The connection is left open: closing it before the stream is read closes the
			// stream on MicroEmulator. readBytes closes the stream when it is done.
			hc = null;
		} catch (IOException e) {
			try {
				hc.close();
			} catch (Exception throwable) {
			}
			throw new RequestException("Http error in loadInputStreamFromURL()", e);
		}

		return is;
	}

	/**
	 * Loads all of the data from the specified URL; with parameters set it posts them.
	 */
	public final byte[] loadBytes(String url) throws RequestException {
		InputStream is = openConnection(url, params.isEmpty() ? null : params);
		if (is == null) {
			return null;
		}
		return readBytes(is);
	}

	/**
	 * Loads all of the data from the given input stream.
	 */
	private byte[] readBytes(InputStream in) throws RequestException {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();

			int count = 0;
			byte[] b = new byte[initialBufferSize];
			while((count = in.read(b)) != -1) {
				this.bytesRead += count;
				bout.write(b, 0, count);
			}
			cookieStore.addBytesTransferred(bout.size());
			try {
				in.close();
			} catch (Exception e) {}
			return bout.toByteArray();

		} catch(IOException e) {
			try {
				in.close();
			} catch (Exception closeError) {}
			throw new RequestException("Http error in loadBytesFromInputStream()", e);
		}
	}

	public static String urlEncode(String s) {
		if (s == null)
			return null;

		StringBuffer sb = new StringBuffer();
		// Each UTF-8 byte of s is one character or one escape.
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = s.getBytes();
		}
		int length = bytes.length;
		for (int i = 0; i < length; i++) {
			int c = bytes[i] & 0xff;
			if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z')
					|| (c >= 'a' && c <= 'z')) {
				sb.append((char)c);
			} else {
				sb.append("%");
				if (c <= '\u000f') {
					sb.append("0");
				}
				sb.append(Integer.toHexString(c));
			}
		}
		return sb.toString();
	}

	public final Hashtable getParams() {
		return params;
	}

	/**
	 * Returns the headers of the last response.
	 */
	public final Hashtable getHeaders() {
		return headers;
	}

	/**
	 * Returns the response code.
	 */
	public final int getResponseCode() {
		return responseCode;
	}
}
