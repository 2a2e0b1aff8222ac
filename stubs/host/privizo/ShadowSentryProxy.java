// Stand-in for the error-report side of the app's Go library (gomobile binding, not served): a
// Robolectric shadow of SentryProxy's natives. Reports stay on this machine: a flush logs what
// would be sent.
package privizo;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SentryProxy.class, isInAndroidSdk = false)
public class ShadowSentryProxy {
    private static final String TAG = "SentryProxy";
    private static int lastRefnum;

    public String dsn = "";
    public final Map<String, String> tags = new TreeMap<>();
    public final List<String> flushes = new ArrayList<>();

    @Implementation
    protected static synchronized int __New() {
        return ++lastRefnum;
    }

    @Implementation
    protected synchronized void sentrySetTag(String key, String value) {
        tags.put(key, value);
        Log.i(TAG, "tag " + key + "=" + value);
    }

    @Implementation
    protected synchronized void sentryFlush() {
        String report = "flush to " + dsn + " with tags " + tags + " (kept on this machine)";
        flushes.add(report);
        Log.i(TAG, report);
    }
}
