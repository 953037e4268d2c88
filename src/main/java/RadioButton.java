/*
 * Implements a single-choice form item that shows an optional label above the currently selected
 * choice and, when focused, a small arrow at the right edge. Choices are strings appended in
 * order; a key press or pointer release opens a separate list screen with one command per choice,
 * carrying its index, with the current selection preselected. The preferred size is cached and
 * recomputed only after the label changes or the item's own width or height differs from the last
 * call, so code that changes what is measured must set layoutDirty.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RadioButton extends Item {

    private ChoiceItem label;
    public boolean focusable = false;
    private Vector choices;
    /**
     * Starts at 0 without checking the choice list, so reading the selected choice before any
     * appendChoice throws.
     */
    private int selectedIndex;

    private ChoiceItem choiceText;

    /**
     * Width and height seen by the last computePreferredSize call; a difference forces a new
     * measurement.
     */
    private int cachedWidth = 0;
    private int cachedHeight = 0;
    private boolean layoutDirty = true;
    private int[] labelSize = null;
    private int[] cachedSize = null;

    public RadioButton() {

        this.choices = new Vector();
        this.choiceText = new ChoiceItem();
    }

    /**
     * A null label removes it; otherwise the existing label item is reused and only its text
     * replaced. Either way the cached size is marked stale.
     */
    public final void setLabel(String label) {

        if (label == null) {
            this.label = null;
        } else {
            if (this.label == null) {
                this.label = new ChoiceItem();
            }
            this.label.setText(label);
        }

        layoutDirty = true;
        reset();
    }

    public final int getChoiceCount() {

        return choices.size();
    }

    /**
     * Returns the new choice's index: 0 for the first, 1 for the second.
     */
    public final int appendChoice(String item) {

        if (item == null) {
            throw new IllegalArgumentException("Cannot append null choice");
        }

        choices.addElement(item);
        return choices.size() - 1;
    }

    public final int getSelectedIndex() {

        return selectedIndex;
    }

    public final String getSelectedChoice() {

        return (String) choices.elementAt(selectedIndex);
    }

    public final void setSelectedIndex(int index) {

        // Rejects any index outside the current choices, so an empty list accepts none.
        if (index < 0 || index >= choices.size()) {
            throw new IndexOutOfBoundsException("elementNum not a possible choice");
        }
        selectedIndex = index;
    }

    /**
     * Active state is passed to both child items before the base class handles it.
     */
    protected final void onActivate() {

        if (label != null) {
            label.setActive(true);
        }
        choiceText.setActive(true);
        super.onActivate();
    }

    protected final void onDeactivate() {

        if (label != null) {
            label.setActive(false);
        }
        choiceText.setActive(false);
        super.onDeactivate();
    }

    protected final void paintContent(Graphics g, BaseTheme theme,
            int width, int height, boolean focused) {

        // Painting with no choices would fail in getSelectedChoice, so it fails here with a
        // clearer message.
        if (choices.size() == 0) {
            throw new IllegalStateException("RadioButton has no values");
        }

        int choiceWidth = width;

        int labelHeight = 0;

        if (label != null) {
            // A focused label gets a fixed colour picked by theme class; an unfocused one uses the
            // theme's dark colour.
            if (focused) {
                if (ThemeManager.getTheme() instanceof DisabledTheme) {
                    label.setColor((ThemeManager.getTheme() instanceof LightTheme) ? 0x7F0000 : 0xFFB2B2);
                } else {
                    label.setColor(0xFF0000);
                }
            } else {
                label.setColor(theme.getDarkColor());
            }

            label.setWidth(getWidth());
            label.render(g, theme, getContainer(), 0, 0, width, height, focused);

            labelHeight = label.getHeight();
            // The label takes its height from the top, and the choice text is drawn below it in
            // what remains.
            height -= labelHeight;
        }

        String choice = getSelectedChoice();

        choiceText.setText(choice);
        choiceText.render(g, theme, getContainer(), 0, labelHeight,
                choiceWidth, height, focused);

        if (focused) {

            // The arrow height is half the choice area, forced odd so the tip sits on a whole
            // pixel row. For height 20: size 9, arrowWidth 4, x = width - 4, y = labelHeight + 5.
            int size = height / 2;

            if (size % 2 == 0) {
                size--;
            }

            int arrowWidth = size / 2;
            int x = width - arrowWidth;
            int y = labelHeight + ((height - size) / 2);

            g.setColor(theme.getBackgroundColor());
            // The strip under the arrow is cleared to the background so the choice text does not
            // show through.
            g.fillRect(x, y, arrowWidth, size);

            g.setColor(theme.getHighlightColor());
            g.fillTriangle(x, y, x, y + size, x + arrowWidth, y + size / 2 + 1);
        }
    }

    /**
     * The width is that of the choice text alone; the label only adds height. For a 60x14 choice
     * and a 80x12 label the result is {60, 26}.
     */
    public final int[] computePreferredSize(BaseTheme theme, int width, int height) {

        int[] size;

        if (cachedWidth != getWidth() || cachedHeight != getHeight()) {
            cachedWidth = getWidth();
            cachedHeight = getHeight();
            layoutDirty = true;
        }

        if (layoutDirty) {
            size = choiceText.getPreferredSize(theme, width, height);

            if (label != null) {
                labelSize = label.getPreferredSize(theme, width, height);
                // This adds to the array the choice text returned, and the same array is kept as
                // cachedSize and handed out on later calls.
                size[1] += labelSize[1];
            }

            cachedSize = size;
            layoutDirty = false;
        } else {
            size = cachedSize;
        }

        return size;
    }

    public final boolean isFocusable() {

        return true;
    }

    public final void onKeyPressed(int keyCode) {

        // Codes -1 and -6, which HelpScreen treats as up and down, go to the base class; positive
        // codes and -8 open the list, and any other negative code is ignored.
        if (keyCode != -1 && keyCode != -6) {
            if (keyCode > 0 || keyCode == -8) {
                openChoiceList();
            }
            return;
        }
        super.onKeyPressed(keyCode);
    }

    public final void onPointerPressed(int x, int y) {

        // Pending key input is reset before the base press handling.
        ThemeManager.getKeyController().resetInput();
        super.onPointerPressed(x, y);
    }

    public final void onPointerReleased(int x, int y) {

        // The list opens on release rather than press, before the base release handling.
        openChoiceList();
        super.onPointerReleased(x, y);
    }

    public final void onPointerDragged(int x, int y) {

        super.onPointerDragged(x, y);
    }

    private void openChoiceList() {

        // A new list screen is built on every call, titled with the label text or null when there
        // is no label.
        ItemListScreen list = new ItemListScreen(
                ((label == null) ? null : label.getText()),
                getContainer());
        Enumeration e = this.choices.elements();
        int index = 0;

        while (e.hasMoreElements()) {
            final String choice = (String) e.nextElement();
            ItemAction action = new ItemAction(this,
                    choice,
                    index);
            list.addItem(new Command(action));
            index++;
        }
        // Preselects the current choice so the list opens on it.
        list.setSelectedIndex(selectedIndex);
        list.show();
    }
}
