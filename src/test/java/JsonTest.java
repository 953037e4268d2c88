import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * JsonArray with JsonTokenizer and JsonValues: reading and writing back.
 */
public class JsonTest {

    private static JsonArray parse(String text) throws RecordException {
        return new JsonArray(new JsonTokenizer(text));
    }

    @Test
    public void readsSlotsSeparatorsAndValues() throws Exception {
        assertEquals("[1,null,2]", parse("[1,,2]").toString());
        assertEquals("[null,1]", parse("[,1]").toString());
        assertEquals("[1,2]", parse(" [ 1 ; 2 ] ").toString());
        assertEquals("[1,2]", parse("[1,2,]").toString());
        assertEquals("[]", parse("[]").toString());
        JsonArray values = parse("[true,false,null,-3,2.5,1e2]");
        assertEquals(Boolean.TRUE, values.get(0));
        assertEquals(Boolean.FALSE, values.get(1));
        assertNull(values.get(2));
        assertEquals(new Long(-3), values.get(3));
        assertEquals(new Double(2.5), values.get(4));
        assertEquals(new Double(100), values.get(5));
    }

    @Test
    public void readsNestedArraysAndEscapedStringsAndWritesThemBack() throws Exception {
        JsonArray answer = parse("[[[\"dobro \\\"jutro\\\"\",'it\\'s'],[]],\"a\\\\b\\n\\u0041\\/\\t\\u0001\"]");
        JsonArray sentence = (JsonArray) ((JsonArray) answer.get(0)).get(0);
        assertEquals("dobro \"jutro\"", sentence.get(0));
        assertEquals("it's", sentence.get(1));
        assertEquals("a\\b\nA/\t\u0001", answer.get(1));
        assertEquals("[[[\"dobro \\\"jutro\\\"\",\"it's\"],[]],\"a\\\\b\\nA/\\t\\u0001\"]", answer.toString());
        // a value JSON cannot hold makes toString give null
        assertNull(parse("[1e999]").toString());
    }

    @Test
    public void reportsSyntaxErrors() {
        String[] bad = { "1,2]", "[1:2]", "[:]", "[x]", "[\"abc]", "[\"a\nb\"]", "[\"\\u12", "[\"\\uZZZZ\"]" };
        for (int i = 0; i < bad.length; i++) {
            try {
                parse(bad[i]);
                fail("no error for " + bad[i]);
            } catch (RecordException e) {
                assertTrue(e.getMessage(), e.getMessage().indexOf(" at character ") > 0);
            }
        }
    }
}
