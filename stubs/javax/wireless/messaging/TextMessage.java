/* Stand-in for the phone's SMS (WMA, JSR 120) service: no registry serves it. */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);
}
