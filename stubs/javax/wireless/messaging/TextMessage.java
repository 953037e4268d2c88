// Stand-in for the WMA (JSR 120) TextMessage interface; only the members the app uses.
package javax.wireless.messaging;

public interface TextMessage extends Message {

    String getPayloadText();

    void setPayloadText(String text);
}
