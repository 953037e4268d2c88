import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The base class for all viewable screens.
 */
public abstract class BaseScreen extends AppHost {
	private int totalHeight;
	private int lastScrollY;
	private int scrollPosition;
	private int lastPointerY;
	private int lastDragY;
	private boolean firstDrag;
	private boolean scrollLocked;
	private Vector items;
	private int focusIndex;
	private int margin;
	private int spacing;
	private int scrollY;
	private int[] itemWidths;
	/**
	 * Has one more entry than there are items: entry i is the top of item i, and the last entry is
	 * the total content height, including the trailing spacing.
	 */
	private int[] itemOffsets;
	private boolean layoutDirty;
	private boolean pressedScrollable;
	private boolean dragged;
	private int dragCount;

	/**
	 * Creates a new base screen.
	 */
	public BaseScreen() {
		scrollPosition = 0;
		lastPointerY = 0;
		lastDragY = 0;
		firstDrag = true;
		scrollLocked = false;
		items = new Vector();
		focusIndex = -1;
		margin = 5;
		spacing = margin;
		scrollY = 0;
		itemWidths = null;
		itemOffsets = null;
		pressedScrollable = false;
		dragged = false;
		dragCount = 0;
		setCommands("Cancel", "OK");
	}

	/**
	 * Hides all items and releases this screen.
	 */
	public final void release() {
		Item item;

		// Every item is hidden before the screen is released.
		for(Enumeration en = items.elements(); en.hasMoreElements() ; (item = (Item)en.nextElement()).setActive(false)) ;
		super.release();
	}

	/**
	 * Inserts an item at the end of the screen.
	 */
	public final void addItem(Item item) {
		layoutDirty = true;
		items.addElement(item);
	}

	/**
	 * Inserts an item at the specified location on the screen.
	 */
	public final void insertItem(Item item, int index) {
		layoutDirty = true;
		items.insertElementAt(item, index);

		// Keeps focus on the same item after the insertion shifts the later indices up by one.
		if(focusIndex >= index) {
			focusIndex++;
		}
	}

	/**
	 * Removes an item from the screen at the given index.
	 */
	public final void removeItem(int index) {
		// A negative index is ignored. An index past the end is passed on to the Vector, which
		// throws.
		if(index >= 0) {
			items.removeElementAt(index);

			// Keeps focus on the same item after the removal shifts the later indices down by one.
			if(focusIndex == index) {
				focusIndex = -1;
			} else if(focusIndex > index) {
				focusIndex--;
			}

			layoutDirty = true;
		}
	}

	/**
	 * Removes all items from the screen.
	 */
	public final void clearItems() {
		items.removeAllElements();
		focusIndex = -1;
		layoutDirty = true;
	}

	/**
	 * Returns an enumeration of all items on the screen.
	 */
	public final Enumeration getItems() {
		if(items == null) {
			return null;
		} else {
			return items.elements();
		}
	}

	/**
	 * Returns the number of items on the screen.
	 */
	public final int getItemCount() {
		return items.size();
	}

	/**
	 * Returns the item at the given index.
	 */
	public final Item getItem(int index) {
		Item item = null;
		if((index >= 0) && (index < items.size())) {
			item = (Item)items.elementAt(index);
		}

		return item;
	}

	/**
	 * Returns the current focus index.
	 */
	public final int getFocusIndex() {
		// Reports 0 when no item has focus.
		if(focusIndex < 0) {
			return 0;
		} else {
			return focusIndex;
		}
	}

	/**
	 * Returns the index of the item under view point (x, y), or -1 if none. Offsets ascend, so the
	 * search stops at the first item whose bottom lies below the point. Needs a computed layout.
	 */
	private int findItemAt(int x, int y) {
		int found = -1;
		int contentY = scrollY + y;
		for(int index = 0; index < itemOffsets.length - 1; index++) {
			int top = itemOffsets[index];
			int bottom = itemOffsets[index + 1];
			int left = margin;
			int right = left + itemWidths[index];
			if((contentY >= top) && (contentY < bottom) && (x >= left) && (x < right)) {
				found = index;
			}

			if(contentY < bottom) {
				break;
			}
		}

		return found;
	}

	/**
	 * Sets the focus to the item at the given index.
	 */
	public final void setFocusIndex(int index) {
		if((index >= 0) && (index < items.size())) {
			focusIndex = index;
			if(itemOffsets == null || layoutDirty) {
				computeLayout(ThemeManager.getTheme(), getContentWidth(), getViewHeight());
			}

			if(index == 0) {
				scrollY = 0;
			} else {
				scrollY = itemOffsets[index] - spacing;
			}

			int maxScroll = (itemOffsets[(itemOffsets.length - 1)] - getViewHeight());
			if(maxScroll <= 0) {
				scrollY = 0;
			} else if(scrollY > maxScroll) {
				scrollY = maxScroll;
			}

			scrollPosition = scrollY;
		} else {
			throw new IndexOutOfBoundsException(String.valueOf(index));
		}
	}

	/**
	 * Sets the focus to the given screen item.
	 */
	public final void setFocusItem(Item target) {
		int index = 0;
		Enumeration en = items.elements();
		while(en.hasMoreElements()) {
			Item item = (Item)en.nextElement();
			if(item == target) {
				break;
			}

			index++;
		}

		// index equals the size only when target is not on the screen. In that case nothing
		// changes.
		if(index < items.size()) {
			setFocusIndex(index);
		}
	}

	/**
	 * Returns the index of the given item.
	 */
	public final int indexOfItem(Item item) {
		return items.indexOf(item);
	}

	/**
	 * Paints this screen using the given graphics context.
	 */
	protected synchronized void paint(Graphics g) {
		// Must run before anything below reads itemOffsets.
		if(layoutDirty) {
			recomputeLayout();
			layoutDirty = false;
		}

		BaseTheme theme = ThemeManager.getTheme();
		int viewHeight = getViewHeight();
		if(this.isScrollable()) {
			// The first item's top sits one spacing above the view. The result is clamped to [0,
			// total - view height]. Example: offsets {5, 45, 85, 125}, view 60, index 2 gives 80,
			// clamped to 65.
			BaseScreen.paintBar(g, 0, 0, super.getContentWidth(), viewHeight, scrollY, itemOffsets[(itemOffsets.length - 1)]);
		}

		// While a drag is in progress, the drag position replaces scrollY for this paint.
		if(!firstDrag && this.isScrollable()) {
			BaseScreen.paintBar(g, 0, 0, super.getContentWidth(), viewHeight, lastScrollY, itemOffsets[(itemOffsets.length - 1)]);
			scrollY = lastScrollY;
		}

		int width = getContentWidth();
		int viewBottom = scrollY + viewHeight;

		int index = 0;
		for(Enumeration en = items.elements(); index < itemOffsets.length - 1; index++) {
			Item item = (Item)en.nextElement();
			int top = itemOffsets[index];
			// The bottom excludes the spacing, so the gap between items is never painted by an
			// item.
			int bottom = itemOffsets[(index + 1)] - spacing;
			if(top >= viewBottom) {
				item.setActive(false);
			} else if(bottom <= scrollY) {
				item.setActive(false);
			} else {
				item.setActive(true);
				int x = margin;
				int y = top - scrollY;
				int height = bottom - top;
				if(intersectsClip(g, x, y, width, height)) {
					item.render(g, theme, this, x, y, width, height, index == focusIndex);
				}
			}

			lastScrollY = scrollY;
		}

	}

	private static void paintBar(Graphics g, int x, int y, int width, int height, int offset, int total) {
		BaseTheme theme = ThemeManager.getTheme();
		theme.drawScrollBar(g, 0, 0, width, height, offset, total);
	}

	/**
	 * Sets the spacing between items to none.
	 */
	public final void setItemSpacing(int value) {
		if(spacing != 0) {
			spacing = 0;
			layoutDirty = true;
		}
	}

	/**
	 * Returns the width of the viewable region for contents.
	 */
	public final int getContentWidth() {
		// Margins come off both sides, and 6 more pixels when the scroll bar shows. Example: 240 -
		// 10 - 6 = 224.
		int width = super.getContentWidth() - 2 * margin;
		if(this.isScrollable()) {
			width -= 6;
		}

		return width;
	}

	/**
	 * Returns whether the items are taller than the viewable region.
	 */
	public final synchronized boolean isScrollable() {
		int viewHeight = getViewHeight();
		int width = super.getContentWidth() - 2 * margin;
		boolean computed = false;
		BaseTheme theme = ThemeManager.getTheme();
		// This has side effects: it rebuilds the layout when it is dirty or missing, and it sets
		// totalHeight.
		if(layoutDirty || (itemOffsets == null)) {
			computeLayout(theme, width, viewHeight);
			computed = true;
		}

		if(itemOffsets[(itemOffsets.length - 1)] > viewHeight) {
			// The re-measure happens only when the layout was built during this call. That avoids
			// shrinking an already narrowed layout a second time.
			if(computed) {
				// leave room for the scroll bar
				computeLayout(theme, width - 6, viewHeight);
			}

			totalHeight = itemOffsets[(itemOffsets.length - 1)];
			return true;
		} else {
			totalHeight = viewHeight;
			return false;
		}
	}

	/**
	 * Called when the size of the screen changes.
	 */
	protected void sizeChanged(int width, int height) {
		layoutDirty = true;
		super.sizeChanged(width, height);
	}

	/**
	 * Invalidates the item layout which is recomputed at the next repaint.
	 */
	public final void invalidateLayout() {
		layoutDirty = true;
	}

	/**
	 * Rebuilds the layout while keeping the focused item at the same distance from the top of the
	 * view. When the focus is on item 0, the view returns to the top.
	 */
	private synchronized void recomputeLayout() {
		int index = 0;
		int offset = 0;
		if(itemOffsets != null) {
			index = focusIndex < 0 ? 0 : focusIndex;
			offset = itemOffsets[index] - scrollY;
		}

		itemWidths = null;
		itemOffsets = null;
		scrollY = 0;
		isScrollable();
		// keep the focused item at the same position on screen
		if(index != 0) {
			focusIndex = index;
			scrollY = itemOffsets[index] - offset;
		}

	}

	private synchronized void computeLayout(BaseTheme theme, int width, int height) {
		itemWidths = new int[items.size() + 1];
		itemOffsets = new int[itemWidths.length];
		// Each item advances y by its height plus the spacing. Example: margin 5, spacing 5,
		// heights 30 and 40 give offsets {5, 40, 85}.
		int y = margin;
		int index = 0;
		for(Enumeration en = items.elements(); en.hasMoreElements(); index++) {
			itemOffsets[index] = y;
			Item item = (Item)en.nextElement();
			int[] size;
			itemWidths[index] = (size = item.getPreferredSize(theme, width, height))[0];
			y += size[1] + spacing;
		}

		// After any layout, some item always has focus as long as the index is read later.
		if(focusIndex < 0) {
			focusIndex = 0;
		}

		itemOffsets[itemOffsets.length - 1] = y;
	}

	private void scrollPage(boolean down) {
		if(itemOffsets == null || layoutDirty) {
			isScrollable();
		}

		if(items.size() == 0) {
			return;
		}

		// During a drag, paging only adopts the drag position and repaints.
		if(!firstDrag) {
			if(this.isScrollable()) {
				scrollY = lastScrollY;
			}

			refresh();
			return;
		}

		int viewHeight = getViewHeight();
		int maxScroll = itemOffsets[itemOffsets.length - 1] - viewHeight;
		int viewBottom = scrollY + viewHeight;
		// A page is 90% of the view. Example: a view 200 high gives a step of 180.
		int step = viewHeight * 9 / 10;
		int oldFocus = focusIndex;
		int newFocus = 0;
		if(down) {
			int limit = focusIndex < 0 ? scrollY : scrollY + getViewHeight();
			limit += step;
			int count = items.size();

			newFocus = count - 1;

			for(int index = focusIndex + 1; index < count; index++) {
				int bottom = itemOffsets[(index + 1)];
				if(bottom > limit) {
					// The focus stops before the item that crosses the limit, but always moves by
					// at least one item.
					newFocus = index - 1 == focusIndex ? index : index - 1;
					break;
				}

				Item item = this.getItem(index);
				if(item.isFocusable()) {
					newFocus = index;
					break;
				}
			}
		} else if(focusIndex > 0) {
			int limit = scrollY - step;

			for(int index = focusIndex - 1; index >= 0; index--) {
				int top = itemOffsets[index];
				if(top < limit) {
					newFocus = index + 1 == focusIndex ? index : index + 1;
					break;
				}

				Item item = this.getItem(index);
				if(item.isFocusable()) {
					newFocus = index;
					break;
				}
			}
		}

		focusIndex = newFocus;

		if(this.isScrollable()) {
			int delta;
			if(down) {
				int oldBottom = itemOffsets[oldFocus + 1];
				if(oldBottom > viewBottom) {
					delta = step;
				} else if(itemOffsets[focusIndex] > scrollY && itemOffsets[(focusIndex + 1)] < viewBottom) {
					delta = 0;
				} else {
					delta = itemOffsets[(focusIndex + 1)] - oldBottom;
				}
			} else {
				// With no focused item, the top of the view serves as its top, as it does in paging down.
				int oldTop = oldFocus < 0 ? scrollY : itemOffsets[oldFocus];
				if(oldTop < scrollY) {
					delta = step;
				} else if(focusIndex == 0) {
					delta = scrollY;
				} else {
					int top = itemOffsets[(focusIndex)] - spacing;
					delta = scrollY - (top);
					if(top >= scrollY) {
						delta = 0;
					}
				}
			}

			// Scrolling never exceeds one step, and it is clamped to [0, maxScroll] below.
			if(delta > step) {
				delta = step;
			}

			if(!down) {
				delta = -delta;
			}

			scrollY += delta;

			if(scrollY < 0) {
				scrollY = 0;
			} else if(scrollY > maxScroll) {
				scrollY = maxScroll;
			}

			scrollPosition = scrollY;
		}

		refresh();
	}

	/**
	 * Sets the first and second command for this basic screen.
	 */
	public final void setCommands(String first, String second) {
		super.setCommands(first, second);
		layoutDirty = true;
	}

	/**
	 * Sets the title for this basic screen.
	 */
	public final void setTitle(String title) {
		super.setTitle(title);
		layoutDirty = true;
	}

	/**
	 * Called when a key is pressed.
	 */
	protected void keyPressed(int keyCode) {
		// The focused item sees the key before the screen pages.
		Item item = this.getItem(focusIndex);
		if(item != null) {
			item.onKeyPressed(keyCode);
		}


		switch(keyCode) {
		// Key code -1 pages up and -6 pages down.
		case -1: {
			scrollPage(false);
			break;
		}
		case -6: {
			scrollPage(true);
			break;
		}
		}


		super.keyPressed(keyCode);
	}

	/**
	 * Called when a key is released.
	 */
	protected void keyReleased(int keyCode) {
		this.getItem(focusIndex);
		super.keyReleased(keyCode);
	}

	/**
	 * Called when a key is held down.
	 */
	protected void keyRepeated(int keyCode) {
		Item item = this.getItem(focusIndex);
		if(item != null) {
			item.onKeyPressed(keyCode);
		}


		super.keyRepeated(keyCode);
	}

	/**
	 * Ends a held-key scroll as a lifted finger ends a drag.
	 */
	protected void stopScrolling(int id) {
		firstDrag = true;
		dragged = false;
		super.stopScrolling(id);
	}

	/**
	 * Called when the pointer is pressed.
	 */
	protected void pointerPressed(int x, int y) {
		boolean onScrollBar = false;
		if(this.isScrollable()) {
			pressedScrollable = true;
			// The rightmost 6 pixels are the scroll bar. A press above the thumb centre pages up,
			// and any other press on the bar pages down.
			if(x >= getScreenWidth() - 6) {
				onScrollBar = true;
				int height = getViewHeight();
				int total = itemOffsets[itemOffsets.length - 1];
				int max = total - height;
				// The thumb is proportional to the visible share, with a minimum of 12. Example:
				// view 200, total 400, scrollY 100 gives a bar of 100, so thumbY = 50 + 50 = 100.
				int barSize = (int)MathUtil.round(height * ((double)height / total));
				barSize = Math.max(barSize, 12);
				int halfBar = barSize / 2;
				int thumbY = halfBar + (int)MathUtil.round((double)scrollY / max * (height - halfBar * 2));
				if(y < thumbY) {
					this.scrollPage(false);
				} else {
					this.scrollPage(true);
				}
			}
		} else {
			pressedScrollable = false;
		}

		if(!onScrollBar) {
			focusIndex = this.findItemAt(x, y);
			Item item = this.getItem(focusIndex);
			if(item != null) {
				item.onPointerPressed(x - item.getX(), y - item.getY());
			}
		}


		super.pointerPressed(x, y);
	}

	/**
	 * Called when the pointer is dragged.
	 */
	protected void pointerDragged(int x, int y) {
		// Every sixth drag event marks the gesture as a drag, which stops the next release from
		// reaching an item.
		if(dragCount++ == 5) {
			dragged = true;
			dragCount = 0;
		}
		totalHeight = itemOffsets[itemOffsets.length - 1];
		if(firstDrag) {
			lastPointerY = y;
			lastDragY = lastPointerY;
			firstDrag = false;
		} else {
			lastPointerY = y;
		}
		// Moving the finger up scrolls down. Example: position 50, finger moves from 120 to 100,
		// giving 70. The result is clamped below the maximum by 1.
		lastScrollY = scrollPosition + (lastDragY - lastPointerY);
		lastDragY = lastPointerY;
		if (lastScrollY < 0) {
			lastScrollY = 0;
		}
		if (lastScrollY >= totalHeight - getViewHeight()) {
			lastScrollY = (totalHeight - getViewHeight()) - 1;
		}
		scrollPosition = lastScrollY;
		if(!pressedScrollable) {
			focusIndex = this.findItemAt(x, y);
		}

		Item item = this.getItem(focusIndex);
		if(item != null) {
			item.onPointerDragged(x - item.getX(), y - item.getY());
		}

		super.pointerDragged(x, y);
		scrollPage(true);
	}

	/**
	 * Called when the pointer is released.
	 */
	protected void pointerReleased(int x, int y) {
		// Resetting firstDrag ends drag mode, so paint and scrollPage stop using lastScrollY.
		firstDrag = true;
		lastDragY = 0;
		lastPointerY = 0;
		boolean onScrollBar = false;
		if(this.isScrollable() && x >= getScreenWidth() - 6) {
			onScrollBar = true;
		}
		if(dragged || onScrollBar) {
		} else {
			focusIndex = this.findItemAt(x, y);
			Item item = this.getItem(focusIndex);
			if(item != null) {
				item.onPointerReleased(x - item.getX(), y - item.getY());
			}
		}
		dragged = false;


		super.pointerReleased(x, y);
	}
}
