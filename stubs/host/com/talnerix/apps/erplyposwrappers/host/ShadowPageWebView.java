// Part of the POS page stand-in (the web app is not here): a Robolectric shadow of WebView that
// keeps and prints every script the app evaluates in the page, in the order they run.
package com.talnerix.apps.erplyposwrappers.host;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        PosPage.print("page <- " + script);
        super.evaluateJavascript(script, callback);
    }
}
