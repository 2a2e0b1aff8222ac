// Stand-in for the Java side of the Go package contractsnative (bound with gomobile, not served).
package contractsnative;

/** Implemented in Java: the Go side hands printer commands to Star's SDK through it. */
public interface StarPrintNative {
    String handleDirectSDKPrint(String payload);

    String handlePassPrntByURL(String payload);
}
