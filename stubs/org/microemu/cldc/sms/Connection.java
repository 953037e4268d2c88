// Stand-in for the emulator's "sms" protocol: messages sent through it are appended to the file
// named by the system property sms.outbox (default sms-outbox.txt) and printed to System.out.
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    private static final String PREFIX = "sms://";

    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        address = name.startsWith(PREFIX) ? name.substring(PREFIX.length()) : name;
        return this;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("Unsupported message type: " + type);
        }
        Text msg = new Text();
        msg.setAddress(address);
        return msg;
    }

    public void send(Message msg) throws IOException {
        if (!(msg instanceof TextMessage)) {
            throw new IOException("Only text messages are supported");
        }
        String to = msg.getAddress();
        if (to == null || to.length() == 0) {
            throw new IOException("No destination address");
        }
        String text = ((TextMessage) msg).getPayloadText();
        if (text == null) {
            text = "";
        }
        Writer out = new OutputStreamWriter(
                new FileOutputStream(System.getProperty("sms.outbox", "sms-outbox.txt"), true), "UTF-8");
        try {
            out.write("To: " + to + "\n" + text + "\n\n");
        } finally {
            out.close();
        }
        System.out.println("SMS to " + to + ": " + text);
    }

    public void close() {
    }

    private static final class Text implements TextMessage {

        private String address;
        private String text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
