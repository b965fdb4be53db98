/*
 * Stand-in for WMA 2.0's javax.wireless.messaging.MessageConnection (JSR 205): the message types
 * the app asks for, newMessage and send.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";
    String MULTIPART_MESSAGE = "multipart";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
