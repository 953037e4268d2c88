/**
 * Extracts the link target, image source and link text from an HTML anchor.
 */
final class HtmlLinkParser {

    private String href;
    private String imageUrl;
    private String linkText;

    public HtmlLinkParser() {
        href = "";
        imageUrl = "";
        linkText = "";
    }

    /**
     * Walks s one character at a time; at each "<a href=" it skips the opening quote and copies
     * the href up to the next quote. For <a href="x">hi</a>, href is "x", i lands on '>', and the
     * text branch copies "hi" up to '<'.
     */
    public final void parse(String s) {
        String tmpHref = "";
        String tmpLinkText = "";

        int i = 0;
        while (i < s.length()) {
            // The i + 8 test keeps substring in range, so a match needs at least one more
            // character after "<a href=".
            if (i + 8 >= s.length() || !s.substring(i, i + 8).equals("<a href=")) {
                i++;
                continue;
            }

            // Each anchor starts its href and text afresh.
            tmpHref = "";
            tmpLinkText = "";
            for (i = i + 9; s.charAt(i) != '"'; i++) {
                tmpHref += s.charAt(i);
            }
            i++;

            // An anchor that opens an img tag has its src value appended to imageUrl instead of
            // setting link text.
            if (i + 10 <= s.length() && s.substring(i, i + 10).equals("><img alt=")) {
                while (!s.substring(i, i + 4).equals("src=")) {
                    i++;
                    if (s.substring(i, i + 4).equals("src=")) {
                        for (i = i + 5; s.charAt(i) != '"'; i++) {
                            imageUrl += s.charAt(i);
                        }

                        if (s.charAt(i) == '"') {
                            break;
                        }
                    }
                }
            } else {
                i++;
                for (; s.charAt(i) != '<'; i++) {
                    tmpLinkText += s.charAt(i);
                }
                linkText = tmpLinkText;
            }
            // A non-empty image source ends the scan, so later anchors are not read.
            if (!imageUrl.equals("")) {
                break;
            }
        }

        // href comes from the last anchor that was read.
        href = tmpHref;
    }

    public final int getType() {

        if (!linkText.equals("")) {
            return 1;
        } else {
            return 2;
        }
    }

    public final String getHref() {
        return href;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getLinkText() {
        return linkText;
    }
}
