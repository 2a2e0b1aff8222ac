/*
 * Java handle for a native-side object identified by refnum. The public constructor gets a fresh
 * refnum from __New, and the package-private one adopts an existing refnum. Both constructors
 * register the pair with Seq. The static block touches Privizo, so its native initialization runs
 * before any SentryProxy method.
 */
package privizo;

import go.Seq;

import java.util.Arrays;

public final class SentryProxy implements Seq.Proxy {
    static { Privizo.touch(); }

    private final int refnum;

    /**
     * Raises the reference count that Seq keeps for this refnum, then returns the refnum itself.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    SentryProxy(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public SentryProxy() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    private static native int __New();
    
    public native void   sentryActivate();
    
    public native void   sentryAddBreadcrumbMsg(String requestId, String message);
    
    public native void   sentryError(Exception err);
    
    public native void   sentryFlush();
    
    public native void   sentryInfo(String message);
    
    public native void   sentryRecover(Exception err);
    
    public native void   sentrySetTag(String key, String value);
    

    @Override
    public boolean equals(Object o) {
        // Any two SentryProxy instances compare equal whatever their refnum. hashCode returns the
        // same constant for all of them, since Arrays.hashCode of an empty array is 1, so the two
        // methods stay consistent.
        if (o == null || !(o instanceof SentryProxy)) {
            return false;
        }
        SentryProxy that = (SentryProxy)o;

        return true;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override
    public String toString() {
        // Always yields "SentryProxy{}", because no fields are appended.
        StringBuilder b = new StringBuilder();
        b.append("SentryProxy").append("{");
        return b.append("}").toString();
    }
}
