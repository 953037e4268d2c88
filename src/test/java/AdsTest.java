/*
 * Each test starts a local HTTP server that is told which ad replies to give, points the
 * emulator's HTTP proxy at its port, builds a TranslateScreen and waits until the ad has made it
 * four items. Assertions read either the text the Recorder captured while painting or the pixel
 * colour at the centre of item 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TranslateScreen shows a MobGold ad at item 1, or with none an Adfonic ad.
 */
public class AdsTest {
    private StandInServer server;

    @BeforeClass
    public static void boot() throws Exception {
        // Emulator.boot returns at once after its first call, so the MIDlet and the shared server
        // start only once per run.
        Emulator.boot();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
        // The proxy is a system property shared by every test, so it is pointed back at the server
        // Emulator booted.
        Emulator.useProxy(Emulator.server.getPort());
    }

    private TranslateScreen screenWithAds(String mobgold, String adfonic) throws Exception {
        // Stopping first means a second call within one test shuts down the previous server before
        // the next one starts.
        stop();
        // Port 0 lets the system pick a free port, which getPort then reports.
        server = new StandInServer(0, mobgold, adfonic);
        server.start();
        Emulator.useProxy(server.getPort());
        TranslateScreen screen = new TranslateScreen();
        Emulator.waitForAd(screen);
        return screen;
    }

    /** Returns the colour at the middle of item 1. */
    private static int middleOfAd(TranslateScreen screen) {
        Emulator.Recorder g = Emulator.paintInto(screen);
        Item ad = screen.getItem(1);
        return g.pixel(ad.getX() + ad.getWidth() / 2, ThemeManager.getTheme().getBoldLineHeight() + ad.getY() + ad.getHeight() / 2);
    }

    @Test
    public void mobGoldTextAdIsACentredLabel() throws Exception {
        TranslateScreen screen = screenWithAds("text", "text");
        assertTrue(Emulator.paint(screen).contains("\nStand-in text ad\n"));
        assertEquals(javax.microedition.lcdui.Graphics.HCENTER, screen.getItem(1).getHorizontalAlignment());
    }

    @Test
    public void mobGoldImageAdShowsItsBanner() throws Exception {
        TranslateScreen screen = screenWithAds("image", "text");
        assertSame(TranslateScreen.getAdImage(screen), screen.getItem(1));
        assertEquals(0x2060c0, middleOfAd(screen));
    }

    @Test
    public void withNoMobGoldAdTheAdfonicAdShows() throws Exception {
        TranslateScreen screen = screenWithAds("none", "text");
        assertTrue(Emulator.paint(screen).contains("\nStand-in Adfonic ad\n"));
        screen = screenWithAds("none", "image");
        assertEquals(0x2060c0, middleOfAd(screen));
    }

    @Test
    public void withNoServerTheScreenWorksWithoutAnAd() throws Exception {
        // The port is bound and then closed before the screen is built, so the proxy address
        // refuses connections and both ad requests fail.
        ServerSocket closed = new ServerSocket(0);
        Emulator.useProxy(closed.getLocalPort());
        closed.close();
        TranslateScreen screen = new TranslateScreen();
        Thread.sleep(1000);
        // Three items means no ad was inserted: only the input, the target and the result remain.
        assertEquals(3, screen.getItemCount());
        assertNotNull(Emulator.paint(screen));
    }
}
