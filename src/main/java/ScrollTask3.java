/*
 * Timer step for ShineRedTheme's title: advances it, returns it to zero past the overflow width,
 * and repaints when enabled.
 */
import java.util.TimerTask;

final class ScrollTask3 extends TimerTask
{
	public final void run()
	{
		ShineRedTheme.advanceScroll(ShineRedTheme.scrollSpeed);

		if (Math.abs(ShineRedTheme.getScrollOffset()) > ShineRedTheme.getOverflowWidth())
		{
			ShineRedTheme.resetScroll(0);
		}

		if (ShineRedTheme.scrollEnabled)
		{
			ThemeManager.getCurrentScreen().refresh();
		}
	}
}
