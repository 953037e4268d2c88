/**
 * Log severity levels.
 */
public final class LogLevel {
	/**
	 * Debug severity log level.
	 */
	public static final LogLevel DEBUG = new LogLevel("Debug", 1);

	/**
	 * Info severity log level.
	 */
	public static final LogLevel INFO = new LogLevel("Info", 2);

	/**
	 * Warn severity log level.
	 */
	public static final LogLevel WARN = new LogLevel("Warn", 3);

	/**
	 * Error severity log level.
	 */
	public static final LogLevel ERROR = new LogLevel("Error", 4);

	private String label;
	/**
	 * The level rises with severity, from 1 for debug to 4 for error. toString returns the label,
	 * not the number.
	 */
	protected final int level;

	static {
		new LogLevel("Off", 5);
	}

	private LogLevel(String label, int level) {
		this.label = label;
		this.level = level;
	}

	/**
	 * Returns the label for this log level.
	 */
	public final String toString() {
		return label;
	}
}
