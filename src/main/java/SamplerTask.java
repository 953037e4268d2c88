import java.util.TimerTask;
import java.util.Vector;

/**
 * Samples the used memory, in KB, into a MemoryGraphCanvas, keeping at most one sample per pixel
 * of the graph, and repaints the current screen while the graph shows.
 */
final class SamplerTask extends TimerTask
{
	private final MemoryGraphCanvas canvas;

	SamplerTask(MemoryGraphCanvas canvas)
	{
		this.canvas = canvas;
	}

	public final void run()
	{
		Runtime runtime = Runtime.getRuntime();
		long used = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
		Vector samples = MemoryGraphCanvas.getSamples(canvas);
		samples.addElement(new Long(used));
		while (samples.size() > MemoryGraphCanvas.getMaxSamples(canvas))
		{
			samples.removeElementAt(0);
		}
		canvas.memoryText = Long.toString(used);
		canvas.count++;
		AppHost screen = ThemeManager.getCurrentScreen();
		if (AppConfig.showGraph && screen != null)
		{
			screen.refresh();
		}
	}
}
