// Stand-in for the Java side of the Go package contractsnative (bound with gomobile, not served).
package contractsnative;

/** The card reader provider the Go side may be given; the app passes none. */
public interface CayanMiniNativeInterface {
}
