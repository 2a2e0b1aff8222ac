// Stand-in for the Java side of the Go package contractsnative (bound with gomobile, not served).
package contractsnative;

public abstract class Contractsnative {
    private Contractsnative() {}

    // touch is called by the bound packages to initialize this one
    public static void touch() {}
}
