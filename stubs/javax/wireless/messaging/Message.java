/*
 * Stand-in for WMA's javax.wireless.messaging.Message (JSR 120/205), which MicroEmulator lacks.
 */
package javax.wireless.messaging;

public interface Message {
    String getAddress();

    void setAddress(String addr);
}
