import java.util.TimerTask;

/**
 * Moves AnimationHelper's spinner one slice on and repaints the current screen.
 */
final class TickTask extends TimerTask
{
	public final void run()
	{
		AnimationHelper.setPhase((AnimationHelper.getPhase() + 1) % 12);
		ThemeManager.getCurrentScreen().refresh();
	}
}
