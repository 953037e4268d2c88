/*
 * Checks HtmlTokenizer token by token and HtmlLinkParser on whole fragments. parseToken takes the
 * source and a start index and returns the index just past the token it read, so the first test
 * feeds each returned position into the next call. The tokenizer's public fields then hold the
 * last token: type 1 for a tag with tagName, type 0 for text with entities already replaced.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * HtmlTokenizer tokens, attributes and entities, and HtmlLinkParser anchors.
 */
public class HtmlTest {

    @Test
    public void splitsTagsAndTextAndReadsAttributes() {
        // One string covers a quoted attribute value with a space, an unquoted value, a named
        // entity in two cases, a numeric one and an unknown one.
        String src = "<a href=\"u v\" class=b>x &amp; &LT;&#65;&foo;</a>";
        HtmlTokenizer token = new HtmlTokenizer();
        int pos = token.parseToken(src, 0);
        assertEquals(1, token.type);
        assertEquals("a", token.tagName);
        assertFalse(token.isClosingTag());
        // The lookup ignores the case of the attribute name, since "HREF" finds href; the next
        // asserts show a prefix ("hre") or an absent name gives null.
        assertEquals("u v", token.getAttribute("HREF", false));
        assertEquals("b", token.getAttribute("class", false));
        assertNull(token.getAttribute("hre", false));
        assertNull(token.getAttribute("id", false));

        pos = token.parseToken(src, pos);
        assertEquals(0, token.type);
        // Traced: "&amp;" becomes "&", "&LT;" becomes "<", "&#65;" becomes "A", and "&foo;" is
        // dropped; the text stops at the '<' of the closing tag.
        assertEquals("x & <A", token.text);
        assertEquals('<', src.charAt(pos));

        // The closing tag ends the string, so three calls consume all of src.
        assertEquals(src.length(), token.parseToken(src, pos));
        assertEquals(1, token.type);
        assertEquals("a", token.tagName);
        assertTrue(token.isClosingTag());
    }

    @Test
    public void aLessThanBeforeWhitespaceOrTheEndIsDroppedFromTheText() {
        HtmlTokenizer token = new HtmlTokenizer();
        // The '<' before a space does not start a tag: it is removed and all 5 characters are read
        // as one text token.
        assertEquals(5, token.parseToken("1 < 2", 0));
        assertEquals("1  2", token.text);
        assertEquals(2, token.parseToken("a<", 0));
        assertEquals(0, token.type);
        assertEquals("a", token.text);
        // A numeric reference with no digits comes out as "!".
        token.parseToken("&#;x", 0);
        assertEquals("!x", token.text);
    }

    @Test
    public void linkParserReadsTextAndImageAnchors() {
        HtmlLinkParser text = new HtmlLinkParser();
        text.parse("<p><a href=\"http://ad.test/go\">Buy it now</a></p>");
        assertEquals(1, text.getType());
        assertEquals("http://ad.test/go", text.getHref());
        assertEquals("Buy it now", text.getLinkText());
        assertEquals("", text.getImageUrl());

        HtmlLinkParser image = new HtmlLinkParser();
        image.parse("<a href=\"u\"><img alt=\"x\" src=\"i.png\"/></a>");
        assertEquals(2, image.getType());
        assertEquals("u", image.getHref());
        assertEquals("i.png", image.getImageUrl());
        assertEquals("", image.getLinkText());

        HtmlLinkParser two = new HtmlLinkParser();
        two.parse("<a href=\"u1\">one</a> <a href=\"u2\">x</a>");
        assertEquals("u2", two.getHref());
        assertEquals("x", two.getLinkText());

        HtmlLinkParser imageAfterText = new HtmlLinkParser();
        // A later image anchor replaces both the href and the image of an earlier text anchor.
        imageAfterText.parse("<a href=\"u1\">one</a><a href=\"u2\"><img alt=\"x\" src=\"i.png\"/></a>");
        assertEquals("u2", imageAfterText.getHref());
        assertEquals("i.png", imageAfterText.getImageUrl());

        HtmlLinkParser none = new HtmlLinkParser();
        none.parse("<p>no ad</p>");
        assertEquals("", none.getHref());
    }

    @Test
    public void rootUrlIsTheSchemeAndHost() {
        // Only scheme and host are kept, for http and https alike.
        assertEquals("http://a.test", HtmlTokenizer.getRootUrl("http://a.test/b/c"));
        assertEquals("https://a.test", HtmlTokenizer.getRootUrl("https://a.test/b/c"));
    }
}
