/*
 * Stand-in for WMA 2.0's javax.wireless.messaging.MessagePart (JSR 205).
 */
package javax.wireless.messaging;

public class MessagePart {
    private final byte[] content;
    private final String mimeType, contentId, encoding;

    /**
     * Drops contentLocation, unlike WMA's MessagePart, which returns it from getContentLocation.
     */
    public MessagePart(byte[] contents, int offset, int length, String mimeType, String contentId,
            String contentLocation, String enc) {
        content = new byte[length];
        System.arraycopy(contents, offset, content, 0, length);
        this.mimeType = mimeType;
        this.contentId = contentId;
        this.encoding = enc;
    }

    public byte[] getContent() { return content; }

    public String getMIMEType() { return mimeType; }

    public String getContentID() { return contentId; }

    public String getEncoding() { return encoding; }
}
