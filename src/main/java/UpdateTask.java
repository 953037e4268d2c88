import java.util.TimerTask;

/**
 * Moves ShineGreenTheme's title ticker one step and repaints the current screen.
 */
final class UpdateTask extends TimerTask
{
	public final void run()
	{
		ShineGreenTheme.advanceScroll(ShineGreenTheme.scrollStep);

		if (Math.abs(ShineGreenTheme.getScrollOffset()) > ShineGreenTheme.getScrollMax())
		{
			ShineGreenTheme.resetScroll(0);
		}

		if (ShineGreenTheme.scrollingEnabled)
		{
			ThemeManager.getCurrentScreen().refresh();
		}
	}
}
