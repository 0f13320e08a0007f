/*
 * The JSR-120 interface also has getAddress and getTimestamp.
 */
package javax.wireless.messaging;

/**
 * Stand-in for the JSR-120 message type, which Maven Central does not serve: only the member the
 * SMS screens call.
 */
public interface Message {
    void setAddress(String address);
}
