/**
 * Splits HTML source into tokens one at a time: each parseToken call reads from a position, stores
 * either a tag (type 1, its name, and the raw text after the name) or a decoded text run (type 0)
 * in the public fields, and returns where the next token begins, so a caller loops until the
 * position reaches the source length. getAttribute then parses the stored tag text for one
 * attribute value. The three static buffers are shared by every instance, so concurrent calls on
 * different tokenizers reuse the same buffers. Two static helpers cut a URL down to its root or to
 * its directory.
 */
final class HtmlTokenizer {

  public int type = 0;

  /**
   * Set only when a tag is parsed; a text token leaves the previous value in place.
   */
  private boolean closing = false;

  public String tagName;

  /**
   * For a tag this is everything between the first space after the name and '>', unparsed.
   */
  public String text = "";

  private static StringBuffer nameBuf = new StringBuffer();

  private static StringBuffer valueBuf = new StringBuffer();

  private static StringBuffer textBuf = new StringBuffer();

  public final boolean isClosingTag() {

      return closing;
  }

  public final String toString() {

      return "elt " + (type == 0 ? "TEXT" : "TAG")
              + ": " + text;
  }

  public HtmlTokenizer() {
  }

  public HtmlTokenizer(int type, String text, String tagName) {

      this.type = type;
      this.text = text;
      this.tagName = tagName;
  }

  /**
   * pos must be below src.length(). A '<' starts a tag only when the next character is not
   * whitespace, and a '<' at the final index counts as followed by a space, so it is read as text.
   */
  final int parseToken(String src, int pos) {

      int srcLen = src.length();
      char cur = src.charAt(pos);
      char next = (pos == srcLen - 1)
              ? ' ' : src.charAt(pos + 1);

      if (cur == '<' && !isWhitespace(next)) {
          String val;
          String name;
          pos++;
          // Without a closing '>', end is set to the last index of the source.
          int end = src.indexOf('>', pos);
          if (end == -1) {
              end = srcLen - 1;
          }
          int spc = src.indexOf(' ', pos);
          // The name stops at the first space if it comes before end; otherwise the tag has no
          // attribute text. For "<a href=x>" at 0: pos 1, end 9, spc 2, giving name "a", text
          // "href=x" and return 10.
          int nameEnd = (spc >= 0) ? (spc < end ? spc : end) : end;
          int valStart = (spc >= 0) ? ((spc + 1 < end) ? (spc + 1) : end)
                  : end;

          // The '/' check happens after nameEnd was found, so "</p>" yields name "p" with closing
          // set.
          if (src.charAt(pos) == '/') {
              closing = true;
              pos++;
          } else {
              closing = false;
          }
          name = src.substring(pos, nameEnd);
          val = src.substring(valStart, end);

          type = 1;
          tagName = name;
          text = val;

          // A tag ending on the last character, or with no '>', makes the return equal srcLen,
          // which ends the caller's loop.
          if (end + 1 >= srcLen) {
              return srcLen;
          }
          return end + 1;
      } else {
          char c;
          // The shared buffer is emptied so text from an earlier call does not leak in.
          textBuf.delete(0, textBuf.length());

          while (pos < srcLen) {
                c = src.charAt(pos++);
                if (c == '&') {
                    // Numeric entities are decimal only; "&#65;" gives 'A'. An empty or unparsable
                    // digit run outputs '!' and leaves the following characters as text.
                    if (src.startsWith("#", pos)) {
                        pos++;
                        char newC = '!';
                        char last = 0;
                        int temp;
                        for (temp = pos; temp < srcLen; temp++) {
                            last = src.charAt(temp);
                            if (Character.isDigit(last)) {
                                continue;
                            }
                            break;
                        }
                        try {
                            newC = (char) Integer.parseInt(src.substring(pos, temp));
                        } catch (Exception e) {
                            // Ignore and output "!"
                        }
                        textBuf.append(newC);
                        // A ';' right after the digits is consumed; any other terminator stays for
                        // the next iteration.
                        pos = (last == ';') ? (temp + 1) : temp;
                    } else {
                        char last = 0;
                        int temp = pos;
                        while (temp < srcLen) {
                            last = src.charAt(temp);
                            // Only ASCII letters form an entity name; digits or punctuation end
                            // it.
                            if ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".indexOf(last) == -1) {
                                break;
                            }
                            ++temp;
                        }
                        // Names match by prefix, ignoring case, and all following letters are
                        // consumed. "&ltx;" gives "<", and an unknown name such as "&foo;" is
                        // dropped entirely.
                        if ("AMP".regionMatches(true, 0, src, pos, 3)) {
                            textBuf.append("&");
                        } else if ("LT".regionMatches(true, 0, src, pos, 2)) {
                            textBuf.append("<");
                        } else if ("GT".regionMatches(true, 0, src, pos, 2)) {
                            textBuf.append(">");
                        } else if ("QUOT".regionMatches(true, 0, src, pos, 4)) {
                            textBuf.append("\"");
                        } else if ("COPY".regionMatches(true, 0, src, pos, 4)) {
                            textBuf.append("©");
                        } else if ("NBSP".regionMatches(true, 0, src, pos, 4)) {
                            textBuf.append(" ");
                        }
                        // As with numeric entities, a trailing ';' is skipped and anything else is
                        // reread as text.
                        pos = (last == ';') ? (temp + 1) : temp;
                    }
                } else if (c == '<') {
                        // pos already points past '<'; treat end of input as whitespace
                        char nextc = (pos >= srcLen) ? ' ' : src.charAt(pos);
                        // A '<' before whitespace or at the end does not end the text run.
                        if (isWhitespace(nextc)) {
                            continue;
                        }
                        // Stepping back leaves pos on the '<', so the next parseToken call reads
                        // the tag.
                        pos--;
                        break;
                } else {
                    textBuf.append(c);
                }
            }

            // Text tokens clear tagName, so callers can tell tags by a non-null name as well as by
            // type.
            type = 0;
            tagName = null;
            text = textBuf.toString();
            return pos;
        }
    }

    /**
     * Only space, CR, LF and tab count; other whitespace characters are treated as ordinary text.
     */
    private static boolean isWhitespace(char c) {

        return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
    }

    /**
     * Returns the first attribute value found that has the given name, if
     * one exists.
     *
     * @param name attribute name, e.g. "HREF"
     * @return attribute value or null if none found
     */
    public final String getAttribute(String name, boolean returnOriginals) {

        if (text == null) {
            return null;
        }

        char c;
        final int STATE_BEGIN = 0;
        final int STATE_AFTER_NAME = 1;
        final int STATE_BEFOREWORD = 2;
        final int STATE_BEFOREUNQUOTEDVALUE = 3;
        final int STATE_AFTERUNQUOTEDVALUE = 4;
        final int STATE_IN_QUOTEDVALUE = 5;
        final int STATE_NEXTEXPRESSION = 6;
        int state = STATE_BEGIN;
        // Buffer for attribute value
        valueBuf.delete(0, valueBuf.length());
        // Buffer for attribute name
        nameBuf.delete(0, nameBuf.length());

        int i = 0;
        int length = text.length();

        // A name runs until whitespace or '='; a quoted value runs to the next '"' and may hold
        // spaces, an unquoted value ends at whitespace. A bare name such as "checked" reaches
        // STATE_NEXTEXPRESSION with an empty value, so it returns "" when asked for, while an
        // absent name gives null.
        while (i < length) {
            switch (state) {
                case STATE_BEGIN:
                    c = text.charAt(i++);
                    if (!isWhitespace(c)) {
                        nameBuf.append(c);
                        state = STATE_AFTER_NAME;
                        valueBuf.delete(0, valueBuf.length());
                    }
                    break;
                case STATE_AFTER_NAME:
                    c = text.charAt(i++);
                    if (isWhitespace(c)) {
                        state = STATE_BEFOREWORD;
                    } else if (c == '=') {
                        state = STATE_BEFOREUNQUOTEDVALUE;
                    } else {

                        nameBuf.append(c);
                    }
                    break;
                case STATE_BEFOREWORD:
                    c = text.charAt(i++);
                    if (c == '=') {
                        state = STATE_BEFOREUNQUOTEDVALUE;
                    } else if (!isWhitespace(c)) {
                        i--;
                        state = STATE_NEXTEXPRESSION;
                    }
                    break;
                case STATE_BEFOREUNQUOTEDVALUE:
                    c = text.charAt(i++);
                    if (isWhitespace(c)) {
                        break;
                    } else if (c == '"') {
                        state = STATE_IN_QUOTEDVALUE;
                    } else {
                        valueBuf.append(c);
                        state = STATE_AFTERUNQUOTEDVALUE;
                    }
                    break;
                case STATE_AFTERUNQUOTEDVALUE:
                    c = text.charAt(i++);
                    if (isWhitespace(c)) {
                        state = STATE_NEXTEXPRESSION;
                    } else {
                        valueBuf.append(c);
                    }
                    break;
                case STATE_IN_QUOTEDVALUE:
                    c = text.charAt(i++);
                    if (c == '"') {
                        state = STATE_NEXTEXPRESSION;
                    } else {
                        valueBuf.append(c);
                    }
                    break;
                case STATE_NEXTEXPRESSION:
                    // Names compare case-insensitively and must have equal length, so "id" does
                    // not match "idx".
                    if (name.length() == nameBuf.length() && name.regionMatches(true, 0, nameBuf.toString(), 0, name.length())) {
                        return valueBuf.toString();
                    }
                    // A failed match clears both buffers and returns to STATE_BEGIN, which skips
                    // the whitespace before the next name.
                    state = STATE_BEGIN;
                    valueBuf.delete(0, valueBuf.length());
                    nameBuf.delete(0, nameBuf.length());
                    break;
                default:
                    break;
            }
        }
        // The last attribute never reaches STATE_NEXTEXPRESSION inside the loop, so it is checked
        // here. For text `href="a b" id=c` and name "id", href is rejected in the loop and "c" is
        // returned here.
        if (name.length() == nameBuf.length() && startsWithIgnoreCase(name, nameBuf.toString())) {
            return valueBuf.toString();
        }

        return null;
    }

    /**
     * Because regionMatches fails when the region runs past either string, using the longer length
     * makes this true only for strings equal apart from case.
     */
    public static boolean startsWithIgnoreCase(String leadingString, String parentString) {
        int maxlen;
        maxlen = Math.max(leadingString.length(), parentString.length());
        if ((leadingString == null) || (parentString == null)) {
            return false;
        }
        return leadingString.regionMatches(true, 0, parentString, 0, maxlen);
    }

    public static String getRootUrl(String url) {
        int offset = 0;
        if ("resource://".regionMatches(true, 0, url, 0, "resource://".length())) {
            return "resource://";
        } else if ("http://".regionMatches(true, 0, url, 0, "http://".length())
                || "https://".regionMatches(true, 0, url, 0, "https://".length())) {
            offset = url.indexOf("//");
            offset += 2;

            int pathStart = url.indexOf("/", offset);
            if (pathStart != -1) {
                return url.substring(0, pathStart);
            } else {
                return url;
            }
        } else {
            return url;
        }
    }

    public static String getBaseUrl(String url) {
        int offset = 0;
        // With no query, the search for the last '/' starts at the final character, so a trailing
        // '/' is found.
        int queryStart = url.indexOf('?');
        if (queryStart == -1) {
            queryStart = url.length() - 1;
        }
        offset = url.indexOf("//");
        offset += 2;
        int lastPath = url.lastIndexOf('/', queryStart);

        if ("resource://".regionMatches(true, 0, url, 0, "resource://".length())) {
            if (lastPath != -1 && lastPath > offset) {
                return url.substring(0, lastPath);
            } else {
                return "resource://";
            }
        }


        if (lastPath != -1 && lastPath > offset) {
            return url.substring(0, lastPath);
        } else {
            return url;
        }
    }
}
