// Stand-in for gomobile's runtime class go.Seq, which ships with the app's Go library and is not
// served: only the members the bindings call. It counts the references Java hands to the Go side.
package go;

import java.util.HashMap;
import java.util.Map;

public class Seq {
    private static final Map<Integer, Integer> goRefs = new HashMap<>();

    /** A Java handle of a Go object, identified by its refnum. */
    public interface Proxy {
        int incRefnum();
    }

    // touch is called by the bound packages to initialize this one
    public static void touch() {}

    public static synchronized void incGoRef(int refnum, Proxy proxy) {
        goRefs.merge(refnum, 1, Integer::sum);
    }

    public static synchronized void trackGoRef(int refnum, Proxy proxy) {
        goRefs.putIfAbsent(refnum, 0);
    }
}
