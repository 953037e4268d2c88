import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends text messages through the Wireless Messaging API. The single shared instance is only
 * handed out when the API is present on the device.
 */
public final class SmsSender {

    private static SmsSender instance;

    private SmsSender() {
    }

    /**
     * Returns the shared sender.
     *
     * @throws ClassNotFoundException if the device has no Wireless Messaging API
     */
    public static synchronized SmsSender getInstance() throws ClassNotFoundException {
        Class.forName("javax.wireless.messaging.MessageConnection");
        if (instance == null) {
            instance = new SmsSender();
        }
        return instance;
    }

    /** Sends text as one SMS to number, for example "+15555550123". */
    public void send(String number, String text) throws IOException {
        MessageConnection conn = (MessageConnection) Connector.open("sms://" + number);
        try {
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setPayloadText(text);
            conn.send(msg);
        } finally {
            conn.close();
        }
    }
}
