// Stand-in for the app's Go payment and printing library (the gomobile binding privizo, not
// served): a Robolectric shadow of Privizo's natives, computing each reply from the message.
// Payments: a payment terminal is a device and a billing service, so this is a plain stand-in that
// declines (no terminal) unless a test's own call approves. Printing: a plain renderer that turns
// a patch script into text lines and hands them to Star's SDK through StarPrintNative.
package privizo;

import android.util.Log;

import contractsnative.CayanMiniNativeInterface;
import contractsnative.MPosMessagesManager;
import contractsnative.StarPrintNative;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(value = Privizo.class, isInAndroidSdk = false)
public class ShadowPrivizo {
    private static final String TAG = "GoLibrary";
    public static final String PAYMENT_PROVIDER = "payment-terminal";
    public static final String PRINTING_PROVIDER = "printing-star-sdk";
    private static final String[][] PAYMENT_FIELDS = {
        {"terminalAddress", "text", "Payment terminal address"},
        {"merchantId", "text", "Merchant ID"},
        {"testConnection", "button", "Test connection"},
    };

    private static MPosMessagesManager messagesManager;
    private static StarPrintNative starPrintNative;
    private static String paymentProvider = "";
    private static String printingProvider = "";
    private static final Map<String, String> paymentConfig = new LinkedHashMap<>();
    private static boolean approvePayments;

    /** Only a test's own call makes the terminal approve payments. */
    public static synchronized void approvePayments(boolean approve) {
        approvePayments = approve;
    }

    public static synchronized void reset() {
        paymentConfig.clear();
        approvePayments = false;
    }

    @Implementation
    protected static void _init() {}

    @Implementation
    protected static SentryProxy setDefaultSentryLogger(String dsn) {
        SentryProxy proxy = new SentryProxy();
        ((ShadowSentryProxy) Shadow.extract(proxy)).dsn = dsn;
        return proxy;
    }

    @Implementation
    protected static void setCayanMiniNativeProvider(CayanMiniNativeInterface cayanProvider) {}

    @Implementation
    protected static synchronized void setStarPrintNative(StarPrintNative starPrint) {
        starPrintNative = starPrint;
    }

    @Implementation
    protected static synchronized void setPosMessagesManager(MPosMessagesManager manager) {
        messagesManager = manager;
    }

    @Implementation
    protected static synchronized void setPaymentProvider(String provider) {
        paymentProvider = provider;
    }

    @Implementation
    protected static synchronized void setPrintingProvider(String provider) {
        printingProvider = provider;
    }

    /** Answers {"response": message, "error": message}, each part only when there is one. */
    @Implementation
    protected static synchronized String handlePOSMessage(String msg) {
        JSONObject reply = new JSONObject();
        String requestId = "";
        String type = "";
        try {
            JSONObject request = new JSONObject(msg);
            requestId = request.optString("requestID");
            type = request.optString("type");
            Log.d(TAG, "handling " + type + " " + requestId);
            if (type.startsWith("payment") || type.equals("generalPressButton")) {
                if (!paymentProvider.equals(PAYMENT_PROVIDER)) {
                    throw new JSONException("payment provider '" + paymentProvider + "' is not available");
                }
                payment(requestId, type, request, reply);
            } else if (type.equals("printingReceiptPatchScript") && printingProvider.equals(PRINTING_PROVIDER)) {
                print(requestId, type, request, reply);
            } else {
                throw new JSONException("message type '" + type + "' is not served");
            }
        } catch (JSONException e) {
            put(reply, "error", message(requestId, "generalShowError",
                notification("Failed to handle " + type + ": " + e.getMessage())));
        }
        return reply.toString();
    }

    private static void payment(String requestId, String type, JSONObject request, JSONObject reply)
            throws JSONException {
        JSONObject result = new JSONObject();
        switch (type) {
            case "paymentStart":
            case "paymentReturn": {
                JSONObject payload = object(request.opt("payload"));
                double amount = payload.getDouble("amount");
                if (amount <= 0) {
                    throw new JSONException("amount must be above 0, was " + amount);
                }
                result.put("amount", amount).put("currency", payload.optString("currency"));
                if (type.equals("paymentStart") && messagesManager != null) {
                    messagesManager.sendIndependentMessage(message(requestId, "paymentProgress",
                        new JSONObject().put("status", "waitingForCard").put("amount", amount)));
                }
                result.put("approved", approvePayments);
                if (approvePayments) {
                    result.put("status", "approved");
                } else {
                    result.put("status", "declined").put("reason", "no payment terminal connected");
                    reply.put("error", message(requestId, "generalShowError", notification(
                        (type.equals("paymentStart") ? "Payment" : "Return") + " of " + amount
                            + " declined: no payment terminal connected")));
                }
                break;
            }
            case "paymentCancel":
                result.put("status", "cancelled");
                break;
            case "paymentFinished":
                result.put("status", "finished").put("transaction", request.opt("payload"));
                break;
            case "paymentConfigGetFields": {
                JSONArray fields = new JSONArray();
                for (String[] field : PAYMENT_FIELDS) {
                    JSONObject entry = new JSONObject().put("name", field[0]).put("type", field[1])
                        .put("title", field[2]);
                    if (paymentConfig.containsKey(field[0])) {
                        entry.put("defaultValue", paymentConfig.get(field[0]));
                    }
                    fields.put(entry);
                }
                result.put("fields", fields);
                break;
            }
            case "paymentConfigSetConfig": {
                JSONObject payload = object(request.opt("payload"));
                JSONArray saved = new JSONArray();
                for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    paymentConfig.put(key, payload.get(key).toString());
                    saved.put(key);
                }
                result.put("saved", saved);
                break;
            }
            case "paymentPressButton":
            case "generalPressButton": {
                String button = request.optString("payload");
                if (button.isEmpty()) {
                    throw new JSONException("no button pressed");
                }
                result.put("button", button).put("status", "unavailable")
                    .put("message", "no payment terminal connected");
                break;
            }
            default:
                throw new JSONException("message type '" + type + "' is not served");
        }
        reply.put("response", message(requestId, type, result));
    }

    private static void print(String requestId, String type, JSONObject request, JSONObject reply)
            throws JSONException {
        JSONObject script = object(request.opt("payload")).getJSONObject("patchScriptJson");
        JSONObject config = request.optJSONObject("additionalNativeData");
        int width = config == null ? 0 : config.optInt("charsPerLine");
        List<String> lines = render(script, width > 0 ? width : 48);
        JSONArray prLines = new JSONArray();
        for (String line : lines) {
            prLines.put(Base64.getEncoder().encodeToString((line + "\n").getBytes(StandardCharsets.UTF_8)));
        }
        starPrintNative.handleDirectSDKPrint(new JSONObject().put("prLines", prLines).toString());
        reply.put("response", message(requestId, type,
            new JSONObject().put("status", "printed").put("lines", lines.size())));
    }

    /** Lines of {"text", "align"}, {"left", "right"} or {"separator"} laid out for the width. */
    static List<String> render(JSONObject script, int width) throws JSONException {
        List<String> out = new ArrayList<>();
        JSONArray lines = script.getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            if (line.has("separator")) {
                out.add(line.getString("separator").substring(0, 1).repeat(width));
            } else if (line.has("left") || line.has("right")) {
                String right = line.optString("right");
                String left = line.optString("left");
                int room = Math.max(0, width - right.length() - 1);
                left = left.length() > room ? left.substring(0, room) : left;
                out.add(left + " ".repeat(Math.max(1, width - left.length() - right.length())) + right);
            } else {
                String text = line.getString("text");
                String align = line.optString("align", "left");
                for (int start = 0; start < text.length() || start == 0; start += width) {
                    String part = text.substring(start, Math.min(text.length(), start + width));
                    int pad = width - part.length();
                    pad = align.equals("center") ? pad / 2 : align.equals("right") ? pad : 0;
                    out.add(" ".repeat(pad) + part);
                }
            }
        }
        return out;
    }

    private static JSONObject object(Object payload) throws JSONException {
        Object value = payload instanceof String ? new JSONTokener((String) payload).nextValue() : payload;
        if (!(value instanceof JSONObject)) {
            throw new JSONException("payload is not a JSON object: " + payload);
        }
        return (JSONObject) value;
    }

    private static JSONObject notification(String text) {
        JSONObject notification = new JSONObject();
        put(notification, "message", text);
        put(notification, "type", "error");
        return notification;
    }

    private static String message(String requestId, String type, Object payload) {
        JSONObject message = new JSONObject();
        put(message, "requestID", requestId);
        put(message, "type", type);
        put(message, "payload", payload);
        return message.toString();
    }

    private static void put(JSONObject target, String key, Object value) {
        try {
            target.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
