/*
 * Holds one ad as public fields: plain strings plus an optional decoded image. It can also print
 * itself as a multi-line text dump.
 */
import javax.microedition.lcdui.Image;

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

  /**
   * Builds one line per field in a fixed order; null strings print as "null". The image is
   * reported only as present or absent, so no pixel data reaches the text.
   */
  public final String toString() {
    String contents = "Ad contents:\n";
    contents = contents + "status: " + status + "\n";
    contents = contents + "error: " + error + "\n";
    contents = contents + "text: " + text + "\n";
    contents = contents + "linkType: " + linkType + "\n";
    contents = contents + "linkUrl: " + linkUrl + "\n";
    contents = contents + "trackingId: " + trackingId + "\n";
    contents = contents + "image: " + (image == null ? "no image" : "image ready") + "\n";
    contents = contents + "imageUrl: " + imageUrl + "\n";
    contents = contents + "imageWidth: " + imageWidth + "\n";
    contents = contents + "imageHeight: " + imageHeight + "\n";
    return contents;
  }
}
