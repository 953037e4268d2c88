/*
 * Holds application-wide settings, flags and runtime state as public static fields with defaults
 * set when the class loads. Any class reads and writes them directly instead of passing them
 * around.
 */
import javax.microedition.midlet.MIDlet;

public final class AppConfig {
  public static MIDlet midlet = null;
  public static MemoryGraphCanvas memoryGraph = null;
  public static int maxCacheSize = 128;
  public static int retryCount = 0;
  public static int errorCount = 0;
  public static boolean adsEnabled = true;
  public static boolean imagesEnabled = true;
  public static boolean cacheEnabled = true;
  public static boolean vibrateEnabled = true;
  public static boolean debugMode = false;
  public static boolean autoRefresh = true;
  public static String userAgent = "";
  /**
   * Computed once at class load by a case-insensitive match of the platform name against this
   * exact string, firmware suffix included. Any other firmware revision of the same model gives
   * false.
   */
  public static final boolean isSonyEricssonK610i = AppInfo.platformName.equalsIgnoreCase("SonyEricssonK610i/R1JC002");
  public static float xOffset = 0;
  public static float yOffset = 0;
  public static float velocity = 0;
  public static float friction = 0.98f;
  public static boolean paused = false;
  public static boolean exiting = false;
  public static boolean firstRun = true;
  public static boolean running = true;
  public static String baseUrl = "";
  public static boolean showGraph = false;
  public static boolean showGrid = false;
  public static boolean showVersion = false;
  public static boolean showMemoryText = false;
  /** Shown to the user by the next screen that shows, then cleared. */
  public static String message = null;
  /** Kilobytes received and sent by the last exchange, and the total of the session. */
  public static float downloadKb = 0;
  public static float uploadKb = 0;
  public static float transferRate = 0;
}
