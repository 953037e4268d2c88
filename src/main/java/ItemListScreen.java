import java.util.Enumeration;

/**
 * Right command acts on the focused item, and two key codes wrap the selection around the ends of
 * the list.
 */
public final class ItemListScreen extends BaseScreen {
    private AppHost parent;

    public ItemListScreen() {

        setSelectedIndex(0);
        setCommands(null, "OK");
    }

    public ItemListScreen(String title, AppHost parent) {
        this();
        this.parent = parent;

        // Set title
        setTitle(title);

        // A left "Cancel" command exists only when a parent is given, which matches the null check
        // in onLeftCommand.
        setCommands(parent == null ? null : "Cancel", "OK");
    }

    /**
     * Focuses the item at the index; with no items yet it does nothing.
     */
    public final void setSelectedIndex(int index) {
        if (index < getItemCount()) {
            setFocusIndex(index);
        }
    }

    protected final void onLeftCommand() {
        if (parent != null) {
            parent.show();
        }

        super.onLeftCommand();
    }

    protected final void onRightCommand() {
        int index = getFocusIndex();
        Item item;
        // A Command is selected and then executed, a TextItem is only selected, and any other item
        // goes straight to the base handler.
        if ((item = getItem(index)) instanceof Command) {
            Command cmd = (Command) item;
            setFocusIndex(index);
            cmd.execute();
        } else if (item instanceof TextItem) {
            setFocusIndex(index);
        }

        super.onRightCommand();
    }

    protected final void keyPressed(int keyCode) {
        // The wrap test must read the index before super.keyPressed. The jump runs after it, so
        // it is the last change to the selection.
        boolean wrapToFirst = false;
        boolean wrapToLast = false;
        if (keyCode == -6) {
            if (getFocusIndex() == getItemCount() - 1) {
                wrapToFirst = true;
            }
        } else if (keyCode == -1 && getFocusIndex() == 0 && getItemCount() > 1) {
            wrapToLast = true;
        }

        super.keyPressed(keyCode);
        if (wrapToFirst) {
            setFocusIndex(0);
        } else if (wrapToLast) {
            setFocusIndex(getItemCount() - 1);
        }

    }

    public final void pointerPressed(int x, int y) {
        if (getItemCount() != 0) {
            Enumeration items = getItems();

            while(items.hasMoreElements()) {
                Item item = (Item)items.nextElement();
                // The bounds are strict, so a tap on an item's exact top or bottom edge activates
                // nothing. Every item whose span contains y is activated.
                if (y > item.getY() && y < item.getY() + item.getHeight()) {
                    setFocusItem(item);
                }
            }
        }

        super.pointerPressed(x, y);
    }

    public final void sizeChanged(int width, int height) {
        Enumeration items;
        if ((items = getItems()) == null) {
            return;
        }

        while(items.hasMoreElements()) {
            Item item;
            // Every Command is armed before the base resize handling runs.
            if ((item = (Item)items.nextElement()) instanceof Command) {
                ((Command)item).armed = true;
            }
        }

        super.sizeChanged(width, height);
    }
}
