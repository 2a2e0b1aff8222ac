// Stand-in for the Java side of the Go package contractsnative (bound with gomobile, not served).
package contractsnative;

/** Implemented in Java: the Go side sends messages to the POS page through it. */
public interface MPosMessagesManager {
    void sendIndependentMessage(String message);
}
