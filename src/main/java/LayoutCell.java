/**
 * A layout cell.
 */
public class LayoutCell {

    /**
     * Holder for one cell's value, span, origin, size, index and dirty flag.
     */
    int value;
    Object start;
    int end;
    int originX;
    int originY;
    int width;
    int height;
    int index;
    boolean dirty;

    public LayoutCell(TextLayout source) {
        dirty = false;
    }

    public LayoutCell() {
    }
}
