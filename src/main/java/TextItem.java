/*
 * Focusable wrapper that forwards activation, painting, sizing and key presses to the item it
 * holds, and draws a frame around its content.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Focusable item whose calls are forwarded to the item it wraps.
 */
public final class TextItem extends Item
{
	private final Item item;
	
	public TextItem(final Item item)
	{
		this.item = item;
	}
	
	protected final void onActivate()
	{
		// The wrapped item changes state before the superclass handles activation.
		item.setActive(true);
		super.onActivate();
	}
	
	protected final void onDeactivate()
	{
		item.setActive(false);
		super.onDeactivate();
	}
	
	protected final void paintContent(final Graphics g, final BaseTheme theme,
			final int width, final int height, final boolean focused)
	{
		drawFrame(g, theme, 0, width, height, focused);
		// The frame comes first so the content paints over it.
		item.paintContent(g, theme, width, height, focused);
	}
	
	public final int[] computePreferredSize(final BaseTheme theme,
			final int availableWidth, final int availableHeight)
	{
		return item.computePreferredSize(theme, availableWidth, availableHeight);
	}
	
	public final boolean isFocusable()
	{
		return true;
	}
	
	public final void onKeyPressed(final int keyCode)
	{
		// Key code -8 is kept from the wrapped item but still reaches the superclass.
		if (keyCode != -8)
		{
			item.onKeyPressed(keyCode);
		}
		super.onKeyPressed(keyCode);
	}
	
	public final void onPointerPressed(final int x, final int y)
	{
		// The screen is refreshed before the superclass handles the press.
		ThemeManager.getCurrentScreen().refresh();
		super.onPointerPressed(x, y);
	}
	
	public final void onPointerDragged(int x, int y) {
		super.onPointerDragged(x, y);
	}
	
	public final void onPointerReleased(int x, int y) {
		super.onPointerReleased(x, y);
	}
}
