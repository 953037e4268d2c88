import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds a URL and parameters; subclasses supply the method and response parsing.
 */
public abstract class UrlRequest {

    private String url;

    private Hashtable parameters;

    public UrlRequest() {
        parameters = new Hashtable();
    }

    public String getFullUrl() {

        StringBuffer sb = new StringBuffer(url);
        sb.append('?');
        sb.append(buildQueryString());
        return sb.toString();
    }

    public abstract String getMethod();

    public abstract Event parseResponse(InputStream inputStream)
            throws IOException;

    /**
     * User method which sets the URL sends a request to.
     */
    public void setUrl(final String url) {

        this.url = url;
    }

    /**
     * User method which adds a parameter to the request.
     */
    public void putParameter(final String key, final String value) {

        parameters.put(key, value);
    }

    /**
     * User method which removes a parameter of the given key from the request.
     */
    public void removeParameter(final String key) {

        parameters.remove(key);
    }

    /**
     * Order follows Hashtable enumeration, not insertion order. Only values are UTF-8 encoded;
     * names are appended as they are.
     */
    public String buildQueryString() {

        StringBuffer queryString = new StringBuffer();

        for (Enumeration enu = parameters.keys(); enu.hasMoreElements();) {
            String name = enu.nextElement().toString();

            if (queryString.length() > 0) {
                queryString.append('&');
            }

            queryString.append(name);
            queryString.append('=');

            queryString.append(ErrorResult.encode(parameters.get(name).toString(), "UTF-8"));
        }
        return queryString.toString();
    }
}
