/*
 * JSR-120 also declares getPayloadText.
 */
package javax.wireless.messaging;

/**
 * Stand-in for the JSR-120 text message: only the member the SMS screens call.
 */
public interface TextMessage extends Message {
    void setPayloadText(String text);
}
