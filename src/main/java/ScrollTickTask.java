import java.util.TimerTask;

/**
 * Moves ShineHotPinkTheme's title ticker one step and repaints the current screen.
 */
final class ScrollTickTask extends TimerTask
{
	public final void run()
	{
		ShineHotPinkTheme.advanceScroll(ShineHotPinkTheme.scrollTickAmount);

		if (Math.abs(ShineHotPinkTheme.getScrollOffset()) > ShineHotPinkTheme.getOverflowWidth())
		{
			ShineHotPinkTheme.resetScroll(0);
		}

		if (ShineHotPinkTheme.scrollTickerEnabled)
		{
			ThemeManager.getCurrentScreen().refresh();
		}
	}
}
