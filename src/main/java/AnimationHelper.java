/*
 * Draws a twelve-dot spinner whose dots fade from a start colour towards the theme separator
 * colour, and runs one shared Timer that schedules a TickTask at a fixed period. All state is
 * static: start and stop create and cancel that timer, and drawSpinner reads the phase set through
 * setPhase to choose where the fade begins.
 */
import java.util.Timer;

import javax.microedition.lcdui.Graphics;

public final class AnimationHelper {

    private static Timer timer;
    private static int phase = 0;
    private static int interval = 166;

    public static void drawSpinner(Graphics g, BaseTheme theme, int x, int y, int width, int height, boolean useBgColor) {
        int diameter = Math.min(width, height);
        int slices = 12;
        int dotSize = diameter / 6;
        int radius = dotSize / 2;
        // The ring is sized from the smaller side and centred horizontally; e.g. width 60 and
        // height 40 give diameter 40, dots of 6, orbit 13 and cx = x + 27.
        double orbitRadius = diameter / 3;
        int cx = x + diameter / 2 - radius;
        int cy = y + diameter / 2 - radius;
        cx += (width - diameter) / 2;
        
        
        int bgColor;
        int sepColor;
        
        if (ThemeManager.getTheme() instanceof LightTheme) {
            bgColor = 0xFFFFFF;
            sepColor = theme.getSeparatorColor();
        } else if (ThemeManager.getTheme() instanceof SilverTheme) {
            bgColor = 0x000000;
            sepColor = theme.getSeparatorColor();
        } else {
            bgColor = theme.getBackgroundColor();
            sepColor = theme.getSeparatorColor();
        }

        int clockhandAngle;
        double theta;
        int dx;
        int dy;
        int t;
        
        int bgR = (bgColor >> 16) & 0xFF;
        int bgG = (bgColor >> 8) & 0xFF;
        int bgB = bgColor & 0xFF;
        int sepR = (sepColor >> 16) & 0xFF;
        int sepG = (sepColor >> 8) & 0xFF;
        int sepB = sepColor & 0xFF;
        
        // Deltas use integer division, so the furthest dot, t = 11, reaches start + 11 × delta
        // rather than the separator colour itself.
        int dR = (sepR - bgR) / slices;
        int dG = (sepG - bgG) / slices;
        int dB = (sepB - bgB) / slices;
        
        for (int i = 1; i <= slices; i++) {
            // Slice 3 maps to 0 degrees (right), slice 12 to 90 (top) and slice 6 to 270 (bottom),
            // stepping clockwise like a clock face; dy is negated because screen y grows downward.
            clockhandAngle = ((i - 3) * -30 + 360) % 360;
            theta = Math.toRadians(clockhandAngle);
            dx = (int)MathUtil.round(Math.cos(theta) * orbitRadius);
            dy = -(int)MathUtil.round(Math.sin(theta) * orbitRadius);
            // the dot at the current phase gets the background colour, the others fade towards the separator colour
            t = (i - phase + slices) % slices;
            g.setColor(bgR + t * dR, bgG + t * dG, bgB + t * dB);
            g.fillRoundRect(cx + dx, cy + dy, dotSize, dotSize, dotSize, dotSize);
        }
    }

    public static void start() {
        if (timer == null) {
            timer = new Timer();
            TickTask t = new TickTask();
            // Only one timer exists at a time; a second start call leaves it running and just
            // prints a message.
            timer.schedule(t, 0, interval);
        } else {
            System.out.println("Timer je vec Aktivan");
        }
    }

    public static void stop() {
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer cannot schedule again, so the field is cleared and the next start
            // builds a new one.
            timer = null;
        }
    }

    public static void resetInterval(int ms) {
        interval = 150 + 16;
    }

    public static boolean isRunning() {
        return timer != null;
    }

    static int setPhase(int p) {
        return phase = p;
    }

    static int getPhase() {
        return phase;
    }
}
