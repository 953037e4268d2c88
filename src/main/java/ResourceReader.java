import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads resources of the application's jar.
 */
public final class ResourceReader {

    private ResourceReader() {
    }

    /**
     * Returns the resource's text, read as UTF-8, or "" when there is no such resource.
     */
    public static String readText(String path) {
        InputStream in = ResourceReader.class.getResourceAsStream(path);
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            Log.logWarning("Cannot read " + path + ": " + e);
            return "";
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
