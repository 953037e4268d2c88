import java.util.Stack;

/**
 * String Utility class. Provides methods to split and reverse strings.
 */
public final class StringUtils {

    /**
     * Added for use by methods of this class.
     */
    private static Stack stack;
    /**
     * Added for use by methods of this class.
     */
    private static StringBuffer sb;

    /**
     * Splits a string into its component substrings using a deliminting separator between these string elements.
     * Elements that are empty or blank before a separator are skipped.
     *
     * @param str   the string to split
     * @param delim the delimiter character
     * @param trim  not used
     *
     * @return an array containing the string split into its components
     */
    public static String[] split(String str, char delim, boolean trim) {

        // A delimiter always closes the current element, even when it is empty.
        sb = new StringBuffer();
        stack = new Stack();
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != delim) {
                sb.append(str.charAt(i));
            } else {
                // An element made only of whitespace is dropped, but kept elements are not
                // trimmed. split(" a,, ,b", ',') gives " a" and "b".
                if (sb.toString().trim().length() != 0) // skip empty elements
                {
                    stack.addElement(sb.toString());
                }
                sb = new StringBuffer();
            }
        }
        // The last element has no trim check: split("a, ", ',') gives "a" and " ".
        if (sb.length() != 0) {
            stack.addElement(sb.toString());
        }
        String[] tmp = new String[stack.size()];
        for (int i = 0; i < tmp.length; i++) {
            // The stack pops newest first, so the array is filled from the end to keep input
            // order.
            tmp[tmp.length - 1 - i] = (String) stack.pop();
        }
        stack = null;
        sb = null;
        return tmp;
    }

    /**
     * Reverses the characters of a string.
     *
     * @param str the string to reverse
     *
     * @return the reversed string
     */
    public static String reverse(String str) {
        // Reverses UTF-16 chars one by one, so a surrogate pair comes out in swapped order.
        sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            sb.append(str.charAt(str.length() - 1 - i));
        }
        return sb.toString();
    }
}
