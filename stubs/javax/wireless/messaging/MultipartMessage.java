/*
 * Stand-in for WMA 2.0's javax.wireless.messaging.MultipartMessage (JSR 205).
 */
package javax.wireless.messaging;

public interface MultipartMessage extends Message {
    void addMessagePart(MessagePart part);

    MessagePart[] getMessageParts();

    String getSubject();

    void setSubject(String subject);
}
