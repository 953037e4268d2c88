/**
 * A layout cell.
 */
public class LayoutCell {

    /**
     * Holder for one cell's value, span, origin, size, index and dirty flag.
     */
    Object value;
    int start;
    int end;
    int originX;
    int originY;
    int width;
    int height;
    int index;
    boolean dirty;

    public LayoutCell(LayoutSource source) {
        dirty = false;
    }

    public LayoutCell() {
    }
}
