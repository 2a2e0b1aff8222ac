// Stand-in for the POS web page (the web app is not here) and the start of the app in its host,
// Robolectric. It starts MainActivity as Android does, tells it the page has loaded, and then hands
// each line of standard input to the app as the page would (see README), printing every script
// the app evaluates in the page, the printer's output and the app's log lines.
package com.talnerix.apps.erplyposwrappers.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.starmicronics.stario.StarIOPort;
import com.talnerix.apps.erplyposwrappers.MainActivity;
import com.talnerix.apps.erplyposwrappers.R;
import com.talnerix.apps.erplyposwrappers.service.webinterface.PosJavaScriptInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

public class PosPage {
    private static volatile boolean echo;
    private final ActivityController<MainActivity> controller;

    private PosPage() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static void print(String line) {
        if (echo) {
            System.out.println(line);
        }
    }

    /** Starts the activity and finishes loading the page it asked for. */
    public static PosPage open() {
        PosPage page = new PosPage();
        WebView webView = page.webView();
        ShadowWebView shadow = shadowOf(webView);
        print("page: loading " + shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        page.settle();
        return page;
    }

    public MainActivity activity() {
        return controller.get();
    }

    public WebView webView() {
        return activity().findViewById(R.id.posWebView);
    }

    /** As the page's wrapperStringifyOnMessage: an exception comes back as an error in the page. */
    public void send(String message) {
        Object handler = shadowOf(webView()).getJavascriptInterface("PosAndroidHandler");
        try {
            if (handler == null) {
                throw new IllegalStateException("PosAndroidHandler is not defined");
            }
            ((PosJavaScriptInterface) handler).onPosMessageReceived(message);
        } catch (RuntimeException e) {
            print("page: Uncaught Error: Java exception was raised during method invocation: " + e);
        }
        settle();
    }

    /** The page navigates to url: the WebView asks its client first. */
    public String navigate(String url) {
        WebView webView = webView();
        String before = shadowOf(webView).getLastLoadedUrl();
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request);
        Intent sent = shadowOf(activity()).getNextStartedActivity();
        String loaded = shadowOf(webView).getLastLoadedUrl();
        boolean inWebView = sent == null && loaded != null && !loaded.equals(before);
        if (inWebView) {
            shadowOf(webView).pushEntryToHistory(loaded);
        }
        String result = sent != null ? "sent out: " + sent.getAction() + " " + sent.getData()
            : inWebView ? "loaded in the WebView: " + loaded : "not loaded: " + url;
        print("page: " + result);
        return result;
    }

    /** A configuration change: the activity is destroyed and made again from its saved state. */
    public String recreate() {
        controller.recreate();
        WebView webView = webView();
        String result = "new WebView holds " + webView.getUrl() + ", "
            + webView.copyBackForwardList().getSize() + " history entries, PosAndroidHandler "
            + (shadowOf(webView).getJavascriptInterface("PosAndroidHandler") == null ? "not " : "")
            + "registered";
        print("page: " + result);
        settle();
        return result;
    }

    public void close() {
        controller.pause().stop().destroy();
        settle();
    }

    /** Runs the app's background work and the tasks it posts until both are quiet. */
    public void settle() {
        int quiet = 0;
        int last = -1;
        for (int round = 0; round < 500 && quiet < 8; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            int seen = ShadowPageWebView.scripts.size() + StarIOPort.jobs.size();
            boolean busy = Thread.getAllStackTraces().keySet().stream().anyMatch(thread ->
                thread.getName().startsWith("DefaultDispatcher-worker") && thread.getState() == Thread.State.RUNNABLE);
            quiet = seen == last && !busy ? quiet + 1 : 0;
            last = seen;
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** One line of input; false for a line it doesn't know. */
    boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "":
                return true;
            case "open":
                if (words.length == 2) { navigate(words[1]); return true; }
                return false;
            case "recreate":
                recreate();
                return true;
            case "printer":
                if (words.length < 4) return false;
                StarIOPort.addPrinter(words[1], words[2], line.trim().split("\\s+", 4)[3]);
                print("printer stand-in: " + words[1] + " added");
                return true;
            case "status":
                if (words.length != 3 || !StarIOPort.STATUSES.contains(words[2])) return false;
                StarIOPort.setStatus(words[1], words[2]);
                print("printer stand-in: " + words[1] + " is " + words[2]);
                return true;
            default:
                send(line);
                return true;
        }
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Robolectric leaves non-daemon threads that exec:java would wait for without end.
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the start inside Robolectric; not a test (surefire doesn't pick it up). */
    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void run() throws Exception {
            echo = true;
            ShadowLog.stream = System.out;
            PosPage page = open();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                if (!page.handle(line)) {
                    print("page stand-in: unknown command: " + line
                        + " (open URL | recreate | printer PORT MAC MODEL | status PORT " + StarIOPort.STATUSES + " | JSON)");
                }
            }
            print("page: end of input, closing");
            page.close();
        }
    }
}
