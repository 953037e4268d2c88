/**
 * A layout cell.
 */
public class LayoutCell {

    /**
     * Holder for one cell's colour, font owner, position, size, character span and hyphen flag.
     */
    int color;
    Object owner;
    int x;
    int y;
    int width;
    int height;
    int startIndex;
    int endIndex;
    boolean hyphenated;

    public LayoutCell(TextLayout source) {
        hyphenated = false;
    }

    public LayoutCell() {
    }
}
