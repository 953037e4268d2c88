import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

/**
 * Keeps cookies from Set-Cookie headers and adds them to later requests whose host matches.
 */
public final class CookieStore {

    private Vector cookies = new Vector();
    private long bytesTransferred;

    protected final void addCookieHeaders(HttpFetcher2 fetcher,
            HttpConnection connection) throws IOException {

        Cookie cookie;
        // All cookies go in one header, since setting it again would replace it.
        StringBuffer header = new StringBuffer();

        for (int i = 0; i < cookies.size(); i++) {
            cookie = (Cookie) cookies.elementAt(i);
            // An expiry of 0 or below means the cookie never expires by time.
            if (cookie.getExpires() > 0
                    && cookie.getExpires() < System.currentTimeMillis()) {
                // The next cookie moves into this index.
                removeCookie(cookie);
                i--;
                continue;
            }

            // The host must be the domain or end with it; a secure cookie goes over https only.
            if (cookie.getDomain() != null && !("." + connection.getHost()).endsWith(cookie.getDomain())
                    || cookie.isSecure() && !"https".equals(connection.getProtocol())) {
                continue;
            }

            header.append(header.length() == 0 ? "" : "; ").append(cookie.toString());

        }
        if (header.length() > 0) {
            connection.setRequestProperty("Cookie", header.toString());
        }
    }

    /**
     * Copies every response header into the fetcher's header table. Each Set-Cookie value is split
     * on ';'. A name=value part that is not a known attribute starts a new cookie and stores the
     * previous one first; attributes seen before any cookie are ignored.
     */
    protected final void storeCookies(HttpFetcher2 fetcher, HttpConnection connection) throws IOException {

        String key;
        String value;

        for (int i = 0; (key = connection.getHeaderFieldKey(i)) != null; i++) {
            value = connection.getHeaderField(i);
            fetcher.getHeaders().put(key, value);

            if (key.toUpperCase().equals("SET-COOKIE")) {
                Cookie cookie = null;
                String[] cookieParts;
                try {
                    cookieParts = StringUtils.split(value.trim(), ';', true);

                    for (int j = 0; j < cookieParts.length; j++) {
                        String part = cookieParts[j];

                        //Find the location of '=' and ','
                        int firstEqual = part.indexOf('=');
                        int lastEqual = part.lastIndexOf('=');
                        int lastComma = part.lastIndexOf(',');

                        //If there are multiple values in the string, we need to separate them
                        if (firstEqual >= 0 && lastEqual >= 0 && firstEqual != lastEqual && lastComma >= 0 && lastComma > firstEqual) {
                            cookieParts[j--] = part.substring(lastComma + 1).trim();
                            part = part.substring(0, lastComma).trim();
                        }

                        String[] elements = StringUtils.split(part, '=', true);
                        // Only parts that split into exactly two pieces are used, so a value
                        // containing '=' is ignored; the bare Secure attribute has one piece.
                        if (elements != null && (elements.length == 2
                                || elements.length == 1 && elements[0].trim().toLowerCase().equals("secure"))) {

                            if (elements[0].trim().toLowerCase().equals("comment")) {
                                // COMMENT =  "string"
                                if (cookie != null) {
                                    cookie.setComment(elements[1]);
                                }
                            } else if (elements[0].trim().toLowerCase().equals("domain")) {
                                // DOMAIN = ".example.com"
                                if (cookie != null) {
                                    cookie.setDomain(elements[1]);
                                }
                            } else if (elements[0].trim().toLowerCase().equals("max-age")) {
                                // MAX-AGE = number     <-- in seconds
                                if (cookie != null) {
                                    cookie.setMaxAge(elements[1]);
                                }
                            } else if (elements[0].trim().toLowerCase().equals("expires")) {
                                // EXPIRES = Wdy, DD-Mon-yy HH:MM:SS GMT
                                if (cookie != null) {
                                    cookie.setExpires(elements[1]);
                                }
                            } else if (elements[0].trim().toLowerCase().equals("path")) {
                                // PATH = /; or /Folder; or /File;
                                if (cookie != null) {
                                    cookie.setPath(elements[1]);
                                }
                            } else if (elements[0].trim().toLowerCase().equals("secure")) {
                                // Specify that the cookie should only be sent if we are secureConnection
                                if (cookie != null) {
                                    cookie.setSecure(true);
                                }
                            } else if (elements[0].trim().toLowerCase().equals("version")) {
                                // VERSION = "1" for Netscape Spec
// unsupported attribute
                            } else if (elements[0].trim().toLowerCase().startsWith("$")) {
// unsupported attribute
                            } else {
                                // Everything else is a cookie
                                if (cookie != null) {
                                    addCookie(cookie, connection);
                                }
                                if (elements.length == 2) {
                                    cookie = new Cookie();
                                    cookie.setName(elements[0]);
                                    cookie.setValue(elements[1]);
                                }
                            }
                        }
                    }
                    if (cookie != null) {
                        addCookie(cookie, connection);
                    }
                } catch (Exception e) {
                    // Any parse failure is rethrown with the raw header value.
                    throw new RequestException("Failed to parse cookie: " + value, e);
                }
            }
        }

    }

    /**
     * Rejects a path not starting with "/", a domain not starting with ".", a domain whose last
     * '.' is below index 2 (".a.com" passes, ".com" fails), and a domain the host does not end with.
     */
    private void addCookie(Cookie cookie, HttpConnection connection) {

        // Don't save cookies of unacceptable paths or domains
        if ((cookie.getPath() != null && !cookie.getPath().startsWith("/"))
                || (cookie.getDomain() != null && !cookie.getDomain().startsWith("."))
                || (cookie.getDomain() != null && cookie.getDomain().lastIndexOf('.') < 2)
                || (cookie.getDomain() != null && !("." + connection.getHost()).endsWith(cookie.getDomain()))) {
            return;
        }

        // A null file is treated as the root path.
        String file = (connection.getFile() == null) ? "/"
                : connection.getFile();

        if (cookie.getPath() != null && !file.startsWith(cookie.getPath())) {
            //Filter out paths that aren't applicable to this connection
            return;
        }

        //If there is already a cookie for this domain,path and name,
        //we need to delete the old one
        if (cookies.contains(cookie)) {
            // We must 'overwrite' the old cookie value (if any)
            removeCookie((Cookie) cookies.elementAt(cookies.indexOf(cookie)));
        }

        // If zero lifespan, don't add cookie
        if (cookie.getMaxAge() == 0) {
            return;
        }

        if (cookie.getExpires() > 0
                && cookie.getExpires() < System.currentTimeMillis()) {
            return;
        }
        cookies.addElement(cookie);
    }

    private void removeCookie(Cookie cookie) {

        cookies.removeElement(cookie);
    }

    protected final void addBytesTransferred(long count) {

        bytesTransferred += count;
    }
}
