/*
 * Checks three string encoders: ErrorResult.encode, which turns a string's bytes in a charset into
 * percent escapes; StringUtils.split, which breaks text at a separator; and the query string that
 * a TranslateRequest builds from its parameters.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * ErrorResult.encode, StringUtils.split and the query string of a UrlRequest.
 */
public class TextCodecTest {

    @Test
    public void encodesBytesAsPercentEscapes() {
        // Letters, digits and . - * _ pass through unchanged. Every other byte becomes %XX in
        // upper-case hex, so é in UTF-8 gives %C3%A9.
        assertEquals("aZ09.-*_%20%7E%2F%0A%C3%A9%E2%82%AC", ErrorResult.encode("aZ09.-*_ ~/\n\u00e9\u20ac", "UTF-8"));
        // A null charset gives the same two bytes that UTF-8 would.
        assertEquals("%D1%88", ErrorResult.encode("\u0448", null));
        // A surrogate pair is encoded as one four-byte character.
        assertEquals("a%F0%9F%98%80b", ErrorResult.encode("a\ud83d\ude00b", "UTF-8"));
        try {
            ErrorResult.encode(null, "UTF-8");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void splitSkipsEmptyAndBlankElementsButKeepsTheLast() {
        // With true, empty and blank elements are dropped, but leading spaces are kept and, on the
        // next line, a blank last element survives.
        assertArrayEquals(new String[] { " a", "b" }, StringUtils.split(" a,, ,b", ',', true));
        assertArrayEquals(new String[] { "a", " " }, StringUtils.split("a, ", ',', true));
        // With false, an empty first and last element are dropped as well.
        assertArrayEquals(new String[] { "x", "y" }, StringUtils.split(",x,y,", ',', false));
        assertArrayEquals(new String[0], StringUtils.split("", ',', true));
    }

    @Test
    public void fullUrlHasEveryParameterWithAnEncodedValue() {
        // The text value needs its space, ampersand and ü escaped, and a parameter that was put
        // and then removed must not appear.
        TranslateRequest request = new TranslateRequest("a b&\u00fc", "sr");
        request.putParameter("x y", "1");
        request.removeParameter("x y");
        String url = request.getFullUrl();
        String prefix = "http://translate.google.com/translate_a/t?";
        assertEquals(prefix, url.substring(0, prefix.length()));
        // Compared as sets, so the assertion holds whatever order the parameters come out in.
        assertEquals(new HashSet<String>(Arrays.asList("client=t", "sl=auto", "tl=sr", "text=a%20b%26%C3%BC")),
                new HashSet<String>(Arrays.asList(url.substring(prefix.length()).split("&"))));
        assertEquals(url.substring(url.indexOf('?') + 1), request.buildQueryString());
    }
}
