/*
 * A check box with a label. A 12-pixel square is drawn 4 pixels from the left and centred
 * vertically, with a two-stroke tick when selected. The label is drawn 20 pixels to the right of
 * the item's edge. Fire (-8) or any pointer release flips the state and repaints.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A check box with a label. Fire or a tap toggles it.
 */
public final class Choice extends Item {
    private final ChoiceItem label = new ChoiceItem();
    private boolean selected;

    public final void append(String text) {
        label.setText(text);
        // Calls reset after the text changes, as ChoiceItem.setText does.
        reset();
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }

    public final boolean isFocusable() {
        return true;
    }

    protected final void paintContent(Graphics g, BaseTheme theme, int width, int height, boolean highlighted) {
        int box = 12;
        // Centres the box vertically; an item 24 high gives top = 6.
        int top = (height - box) / 2;
        drawFrame(g, theme, 0, width, height, highlighted);
        g.setColor(theme.getDarkColor());
        g.drawRect(4, top, box, box);
        if (selected) {
            // Tick for top = 6: from (6, 12) down to (10, 16), then up to (14, 8).
            g.drawLine(6, top + box / 2, 4 + box / 2, top + box - 2);
            g.drawLine(4 + box / 2, top + box - 2, 2 + box, top + 2);
        }
        // Moves the label past the box plus 8 pixels of gap (20 pixels) and 2 pixels down; the
        // label gets 20 fewer pixels of width and 4 fewer of height.
        g.translate(box + 8, 2);
        label.paintContent(g, theme, width - box - 8, height - 4, highlighted);
        g.translate(-box - 8, -2);
    }

    public final int[] computePreferredSize(BaseTheme theme, int availableWidth, int availableHeight) {
        int[] size = label.computePreferredSize(theme, availableWidth - 20, availableHeight);
        // The width is always the full available width. The height is at least the box's 12, plus
        // 4 for the 2-pixel margins.
        return new int[] { availableWidth, Math.max(size[1], 12) + 4 };
    }

    public final void onKeyPressed(int keyCode) {
        if (keyCode == -8) {
            setSelected(!selected);
        }
    }

    public final void onPointerReleased(int x, int y) {
        setSelected(!selected);
    }
}
