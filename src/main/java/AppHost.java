import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The base of every screen. It owns a full-screen canvas that paints the theme header with the
 * title, the screen's own content between header and tabs, the theme tabs with the two command
 * labels, and the memory overlay. Device keys reach the screen as the negated game action (-1 up,
 * -6 down, -2 left, -5 right, -8 fire) or as their own positive code; the soft keys, and taps on
 * the tabs, run onLeftCommand and onRightCommand. Pointer positions reach the screen relative to
 * the content area.
 */
public abstract class AppHost {
	/** Device key codes of the left and right soft keys. */
	private static final int SOFT_LEFT = -6;
	private static final int SOFT_RIGHT = -7;

	final HostCanvas canvas;
	private String title;
	private String leftCommand;
	private String rightCommand;

	public AppHost() {
		canvas = new HostCanvas(this);
	}

	/**
	 * Shows this screen; a pending AppConfig.message is shown to the user first.
	 */
	public void show() {
		ThemeManager.setCurrentScreen(this);
		Display display = Display.getDisplay(AppConfig.midlet);
		String message = AppConfig.message;
		AppConfig.message = null;
		if (message != null) {
			display.setCurrent(new Alert(null, message, null, null), canvas);
		} else {
			display.setCurrent(canvas);
		}
		canvas.repaint();
	}

	public void refresh() {
		canvas.repaint();
	}

	/**
	 * Repaints an area given in content coordinates.
	 */
	public void repaintArea(int x, int y, int width, int height) {
		canvas.repaint(x, y + getHeaderHeight(), width, height);
	}

	public void repaintAll() {
		canvas.repaint();
	}

	public void release() {
		ThemeManager.getKeyController().resetInput();
	}

	public void setTitle(String title) {
		this.title = title;
		canvas.repaint();
	}

	public void setCommands(String left, String right) {
		leftCommand = left;
		rightCommand = right;
		canvas.repaint();
	}

	public int getContentWidth() {
		return canvas.getWidth();
	}

	/**
	 * Returns the height of the content area between header and tabs.
	 */
	public int getViewHeight() {
		return canvas.getHeight() - getHeaderHeight() - getTabsHeight();
	}

	public int getScreenWidth() {
		return canvas.getWidth();
	}

	public int getWidth() {
		return canvas.getWidth();
	}

	private static int getHeaderHeight() {
		return ThemeManager.getTheme().getBoldLineHeight();
	}

	private static int getTabsHeight() {
		return ThemeManager.getTheme().getSmallLineHeight();
	}

	/**
	 * Paints the content area, with the origin at its top left corner.
	 */
	protected abstract void paint(Graphics g);

	protected void sizeChanged(int width, int height) {
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	/**
	 * A held key starts the screen's scrolling.
	 */
	protected void keyRepeated(int keyCode) {
		startScrolling(keyCode);
	}

	protected void handleKeyReleased(int keyCode) {
		keyReleased(keyCode);
	}

	protected void startScrolling(int keyCode) {
	}

	protected void stopScrolling(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void onLeftCommand() {
	}

	protected void onRightCommand() {
	}

	protected static boolean intersectsClip(Graphics g, int x, int y, int width, int height) {
		return x < g.getClipX() + g.getClipWidth() && x + width > g.getClipX()
				&& y < g.getClipY() + g.getClipHeight() && y + height > g.getClipY();
	}

	/**
	 * Returns the screen's key code: the negated game action, or the device code of a key that has
	 * none.
	 */
	static int toScreenKey(Canvas canvas, int keyCode) {
		int action = canvas.getGameAction(keyCode);
		return action == 0 ? keyCode : -action;
	}

	/**
	 * The canvas that shows one screen.
	 */
	static final class HostCanvas extends Canvas {
		private final AppHost host;
		private boolean tabPressed;

		HostCanvas(AppHost host) {
			this.host = host;
			setFullScreenMode(true);
		}

		protected void paint(Graphics g) {
			BaseTheme theme = ThemeManager.getTheme();
			int width = getWidth();
			int height = getHeight();
			int headerHeight = getHeaderHeight();
			int tabsHeight = getTabsHeight();
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipWidth = g.getClipWidth();
			int clipHeight = g.getClipHeight();

			g.setColor(theme.getBackgroundColor());
			g.fillRect(0, 0, width, height);
			g.clipRect(0, 0, width, headerHeight);
			theme.drawHeader(g, host.title == null ? "" : host.title, width, headerHeight);

			g.setClip(clipX, clipY, clipWidth, clipHeight);
			g.clipRect(0, headerHeight, width, height - headerHeight - tabsHeight);
			g.translate(0, headerHeight);
			host.paint(g);
			g.translate(0, -headerHeight);

			g.setClip(clipX, clipY, clipWidth, clipHeight);
			g.clipRect(0, height - tabsHeight, width, tabsHeight);
			g.translate(0, height - tabsHeight);
			theme.drawTabs(g, host.leftCommand == null ? "" : host.leftCommand, false,
					host.rightCommand == null ? "" : host.rightCommand, false, width, tabsHeight);
			g.translate(0, tabsHeight - height);

			g.setClip(clipX, clipY, clipWidth, clipHeight);
			AppConfig.memoryGraph.drawOverlay(g);
		}

		public void keyPressed(int keyCode) {
			if (keyCode == SOFT_LEFT) {
				host.onLeftCommand();
			} else if (keyCode == SOFT_RIGHT) {
				host.onRightCommand();
			} else {
				int key = toScreenKey(this, keyCode);
				host.keyPressed(key);
				if (!hasRepeatEvents()) {
					ThemeManager.getKeyController().start(host, key);
				}
			}
		}

		public void keyRepeated(int keyCode) {
			if (keyCode != SOFT_LEFT && keyCode != SOFT_RIGHT) {
				host.keyRepeated(toScreenKey(this, keyCode));
			}
		}

		public void keyReleased(int keyCode) {
			if (keyCode != SOFT_LEFT && keyCode != SOFT_RIGHT) {
				int key = toScreenKey(this, keyCode);
				ThemeManager.getKeyController().resetInput();
				host.stopScrolling(key);
				host.handleKeyReleased(key);
			}
		}

		public void pointerPressed(int x, int y) {
			tabPressed = y >= getHeight() - getTabsHeight();
			if (!tabPressed && y >= getHeaderHeight()) {
				host.pointerPressed(x, y - getHeaderHeight());
			}
		}

		public void pointerDragged(int x, int y) {
			if (!tabPressed && y >= getHeaderHeight()) {
				host.pointerDragged(x, y - getHeaderHeight());
			}
		}

		public void pointerReleased(int x, int y) {
			if (tabPressed) {
				if (y >= getHeight() - getTabsHeight()) {
					if (x < getWidth() / 2) {
						host.onLeftCommand();
					} else {
						host.onRightCommand();
					}
				}
			} else if (y >= getHeaderHeight()) {
				host.pointerReleased(x, y - getHeaderHeight());
			}
			tabPressed = false;
		}

		protected void sizeChanged(int width, int height) {
			host.sizeChanged(width, height);
		}
	}
}
