/*
 * Holds the static native entry points of a bound native library. The static initializer first
 * touches go.Seq and Contractsnative so their own initialization runs, then calls _init. Java runs
 * this initializer before any static native method here can be called, so _init always comes
 * before the setters and handlePOSMessage. The private constructor and the abstract declaration
 * keep the class from being instantiated.
 */
package privizo;

import contractsnative.CayanMiniNativeInterface;
import contractsnative.Contractsnative;
import contractsnative.MPosMessagesManager;
import contractsnative.PaymentStatusListener;
import contractsnative.StarPrintNative;

import go.Seq;

public abstract class Privizo {
    static {
        // Order matters here: the dependent packages are initialized before this package's own
        // _init runs.
        Seq.touch();
        Contractsnative.touch();
        _init();
    }
    
    private Privizo() {}

    // touch is called from other bound packages to initialize this package
    public static void touch() {}
    
    private static native void  _init();

    public static native SentryProxy setDefaultSentryLogger(String dsn);

    public static native void setCayanMiniNativeProvider(CayanMiniNativeInterface cayanProvider);

    public static native void setStarPrintNative(StarPrintNative starPrint);

    public static native void setPosMessagesManager(MPosMessagesManager posMessagesManager);

    public static native void setPaymentProvider(String paymentProvider);

    public static native void setPrintingProvider(String printingProvider);

    public static native void setNativeAppSchemaURL(String urlScheme);

    public static native void setPaymentStatusListener(PaymentStatusListener paymentStatusListener);

    public static native String handlePOSMessage(String msg);
    
}
