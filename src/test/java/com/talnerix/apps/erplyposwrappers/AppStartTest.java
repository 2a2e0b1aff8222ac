/*
 * Checks what start-up does. The app must load the app URL, register the PosAndroidHandler bridge,
 * and publish wrapper info to the page and to SharedPreferences. It also checks that messages
 * without a known type get no reply, and that text which is not a JSON object throws inside the
 * bridge.
 */
package com.talnerix.apps.erplyposwrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.talnerix.apps.erplyposwrappers.service.webinterface.PosJavaScriptInterface;

import org.json.JSONObject;
import org.junit.Test;

public class AppStartTest extends PageTest {

    @Test
    public void startLoadsAppUrlAndPublishesWrapperInfo() throws Exception {
        assertEquals(page.activity().getString(R.string.app_url), shadowOf(page.webView()).getLastLoadedUrl());
        assertNotNull(shadowOf(page.webView()).getJavascriptInterface("PosAndroidHandler"));

        JSONObject info = wrapperInfo();
        assertEquals("1.1.4", info.getString("appVersion"));
        assertEquals("com.talnerix.apps.pointofsale", info.getString("bundleId"));
        assertEquals("15", info.getString("platformVersion"));

        String stored = page.activity().getSharedPreferences("wrapper_info", Context.MODE_PRIVATE)
            .getString("key_wrapper_info", "");
        // The copy stored under key_wrapper_info must equal the last window.wrapperInfo published
        // to the page.
        assertEquals(info.toString(), new JSONObject(stored).toString());
    }

    @Test
    public void messageWithoutTypeOrUnknownTypeIsAnsweredWithNothing() throws Exception {
        // Reading posted() first discards the scripts from start-up, so the assertion counts only
        // replies to the two sends.
        posted();
        page.send("{\"requestID\":\"1\",\"payload\":\"x\"}");
        page.send("{\"requestID\":\"2\",\"type\":\"noSuchType\"}");
        assertTrue(posted().isEmpty());
    }

    /**
     * A JSON array is valid JSON but not an object. The interface must throw a RuntimeException
     * for it rather than ignore it.
     */
    @Test(expected = RuntimeException.class)
    public void textThatIsNoJsonObjectFailsInTheInterface() {
        ((PosJavaScriptInterface) shadowOf(page.webView()).getJavascriptInterface("PosAndroidHandler"))
            .onPosMessageReceived("[1, 2]");
    }
}
