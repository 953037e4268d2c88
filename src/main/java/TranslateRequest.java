import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A request to the translation service. Its answer holds the translation as the first element of
 * the first sentence: [[["dobro jutro","good morning",...]],...].
 */
public final class TranslateRequest extends UrlRequest {
    private static final String URL = "http://translate.google.com/translate_a/t";

    public TranslateRequest(String text, String targetLanguage) {
        setUrl(URL);
        putParameter("client", "t");
        putParameter("sl", "auto");
        putParameter("tl", targetLanguage);
        putParameter("text", text);
    }

    public String getMethod() {
        return "GET";
    }

    /**
     * Reads the translation into a RESULT event.
     */
    public Event parseResponse(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        int count;
        while ((count = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        try {
            JsonArray answer = new JsonArray(new JsonTokenizer(new String(out.toByteArray(), "UTF-8")));
            JsonArray sentence = (JsonArray) ((JsonArray) answer.get(0)).get(0);
            return new Event(Event.RESULT, (String) sentence.get(0));
        } catch (RecordException e) {
            throw new IOException("Bad answer: " + e.getMessage());
        } catch (RuntimeException e) {
            throw new IOException("Bad answer: " + e);
        }
    }
}
