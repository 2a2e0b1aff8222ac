// Stand-in for the Java side of the Go package contractsnative (bound with gomobile, not served).
package contractsnative;

/** A listener the Go side may be given for payment status changes; the app sets none. */
public interface PaymentStatusListener {
}
