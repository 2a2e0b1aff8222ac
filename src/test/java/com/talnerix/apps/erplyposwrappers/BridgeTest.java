/*
 * Drives the bridge through PageTest's page: each test sends raw POS messages and then reads back
 * what was posted to the page. The checks cover the order of posts, their types and their request
 * IDs. The cases cover payment replies, kept payment settings, failures turned into
 * generalShowError, Sentry issue tags and flushing, link routing, and restoring the WebView after
 * recreation.
 */
package com.talnerix.apps.erplyposwrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talnerix.apps.erplyposwrappers.di.Injector;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

import privizo.ShadowPrivizo;
import privizo.ShadowSentryProxy;

public class BridgeTest extends PageTest {

    @Test
    public void paymentStartPostsProgressThenResponseThenError() throws Exception {
        posted();
        page.send("{\"requestID\":\"p1\",\"type\":\"paymentStart\",\"payload\":{\"amount\":12.5,\"currency\":\"EUR\"}}");
        List<JSONObject> messages = posted();
        // A declined start yields three posts in this order. First comes a paymentProgress, then
        // the response under the request's own type and ID with the amount 12.5 echoed back, then
        // a generalShowError for the error part. The list itself is the failure text, so a wrong
        // count shows what actually arrived.
        assertEquals(messages.toString(), 3, messages.size());
        assertEquals("paymentProgress", messages.get(0).getString("type"));
        assertEquals("paymentStart", messages.get(1).getString("type"));
        assertEquals("p1", messages.get(1).getString("requestID"));
        assertEquals("declined", messages.get(1).getJSONObject("payload").getString("status"));
        assertEquals(12.5, messages.get(1).getJSONObject("payload").getDouble("amount"), 0);
        assertEquals("generalShowError", messages.get(2).getString("type"));
    }

    @Test
    public void approvedReturnHasNoErrorPart() throws Exception {
        // With approvals switched on in the payment shadow, the return succeeds and only the
        // response is posted. The payload here is a JSON string holding JSON, not an object.
        ShadowPrivizo.approvePayments(true);
        posted();
        page.send("{\"requestID\":\"p2\",\"type\":\"paymentReturn\",\"payload\":\"{\\\"amount\\\":3}\"}");
        List<JSONObject> messages = posted();
        assertEquals(1, messages.size());
        assertEquals("approved", messages.get(0).getJSONObject("payload").getString("status"));
    }

    @Test
    public void paymentConfigIsKeptAndOnlyKnownPaymentButtonsAreAnswered() throws Exception {
        page.send("{\"type\":\"paymentConfigSetConfig\",\"payload\":{\"merchantId\":\"M-77\"}}");
        page.send("{\"type\":\"paymentConfigGetFields\"}");
        page.send("{\"type\":\"generalPressButton\",\"payload\":\"testConnection\"}");
        page.send("{\"type\":\"generalPressButton\",\"payload\":\"noSuchButton\"}");
        List<JSONObject> messages = posted();
        // posted() is not read before these sends, so the count covers everything posted since the
        // page opened. Index 1 must be the fields reply showing the merchant ID just set, and
        // index 2 the testConnection answer. The test expects noSuchButton to add no post.
        assertEquals(3, messages.size());
        assertTrue(messages.get(1).toString().contains("\"defaultValue\":\"M-77\""));
        assertEquals("testConnection", messages.get(2).getJSONObject("payload").getString("button"));
    }

    @Test
    public void exceptionWhileProcessingReachesPageAsShowError() throws Exception {
        posted();
        // The test relies on the paper size "A4" making processing throw. The failure must reach
        // the page as one generalShowError whose payload is an error notification naming the
        // request type.
        page.send("{\"type\":\"printingConfigSetConfig\",\"payload\":{\"starPaperSize\":\"A4\"}}");
        List<JSONObject> messages = posted();
        assertEquals(1, messages.size());
        assertEquals("generalShowError", messages.get(0).getString("type"));
        JSONObject notification = messages.get(0).getJSONObject("payload");
        assertEquals("error", notification.getString("type"));
        assertTrue(notification.getString("message").startsWith("Failed while requesting printingConfigSetConfig;"));
    }

    @Test
    public void reportTagIsSetOnlyForAnIssueIdAndStopFlushes() throws Exception {
        // Shadow.extract returns the shadow behind the injected Sentry logger, which records the
        // tags set and each flush.
        ShadowSentryProxy sentry = Shadow.extract(Injector.get().sentryLogger());
        page.send("{\"type\":\"debugReportSentry\",\"payload\":\"{\\\"issueID\\\":\\\"ISSUE-42\\\"}\"}");
        page.send("{\"type\":\"debugReportSentry\",\"payload\":\"{\\\"issueID\\\":\\\"\\\"}\"}");
        page.send("{\"type\":\"debugReportSentry\",\"payload\":\"\"}");
        // Only the first report sets a tag. The report with an empty issueID and the one with an
        // empty payload leave the tags as they were.
        assertEquals(Map.of("issueID", "ISSUE-42"), sentry.tags);
        posted();
        // Plain text that is not JSON fails to decode and is answered with generalShowError, and
        // the tags still hold only ISSUE-42.
        page.send("{\"type\":\"debugReportSentry\",\"payload\":\"ISSUE-43\"}");
        assertEquals("generalShowError", posted().get(0).getString("type"));
        assertEquals(Map.of("issueID", "ISSUE-42"), sentry.tags);
        // Closing the page must flush exactly once. Setting page to null then keeps closePage from
        // closing it a second time.
        page.close();
        assertEquals(1, sentry.flushes.size());
        page = null;
    }

    @Test
    public void linksOfTheAppStayInTheWebViewOthersGoOut() {
        // The localhost URL stays in the WebView, while the external one is sent out as a VIEW
        // intent, as reported by the strings navigate returns.
        assertEquals("loaded in the WebView: http://localhost:8080/pos/orders", page.navigate("http://localhost:8080/pos/orders"));
        assertEquals("sent out: android.intent.action.VIEW https://example.com/help", page.navigate("https://example.com/help"));
    }

    @Test
    public void recreationRestoresTheWebViewInsteadOfLoadingAppUrl() throws Exception {
        page.navigate("http://localhost:8080/pos/orders");
        // After recreation the WebView must come back at the orders URL with its two-entry
        // history, instead of loading the app URL again. JavaScript must be on again as well.
        page.recreate();
        assertEquals("http://localhost:8080/pos/orders", page.webView().getUrl());
        assertEquals(2, page.webView().copyBackForwardList().getSize());
        assertEquals("http://localhost:8080/pos/orders", shadowOf(page.webView()).getLastLoadedUrl());
        assertTrue(page.webView().getSettings().getJavaScriptEnabled());
        posted();
        // The bridge must work on the restored page: the paymentCancel reply carries request ID
        // c1, and the script the WebView evaluated contains it.
        page.send("{\"requestID\":\"c1\",\"type\":\"paymentCancel\"}");
        assertEquals("c1", posted().get(0).getString("requestID"));
        assertTrue(shadowOf(page.webView()).getLastEvaluatedJavascript().contains("\"c1\""));
    }
}
