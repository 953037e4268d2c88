/*
 * Parses a bracketed JSON-style array from a JsonTokenizer into a Vector of values and writes it
 * back out as text. The constructor consumes tokens strictly in order, and toString joins the
 * stored values through JsonValues.valueToString.
 */
import java.util.Vector;

public final class JsonArray {

    private Vector values;

    public JsonArray() {
        values = new Vector();
    }

    public JsonArray(JsonTokenizer tokenizer) throws RecordException {
        this();
        char ch = tokenizer.nextClean();
        if (ch != '[') {
            throw tokenizer.syntaxError("A JSONArray text must start with '['");
        }

        ch = tokenizer.nextClean();
        if (ch == ']') {
            return;
        }

        tokenizer.back();
        // Each pass reads one element and then one separator; an empty slot stores null, so
        // "[1,,2]" yields 1, null, 2, and a trailing comma just before ']' is accepted.
        while (true) {
            ch = tokenizer.nextClean();
            if (ch == ',') {
                tokenizer.back();
                values.addElement(null);
            } else {
                tokenizer.back();
                values.addElement(tokenizer.nextValue());
            }

            ch = tokenizer.nextClean();
            switch (ch) {
                case ',':
                // A semicolon is accepted as a separator exactly like a comma.
                case ';':
                    if (tokenizer.nextClean() == ']') {
                        return;
                    }
                    tokenizer.back();
                    break;
                case ']':
                    return;
                default:
                    throw tokenizer.syntaxError("Expected a ',' or ']'");
            }
        }
    }

    public final Object get(int index) {
        return values.elementAt(index);
    }

    public final String toString() {
        // Any exception while converting an element makes toString return null rather than
        // propagate.
        try {
            return '[' + join(",") + ']';
        } catch (Exception e) {
            return null;
        }
    }

    private String join(String separator) throws RecordException {
        int len = values.size();
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < len; i += 1) {
            if (i > 0) {
                buf.append(separator);
            }
            buf.append(JsonValues.valueToString(values.elementAt(i)));
        }
        return buf.toString();
    }
}
