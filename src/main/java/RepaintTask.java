import java.util.TimerTask;

/**
 * Moves ShineBlueTheme's title ticker one step and repaints the current screen.
 */
final class RepaintTask extends TimerTask
{
	public final void run()
	{
		ShineBlueTheme.subtractScroll(ShineBlueTheme.scrollSpeed);

		if (Math.abs(ShineBlueTheme.getScrollOffset()) > ShineBlueTheme.getOverflowWidth())
		{
			ShineBlueTheme.resetScroll(0);
		}

		if (ShineBlueTheme.scrollEnabled)
		{
			ThemeManager.getCurrentScreen().refresh();
		}
	}
}
