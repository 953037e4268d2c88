import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts, once per test run, the stand-in server and the real MIDlet in MicroEmulator's headless
 * device, with the emulator's HTTP proxy pointed at the server; then drives and paints screens.
 */
final class Emulator {
    /** Device key codes of MicroEmulator's default phone. */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static StandInServer server;
    static TranslatorMIDlet midlet;
    static AppHost firstScreen;
    static String firstScreenText;

    static synchronized void boot() throws Exception {
        if (server != null) {
            return;
        }
        server = new StandInServer(0, "text", "text");
        server.start();
        useProxy(server.getPort());
        System.setProperty("sms.outbox", "target/sms-outbox.txt");
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "TranslatorMIDlet" });
        midlet = (TranslatorMIDlet) AppConfig.midlet;
        firstScreen = ThemeManager.getCurrentScreen();
        firstScreenText = paint(firstScreen);
    }

    static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    static Displayable current() {
        return Display.getDisplay(AppConfig.midlet).getCurrent();
    }

    /** Presses and releases a device key on the screen shown last. */
    static void press(final int keyCode) {
        final AppHost.HostCanvas canvas = ThemeManager.getCurrentScreen().canvas;
        serially(new Runnable() {
            public void run() {
                canvas.keyPressed(keyCode);
                canvas.keyReleased(keyCode);
            }
        });
    }

    /**
     * Runs the task on the device's event thread, as key events and paints run, and waits for it.
     */
    static void serially(final Runnable task) {
        final Throwable[] thrown = new Throwable[1];
        final boolean[] done = new boolean[1];
        Display.getDisplay(AppConfig.midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    thrown[0] = t;
                }
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            while (!done[0]) {
                try {
                    done.wait();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        if (thrown[0] instanceof RuntimeException) {
            throw (RuntimeException) thrown[0];
        } else if (thrown[0] != null) {
            throw (Error) thrown[0];
        }
    }

    /** Paints the screen; returns the text drawn, one run a line. */
    static String paint(AppHost screen) {
        return paintInto(screen).text.toString();
    }

    /** Paints the screen; the Recorder holds the text and the pixels drawn. */
    static Recorder paintInto(AppHost screen) {
        final AppHost.HostCanvas canvas = screen.canvas;
        final Recorder g = new Recorder(new J2SEMutableImage(canvas.getWidth(), canvas.getHeight()));
        serially(new Runnable() {
            public void run() {
                canvas.paint(g);
            }
        });
        return g;
    }

    static void waitFor(String what, Condition condition) throws Exception {
        for (int i = 0; i < 200 && !condition.met(); i++) {
            Thread.sleep(50);
        }
        if (!condition.met()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** Waits until the screen's ad has been put in, its fourth item. */
    static void waitForAd(final TranslateScreen screen) throws Exception {
        waitFor("the ad", new Condition() {
            public boolean met() {
                return screen.getItemCount() == 4;
            }
        });
    }

    interface Condition {
        boolean met() throws Exception;
    }

    /** Paints into an image and keeps the text drawn. */
    static final class Recorder extends J2SEDisplayGraphics {
        final StringBuffer text = new StringBuffer();
        final J2SEMutableImage image;

        Recorder(J2SEMutableImage image) {
            super(graphicsOf(image), image);
            this.image = image;
        }

        /** Returns the 0xRRGGBB colour painted at (x, y). */
        int pixel(int x, int y) {
            return ((BufferedImage) image.getImage()).getRGB(x, y) & 0xFFFFFF;
        }

        private static Graphics2D graphicsOf(J2SEMutableImage image) {
            Graphics2D g = (Graphics2D) ((BufferedImage) image.getImage()).getGraphics();
            g.setClip(0, 0, image.getWidth(), image.getHeight());
            return g;
        }

        public void drawString(String s, int x, int y, int anchor) {
            text.append(s).append('\n');
            super.drawString(s, x, y, anchor);
        }

    }
}
