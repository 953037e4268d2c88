/**
 * Reads JSON text one character or one value at a time, for JsonArray. Strings come back as
 * String, arrays as JsonArray, true and false as Boolean, null as null, numbers as Long or Double.
 */
public final class JsonTokenizer {
    private final String text;
    /**
     * The position of the next character. It is length + 1 once nextClean has reached the end.
     */
    private int index;

    public JsonTokenizer(String text) {
        this.text = text;
    }

    /**
     * Steps back one character, so the next read returns it again.
     */
    public final void back() {
        // Never goes below 0. After the end mark, it only brings index back to length, so the next
        // read still returns 0.
        if (index > 0) {
            index--;
        }
    }

    private char next() {
        // Past the end, it returns 0 and does not advance.
        return index < text.length() ? text.charAt(index++) : 0;
    }

    /**
     * Returns the next character that is not white space, or 0 at the end.
     */
    public final char nextClean() {
        while (true) {
            char c = next();
            // Any character up to and including the space character counts as white space, control
            // characters too.
            if (c == 0 || c > ' ') {
                if (c == 0) {
                    index = text.length() + 1;
                }
                return c;
            }
        }
    }

    public final Object nextValue() throws RecordException {
        char c = nextClean();
        // Accepts single-quoted strings as well as double-quoted ones.
        if (c == '"' || c == '\'') {
            return nextString(c);
        }
        if (c == '[') {
            // Puts the '[' back for the JsonArray built on this tokenizer to read.
            back();
            return new JsonArray(this);
        }
        StringBuffer sb = new StringBuffer();
        // An unquoted value runs until a control character or a delimiter. For "12," it gathers
        // "12" and stops at ','.
        while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
            sb.append(c);
            c = next();
        }
        // Un-reads the delimiter, so the caller still sees it.
        back();
        String s = sb.toString().trim();
        if (s.length() == 0) {
            throw syntaxError("Missing value");
        }
        if (s.equals("true")) {
            return Boolean.TRUE;
        }
        if (s.equals("false")) {
            return Boolean.FALSE;
        }
        if (s.equals("null")) {
            return null;
        }
        try {
            // With no '.', 'e' or 'E', "12" gives Long 12 and "1.5" gives Double 1.5. An
            // out-of-range long or a word such as "abc" ends as "Bad value".
            if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
                return new Long(Long.parseLong(s));
            }
            return new Double(Double.parseDouble(s));
        } catch (NumberFormatException e) {
            throw syntaxError("Bad value " + s);
        }
    }

    private String nextString(char quote) throws RecordException {
        StringBuffer sb = new StringBuffer();
        while (true) {
            char c = next();
            // A raw line break inside a string counts as unterminated.
            if (c == 0 || c == '\n' || c == '\r') {
                throw syntaxError("Unterminated string");
            }
            if (c == quote) {
                return sb.toString();
            }
            if (c == '\\') {
                c = next();
                switch (c) {
                    case 'b':
                        sb.append('\b');
                        break;
                    case 't':
                        sb.append('\t');
                        break;
                    case 'n':
                        sb.append('\n');
                        break;
                    case 'f':
                        sb.append('\f');
                        break;
                    case 'r':
                        sb.append('\r');
                        break;
                    case 'u':
                        try {
                            sb.append((char) Integer.parseInt(text.substring(index, index + 4), 16));
                        } catch (RuntimeException e) {
                            throw syntaxError("Bad escape");
                        }
                        index += 4;
                        break;
                    default:
                        // Any other escaped character is kept as is, so \" \/ \\ give " / \.
                        sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
    }

    public final RecordException syntaxError(String message) {
        // The reported index is just past the last character read.
        return new RecordException(message + " at character " + index);
    }
}
