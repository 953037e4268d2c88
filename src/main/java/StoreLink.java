import javax.microedition.io.HttpConnection;

/**
 * The MobGold ad: fetched when it is made, read with HtmlLinkParser. A reply with no ad link
 * throws, so the caller can ask the other ad service.
 */
final class StoreLink {
    private static final String URL = "http://ads.mobgold.com/request.php";

    private final HtmlLinkParser parser = new HtmlLinkParser();

    StoreLink(String clientToken, String statusCode) throws RequestException {
        HttpFetcher2 fetcher = new HttpFetcher2();
        byte[] data = fetcher.loadBytes(URL + "?sid=" + ErrorResult.encode(clientToken, null) + "&status=" + statusCode);
        if (fetcher.getResponseCode() != HttpConnection.HTTP_OK) {
            throw new RequestException("MobGold response code " + fetcher.getResponseCode());
        }
        parser.parse(new String(data));
        if (parser.getHref().length() == 0) {
            throw new RequestException("No MobGold ad");
        }
    }

    /**
     * 1 for a text ad, 2 for an image ad.
     */
    final int getType() {
        return parser.getType();
    }

    final String getUrl() {
        return parser.getHref();
    }

    final String getText() {
        return parser.getLinkText();
    }

    /**
     * Returns the image source of an image ad, or null.
     */
    final String getImageUrl() {
        return parser.getImageUrl().length() == 0 ? null : parser.getImageUrl();
    }
}
