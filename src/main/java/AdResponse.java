import javax.microedition.lcdui.Image;

/**
 * A plain holder whose public fields are filled in by the code that parses an ad. The image stays
 * null until it is loaded.
 */
public final class AdResponse {
  public String status;
  public String error;
  public String text;
  public String linkType;
  public String linkUrl;
  public String trackingId;
  public Image image;
  public String imageUrl;
  public String imageWidth;
  public String imageHeight;

  public final String toString() {
    String s_0 = "Ad contents:\n";
    s_0 = s_0 + "status: " + status + "\n";
    s_0 = s_0 + "error: " + error + "\n";
    s_0 = s_0 + "text: " + text + "\n";
    s_0 = s_0 + "linkType: " + linkType + "\n";
    s_0 = s_0 + "linkUrl: " + linkUrl + "\n";
    s_0 = s_0 + "trackingId: " + trackingId + "\n";
    s_0 = s_0 + "image: " + (image == null ? "no image" : "image ready") + "\n";
    s_0 = s_0 + "imageUrl: " + imageUrl + "\n";
    s_0 = s_0 + "imageWidth: " + imageWidth + "\n";
    s_0 = s_0 + "imageHeight: " + imageHeight + "\n";
    return s_0;
  }
}
