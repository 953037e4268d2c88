import javax.microedition.lcdui.Image;

/**
 * An ad image loaded from its URL; the image stays null when it cannot be loaded.
 */
final class AdfonicBanner {
    Image image;

    AdfonicBanner(String url) {
        try {
            byte[] data = new HttpFetcher2().loadBytes(url);
            image = Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            Log.logErrorWithCause("Ad image - ", e);
        }
    }
}
