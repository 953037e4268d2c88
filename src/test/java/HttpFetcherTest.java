/*
 * Starts a local HttpServer on a free port before each test and routes the emulator's proxy to it,
 * so HttpFetcher2 requests to made-up hosts all reach this one server. The handler appends one
 * line per request to seen and answers by path: a 302 for /old, batches of Set-Cookie headers
 * under /c/, and otherwise "body of <path>" with an Etag header. Tests check what the fetcher
 * returns and, through last(), what it sent. After each test the emulator's own proxy port is
 * restored before the server stops.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * HttpFetcher2 and CookieStore against a local server reached through the emulator's proxy.
 */
public class HttpFetcherTest {
    /**
     * The host is never resolved; the proxy delivers every request to the local server, which sees
     * it as an absolute URI.
     */
    private static final String HOST = "http://www.example.test";

    /**
     * seen is locked on every access because handler threads write it while the test thread reads
     * it.
     */
    private HttpServer server;
    /** One line per request: method, absolute URI, Cookie header, Content-Type, body. */
    private final List<String> seen = new ArrayList<String>();

    @BeforeClass
    public static void boot() throws Exception {
        Emulator.boot();
    }

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress when the proxy is
        // set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) {
                try {
                    InputStream in = ex.getRequestBody();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // The whole body is read before answering, so POST form data appears in the
                    // logged line.
                    for (int b; (b = in.read()) != -1;) {
                        body.write(b);
                    }
                    String path = ex.getRequestURI().getPath();
                    synchronized (seen) {
                        // Missing headers print as "null", and an empty body leaves a trailing
                        // space; the expected strings depend on both.
                        seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Cookie")
                                + " " + ex.getRequestHeaders().getFirst("Content-Type") + " " + body);
                    }
                    int code = 200;
                    if (path.equals("/old")) {
                        code = 302;
                        ex.getResponseHeaders().add("Location", "/new");
                    } else if (path.equals("/c/set1")) {
                        // Each cookie tests one rule: no attributes, a matching path, a foreign
                        // domain, a non-matching path, Max-Age=0, a past expiry and the request's
                        // own domain.
                        for (String c : new String[] { "a=1", "b=2; Path=/c", "c=3; Domain=.other.test", "d=4; Path=/elsewhere",
                                "e=5; Max-Age=0", "f=6; Expires=Wed, 09-Jun-2021 10:18:14 GMT", "g=7; Domain=.example.test" }) {
                            ex.getResponseHeaders().add("Set-Cookie", c);
                        }
                    } else if (path.equals("/c/set3")) {
                        // "h=8, i=9" puts two cookies in one header; s is Secure; x and y test
                        // domain matching from a host that contains example.test but does not end
                        // with it.
                        for (String c : new String[] { "h=8, i=9", "s=1; Secure", "x=2; Domain=.example.test", "y=3; Domain=.other.test" }) {
                            ex.getResponseHeaders().add("Set-Cookie", c);
                        }
                    } else if (path.equals("/c/set2")) {
                        ex.getResponseHeaders().add("Set-Cookie", "a=9");
                        ex.getResponseHeaders().add("Set-Cookie", "g=0; Domain=.example.test; Max-Age=0");
                    }
                    byte[] out = ("body of " + path).getBytes("UTF-8");
                    ex.getResponseHeaders().add("Etag", "tag1");
                    // A length of -1 sends no body for the redirect; every other answer gives its
                    // exact length.
                    ex.sendResponseHeaders(code, code == 302 ? -1 : out.length);
                    OutputStream os = ex.getResponseBody();
                    if (code != 302) {
                        os.write(out);
                    }
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        server.start();
        Emulator.useProxy(server.getAddress().getPort());
    }

    @After
    public void stop() {
        // Pointing the proxy back at Emulator.server keeps later tests reaching the emulator's own
        // server.
        Emulator.useProxy(Emulator.server.getPort());
        server.stop(0);
    }

    private String last() {
        synchronized (seen) {
            return seen.get(seen.size() - 1);
        }
    }

    @Test
    public void getsTheBodyCodeAndHeaders() throws Exception {
        HttpFetcher2 fetcher = new HttpFetcher2();
        byte[] body = fetcher.loadBytes(HOST + "/page?x=1");
        assertEquals("body of /page", new String(body, "UTF-8"));
        assertEquals(200, fetcher.getResponseCode());
        assertEquals("tag1", fetcher.getHeaders().get("Etag"));
        assertEquals("GET " + HOST + "/page?x=1 null null ", last());
    }

    @Test
    public void postsTheParametersAsAForm() throws Exception {
        HttpFetcher2 fetcher = new HttpFetcher2();
        // Any parameter turns the request into a form POST; the space, "&" and the euro sign test
        // encoding, the euro as three UTF-8 bytes in lower-case hex.
        fetcher.getParams().put("q", "a b&c");
        fetcher.getParams().put("n", "1");
        fetcher.getParams().put("e", "\u20ac");
        assertEquals("body of /form", new String(fetcher.loadBytes(HOST + "/form"), "UTF-8"));
        String[] parts = last().split(" ");
        assertEquals("POST " + HOST + "/form null application/x-www-form-urlencoded", parts[0] + " " + parts[1] + " " + parts[2] + " " + parts[3]);
        // The pairs are compared as a set, since the test does not depend on their order.
        assertEquals(new HashSet<String>(Arrays.asList("q=a%20b%26c", "n=1", "e=%e2%82%ac")), new HashSet<String>(Arrays.asList(parts[4].split("&"))));
    }

    @Test
    public void followsARelativeRedirectToTheSameHost() throws Exception {
        HttpFetcher2 fetcher = new HttpFetcher2();
        assertEquals("body of /new", new String(fetcher.loadBytes(HOST + "/old"), "UTF-8"));
        assertEquals(200, fetcher.getResponseCode());
        // Exactly two requests, /old then /new, show the redirect was followed once, relative to
        // the same host.
        assertEquals(2, seen.size());
        assertEquals("GET " + HOST + "/new null null ", last());
    }

    @Test
    public void storesAcceptedCookiesAndSendsThemInOneHeader() throws Exception {
        HttpFetcher2 fetcher = new HttpFetcher2();
        fetcher.loadBytes(HOST + "/c/set1");
        // refused: another domain, a path the file does not start with, max-age=0, a past expiry
        fetcher.loadBytes(HOST + "/c/set2");
        // Of set1's seven cookies only a, b and g come back; b's Path=/c matches /c/set2.
        assertEquals("GET " + HOST + "/c/set2 a=1; b=2; g=7 null ", last());
        // a=9 replaces a=1; g with max-age=0 drops the stored g
        fetcher.loadBytes(HOST + "/c/x");
        // The replacing a=9 is sent after b.
        assertEquals("GET " + HOST + "/c/x b=2; a=9 null ", last());

        // cookies without a domain go to any host; c=3 (domain .other.test) was not kept
        fetcher.loadBytes("http://www.other.test/c/x");
        assertEquals("GET http://www.other.test/c/x b=2; a=9 null ", last());
        new HttpFetcher2().loadBytes(HOST + "/c/x");
        // A fresh HttpFetcher2 sends no Cookie header, so cookies stored by the first fetcher are
        // not shared with it.
        assertEquals("GET " + HOST + "/c/x null null ", last());
    }

    @Test
    public void cookiesGoOnlyToTheirDomainAndSecureOnesOnlyOverHttps() throws Exception {
        HttpFetcher2 fetcher = new HttpFetcher2();
        // two cookies in one header; x is for a domain this host only contains
        fetcher.loadBytes("http://www.example.test.other.test/c/set3");
        fetcher.loadBytes("http://www.other.test/c/x");
        assertEquals("GET http://www.other.test/c/x h=8; i=9; y=3 null ", last());
        fetcher.loadBytes("http://www.another.test/c/x");
        assertEquals("GET http://www.another.test/c/x h=8; i=9 null ", last());
        fetcher.loadBytes(HOST + "/c/x");
        assertEquals("GET " + HOST + "/c/x h=8; i=9 null ", last());
    }

    @Test
    public void adfonicRequestCarriesAgeGenderAndTags() throws Exception {
        try {
            // Whatever request(null) throws is ignored; only the recorded request line is checked.
            new AdfonicAdService("space", "30", "m", "a b").request(null);
        } catch (Exception notAnAd) {
        }
        // The space after the tags shows p.tags is the last query parameter, with "a b" encoded as
        // %20.
        assertTrue(last(), last().contains("&u.age=30&u.gender=m&p.tags=a%20b "));
    }
}
