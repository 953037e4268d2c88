/*
 * Builds an ad-request URL from an ad space id and optional targeting values, fetches it over
 * HTTP, parses the XML reply into an AdResponse, and then downloads the ad image when the reply
 * names one. request() runs this whole sequence and stores the result for getAd(). setUserAgent
 * and setTestMode only affect the URL if they are called before request(). The inherited cancelled
 * flag is checked before the fetch, after it, and on every parse step, so a cancelled request
 * returns early. Instances built through the public constructor all share one request id, created
 * on first use.
 */
import java.io.ByteArrayInputStream;
import java.util.Random;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Requests an ad from the Adfonic ad server and parses its XML reply.
 */
public final class AdfonicAdService extends HttpResponse {

	private String adSpaceId;
	private String age;
	private String gender;
	private boolean testMode;
	private String userAgent;
	private String tags;
	private static String defaultId;
	private String requestId;
	private AdResponse ad;
	private String baseUrl = "http://adfonic.net/ad/";

	public AdfonicAdService(final String adSpaceId, final String age,
			final String gender, final String tags) {
		this(adSpaceId, getDefaultId(), age, gender, tags);
	}

	private AdfonicAdService(final String adSpaceId, final String requestId,
			final String age, final String gender, final String tags) {
		this.adSpaceId = adSpaceId;
		this.requestId = requestId;
		this.age = age;
		this.gender = gender;
		this.tags = tags;
	}

	// Random request id, created once and shared by all instances.
	private static String getDefaultId() {
		// The id is a random int in decimal form, so it may be negative, such as "-17".
		if (defaultId == null) {
			defaultId = String.valueOf(new Random().nextInt());
		}
		return defaultId;
	}

	public final void setUserAgent(final String userAgent) {
		this.userAgent = userAgent;
	}

	public final void setTestMode(final boolean testMode) {
		this.testMode = testMode;
	}

	public final AdResponse getAd() {
		return this.ad;
	}

	public final void request(final TimedLoader parentLoader) {
		try {
			super.request(parentLoader);
			String finalUrl = this.baseUrl + this.adSpaceId;
			finalUrl += "?r.id=" + this.requestId;
			finalUrl += "&t.format=xml";
			finalUrl += "&t.markup=0";
			if (this.testMode) {
				finalUrl += "&s.test=1";
			}
			if (this.userAgent != null) {
				finalUrl += "&h.user-agent=" + HttpFetcher2.urlEncode(this.userAgent);
			}
			if (this.age != null) {
				finalUrl += "&u.age=" + HttpFetcher2.urlEncode(this.age);
			}
			if (this.gender != null) {
				finalUrl += "&u.gender=" + HttpFetcher2.urlEncode(this.gender);
			}
			if (this.tags != null) {
				finalUrl += "&p.tags=" + HttpFetcher2.urlEncode(this.tags);
			}
			final HttpFetcher2 fetcher = new HttpFetcher2();
			Log.logInfo("adfonic using url: " + finalUrl);
			System.out.println("adfonic using url: " + finalUrl);
			if (this.cancelled) {
				return;
			}
			final byte[] data = fetcher.loadBytes(finalUrl);
			Log.logDebug("server response:\n" + new String(data));
			System.out.println("server response:\n" + new String(data));
			// The body is read and logged before the status check, so a non-200 body still appears
			// in the logs before the exception.
			if (fetcher.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new ChainedException("bad response code ("
						+ fetcher.getResponseCode() + ")");
			}
			if (this.cancelled) {
				return;
			}
			this.ad = this.parseResponse(data);
			// parseResponse returns null on any failure. A failed image download is only logged,
			// so the ad is kept without an image.
			if (this.ad != null && this.ad.imageUrl != null) {
				try {
					final byte[] imageData = new HttpFetcher2()
							.loadBytes(this.ad.imageUrl);
					this.ad.image = Image.createImage(imageData, 0,
							imageData.length);
				} catch (Exception e) {
					Log.logErrorWithCause("failed to download/convert ad image. ("
							+ this.ad.imageUrl + ")", e);
				}
			}
		} catch (Throwable t) {
			// The method is declared to return RuntimeException only so that it can be used after
			// throw; the original throwable is passed on unchanged.
			throw rethrow(t);
		}
	}

	private AdResponse parseResponse(final byte[] data) {
		try {
			final AdResponse response = new AdResponse();
			final XmlPullParser parser = new KXmlParser();
			try {
				parser.setInput(new ByteArrayInputStream(data), "UTF-8");
			} catch (XmlPullParserException e) {
				throw new ChainedException(
						"Failed to load XML parser", e);
			}

			loop: while (true) {
				if (this.cancelled) {
					return response;
				}
				// Events other than START_TAG and END_DOCUMENT are skipped.
				int tag = parser.next();
				switch (tag) {
				case XmlPullParser.START_TAG: {
					// Attributes are looked up with a null namespace. nextText() reads the
					// element's text and consumes its end tag.
					if ("destination".equals(parser.getName())) {
						response.linkUrl = parser.getAttributeValue(null, "url");
						response.linkType = parser.getAttributeValue(null, "type");
						break;
					}
					if ("status".equals(parser.getName())) {
						response.status = parser.nextText();
						break;
					}
					if ("error".equals(parser.getName())) {
						response.error = parser.nextText();
						break;
					}
					if ("component".equals(parser.getName())) {
						// A component is kept only when its type is "text"; if several match, the
						// last one wins.
						if ("text".equals(parser.getAttributeValue(null,
								"type"))) {
							response.text = parser.nextText();
						}
						break;
					}
					if ("trackingId".equals(parser.getName())) {
						response.trackingId = parser.nextText();
						break;
					}
					// Attribute elements with any other name are ignored. Width and height stay
					// strings.
					if ("attribute".equals(parser.getName())) {
						if ("url"
								.equals(parser.getAttributeValue(null, "name"))) {
							response.imageUrl = parser.nextText();
							break;
						}
						if ("width".equals(parser.getAttributeValue(null,
								"name"))) {
							response.imageWidth = parser.nextText();
							break;
						}
						if ("height".equals(parser.getAttributeValue(null,
								"name"))) {
							response.imageHeight = parser.nextText();
							break;
						}
					}
					break;
				}
				case XmlPullParser.END_DOCUMENT: {
					break loop;
				}
				}
			}
			return response;
		} catch (Throwable t) {
			// Any parse or I/O error becomes a null result instead of an exception.
			t.printStackTrace();
			return null;
		}
	}

	// Lets checked exceptions pass through a method that does not declare them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// At the call site T is inferred as RuntimeException, so the compiler needs no throws
		// clause. The cast is erased at runtime, so the checked throwable is thrown as it is.
		throw (T) thrown;
	}

}
