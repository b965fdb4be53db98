/*
 * Stand-in for WMA's javax.wireless.messaging.TextMessage (JSR 120).
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    String getPayloadText();

    void setPayloadText(String data);
}
