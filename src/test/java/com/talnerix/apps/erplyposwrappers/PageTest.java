/*
 * Base for the page tests. Before each test it clears the Injector's component and the recorded
 * shadow state, then opens a fresh page; after each test it closes the page unless a test has
 * already done so. The helpers read the app's output back from the scripts recorded by the shadow
 * WebView: the last wrapperInfo assignment, and the postMessage calls made since the previous
 * read.
 */
package com.talnerix.apps.erplyposwrappers;

import com.starmicronics.stario.StarIOPort;
import com.talnerix.apps.erplyposwrappers.di.Injector;
import com.talnerix.apps.erplyposwrappers.host.PosPage;
import com.talnerix.apps.erplyposwrappers.host.ShadowPageWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import privizo.ShadowPrivizo;

/** Starts the app with the page stand-in; each test gets a new process's Injector. */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTest {
    private static final String POST = "window.wrapperMessageChannel.port2.postMessage(";
    protected PosPage page;

    @Before
    public void openPage() throws Exception {
        Field component = Injector.class.getDeclaredField("component");
        component.setAccessible(true);
        component.set(Injector.INSTANCE, null);
        // Recorded scripts, StarIOPort state and payment shadow settings are reset before opening,
        // so each test records only its own start-up output.
        ShadowPageWebView.scripts.clear();
        StarIOPort.clear();
        ShadowPrivizo.reset();
        page = PosPage.open();
    }

    @After
    public void closePage() {
        // A test that closes the page itself sets page to null, which skips this close.
        if (page != null) {
            page.close();
        }
    }

    /** The last window.wrapperInfo the app set in the page. */
    protected static JSONObject wrapperInfo() throws Exception {
        // reduce keeps the last matching script, and orElseThrow fails the test when wrapperInfo
        // was never set.
        String script = ShadowPageWebView.scripts.stream().filter(s -> s.startsWith("window.wrapperInfo = "))
            .reduce((first, second) -> second).orElseThrow();
        // 21 is the length of "window.wrapperInfo = ", and the JSON runs up to the first ';'. For
        // example, "window.wrapperInfo = {\"a\":1};" yields {"a":1}.
        return new JSONObject(script.substring(21, script.indexOf(';')));
    }

    /** The messages posted to the page since the last call, in order. */
    protected List<JSONObject> posted() throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        // Loops over a copy of the recorded scripts and keeps only postMessage calls, in the order
        // they were recorded.
        for (String script : new ArrayList<>(ShadowPageWebView.scripts)) {
            if (script.startsWith(POST)) {
                // Cuts off the prefix and the closing ')' to leave the message JSON. For example,
                // "window.wrapperMessageChannel.port2.postMessage({\"type\":\"x\"})" gives
                // {"type":"x"}.
                messages.add(new JSONObject(script.substring(POST.length(), script.length() - 1)));
            }
        }
        // Clears every recorded script, not only the posts, so the next call returns only what
        // comes after this one.
        ShadowPageWebView.scripts.clear();
        return messages;
    }
}
