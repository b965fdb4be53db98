/*
 * Stand-in for the phone's SMS sending: MicroEmulator's Connector opens "sms://..." through the
 * class org.microemu.cldc.sms.Connection (a ConnectionImplementation). Each sent message becomes one file
 * in the outbox folder named by the system property "outbox.dir" (default target/outbox):
 * address, subject, then the text or one block per part. A non-text part's bytes go to a file beside it,
 * named after the message file and the part ("<message>-<n>.png"), which the part's line names.
 */
package org.microemu.cldc.sms;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Each connection keeps only the address it was opened with, which newMessage copies into each
 * message; a static counter shared by all connections and the current time together name each
 * outbox file.
 */
public class Connection implements ConnectionImplementation, MessageConnection {
    private static int sent;
    private String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        Connection c = new Connection();
        c.address = name;
        return c;
    }

    public Message newMessage(String type) {
        Msg m;
        if (TEXT_MESSAGE.equals(type)) {
            m = new Text();
        } else if (MULTIPART_MESSAGE.equals(type)) {
            m = new Multipart();
        } else {
            // The messaging API also creates binary messages, but this stub accepts only the text
            // and multipart types and throws IllegalArgumentException for binary ones.
            throw new IllegalArgumentException(type);
        }
        m.setAddress(address);
        return m;
    }

    public void send(Message msg) throws IOException {
        File dir = new File(System.getProperty("outbox.dir", "target/outbox"));
        dir.mkdirs();
        String name;
        synchronized (Connection.class) {
            name = System.currentTimeMillis() + "-" + (++sent);
        }
        StringBuilder sb = new StringBuilder("address: ").append(msg.getAddress()).append('\n');
        if (msg instanceof TextMessage) {
            sb.append("subject: \n\n").append(((TextMessage) msg).getPayloadText());
        } else {
            MultipartMessage mm = (MultipartMessage) msg;
            sb.append("subject: ").append(mm.getSubject()).append('\n');
            int n = 0;
            for (MessagePart p : mm.getMessageParts()) {
                sb.append("\npart: ").append(p.getMIMEType()).append(" id=").append(p.getContentID())
                        .append(" bytes=").append(p.getContent().length);
                n++;
                if (p.getMIMEType().startsWith("text/")) {
                    sb.append('\n').append(new String(p.getContent(), p.getEncoding())).append('\n');
                } else {
                    String type = p.getMIMEType();
                    String file = name + "-" + n + "." + type.substring(type.indexOf('/') + 1);
                    Files.write(new File(dir, file).toPath(), p.getContent());
                    sb.append(" file=").append(file).append('\n');
                }
            }
        }
        Files.write(new File(dir, name + ".txt").toPath(), sb.toString().getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Closing does nothing here, so the connection stays usable, unlike the messaging API, where
     * calls after close throw IOException.
     */
    public void close() {
    }

    private static class Msg implements Message {
        private String addr;

        public String getAddress() { return addr; }

        public void setAddress(String addr) { this.addr = addr; }
    }

    private static class Text extends Msg implements TextMessage {
        private String text;

        public String getPayloadText() { return text; }

        public void setPayloadText(String data) { text = data; }
    }

    private static class Multipart extends Msg implements MultipartMessage {
        private final List<MessagePart> parts = new ArrayList<MessagePart>();
        private String subject;

        public void addMessagePart(MessagePart part) { parts.add(part); }

        public MessagePart[] getMessageParts() { return parts.toArray(new MessagePart[0]); }

        public String getSubject() { return subject; }

        public void setSubject(String subject) { this.subject = subject; }
    }
}
