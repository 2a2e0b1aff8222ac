/*
 * Checks the Star printer settings form, printer selection and printing by playing the POS page.
 * Each test adds printers to the StarIOPort stub and sends JSON messages through page.send. It
 * then checks what the app posts back, the wrapper info, the PrinterSettings stored per port name
 * and the jobs the stub records. A bare posted() call before a step leaves only that step's
 * messages for the next posted(), as the message counts asserted below show.
 */
package com.talnerix.apps.erplyposwrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.starmicronics.stario.StarIOPort;
import com.talnerix.apps.erplyposwrappers.component.starprint.PrinterManagementProvider;
import com.talnerix.apps.erplyposwrappers.component.starprint.Printers;
import com.talnerix.apps.erplyposwrappers.component.starprint.Printers.PrinterModel;
import com.talnerix.apps.erplyposwrappers.component.starprint.model.PrinterSettings;
import com.talnerix.apps.erplyposwrappers.host.ShadowPageWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class PrintingTest extends PageTest {
    /**
     * Each printer string is model name, port name and MAC address joined by "||", matching one
     * printer that addPrinters registers.
     */
    private static final String LINE_PRINTER = "TSP654II (STR_T-001)||TCP:127.0.0.1||00:11:62:00:00:01";
    private static final String TSP100 = "TSP143IIIW||TCP:127.0.0.3||00:11:62:00:00:03";
    private static final String UNKNOWN = "Mystery-9000||TCP:127.0.0.2||00:11:62:00:00:02";
    private static final String RECEIPT = "{\"requestID\":\"r1\",\"type\":\"printingReceiptPatchScript\",\"payload\":"
        + "{\"patchScriptJson\":{\"lines\":[{\"left\":\"Coffee\",\"right\":\"2.50\"}]}}}";
    /**
     * A base64 PNG sent back as the page's rendering; only the raster commands in the resulting
     * job are checked, not its pixels.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAECAAAAACi3+AwAAAAFklEQVR4nGP4DwQMQACjGZA5YJqgCgA8QB/hA3bNfwAAAABJRU5ErkJggg==";

    private void addPrinters() {
        StarIOPort.addPrinter("TCP:127.0.0.1", "00:11:62:00:00:01", "TSP654II (STR_T-001)");
        StarIOPort.addPrinter("TCP:127.0.0.2", "00:11:62:00:00:02", "Mystery-9000");
        StarIOPort.addPrinter("TCP:127.0.0.3", "00:11:62:00:00:03", "TSP143IIIW");
        StarIOPort.addPrinter("BT:mC-Print3-A1", "00:11:62:00:00:04", "mC-Print3");
    }

    /**
     * The JSON is built by concatenation, so arguments must not contain quotes or backslashes.
     */
    private void setConfig(String connectionType, String printer, String model) {
        page.send("{\"type\":\"printingConfigSetConfig\",\"payload\":{\"starConnectionType\":\"" + connectionType
            + "\",\"starPrinterName\":\"" + printer + "\",\"starModelNameLocal\":\"" + model + "\"}}");
    }

    /** Chooses a printer in the form, as the user does after opening the settings. */
    private void choose(String printer) {
        // Follows the user's order: open the settings, set connection type "all" with no printer,
        // then set the chosen printer.
        addPrinters();
        page.send("{\"type\":\"printingConfigGetFields\"}");
        setConfig("all", "", "");
        setConfig("all", printer, "");
    }

    /**
     * Keeps the order of payload.fields; a message without that array throws JSONException.
     */
    private static List<String> fieldNames(JSONObject message) throws Exception {
        JSONArray fields = message.getJSONObject("payload").getJSONArray("fields");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fields.length(); i++) {
            names.add(fields.getJSONObject(i).getString("name"));
        }
        return names;
    }

    @Test
    public void settingsSummaryAndBackButton() throws Exception {
        posted();
        page.send("{\"type\":\"printingConfigGetFields\"}");
        page.send("{\"type\":\"generalPressButton\",\"payload\":\"starGoBack\"}");
        List<JSONObject> messages = posted();
        // One message per send: the fields request and the back button each post the same summary.
        assertEquals(2, messages.size());
        List<String> summary = List.of("starPrintSettingsHeader", "selectedPrinter", "selectedPaperSize",
            "starPrintTestPage", "emptyLine", "starChangePrinter");
        assertEquals(summary, fieldNames(messages.get(0)));
        assertEquals(summary, fieldNames(messages.get(1)));
        // Field 1 is selectedPrinter, which reads "Not selected" before any printer is chosen.
        assertEquals("Not selected", messages.get(0).getJSONObject("payload").getJSONArray("fields")
            .getJSONObject(1).getString("defaultValue"));
    }

    @Test
    public void discoveryListsThePrintersOfTheConnectionType() throws Exception {
        addPrinters();
        page.send("{\"type\":\"printingConfigGetFields\"}");
        posted();
        setConfig("BT:", "", "");
        List<JSONObject> messages = posted();
        // The first message after choosing a connection type is a spinner form; the printer form
        // comes second.
        assertEquals(List.of("starPrintSettingsHeader", "spinner"), fieldNames(messages.get(0)));
        List<String> form = fieldNames(messages.get(1));
        assertTrue(form.containsAll(List.of("starPrinterName", "starPaperSize", "starCharsPerLine", "starGreyDepth")));
        String options = messages.get(1).toString();
        // The option uses the port "BT:" plus the MAC address, while its name is the port name
        // without "BT:".
        assertTrue(options.contains("mC-Print3-A1||BT:00:11:62:00:00:04||00:11:62:00:00:04"));
        // TCP printers are left out because searchPrinter only keeps port names that start with
        // the target.
        assertTrue(!options.contains("TCP:127.0.0.1"));

        // With no printers left, the refresh posts a form holding printerNotFound as its second
        // message.
        StarIOPort.clear();
        page.send("{\"type\":\"generalPressButton\",\"payload\":\"starRefreshPrinterList\"}");
        assertTrue(fieldNames(posted().get(1)).contains("printerNotFound"));
    }

    @Test
    public void choosingAKnownPrinterStoresItsSettingsAndPublishesThePrintWidth() throws Exception {
        choose(LINE_PRINTER);
        JSONObject info = wrapperInfo();
        // The expression uses integer division: 576 * 52 = 29952, and 29952 / 100 = 299.
        assertEquals(576 * (100 - 48) / 100, info.getInt("printReceiptWidth"));
        assertEquals("patchScript", info.getJSONArray("printLayouts").getString(0));
        // Choosing the TSP143IIIW switches the first print layout from patchScript to
        // rasterReceipt.
        choose(TSP100);
        assertEquals("rasterReceipt", wrapperInfo().getJSONArray("printLayouts").getString(0));

        // settings survive a restart and the first configuration restores them
        page.close();
        openPage();
        // A fresh provider on the reopened activity still reads the settings; the model TSP650II
        // was detected from the name "TSP654II".
        PrinterSettings stored = new PrinterManagementProvider(page.activity()).getPrinterSettings("TCP:127.0.0.1");
        assertEquals(PrinterModel.TSP650II, stored.getModel());
        // The script list is static, so it still holds the closed page's scripts until cleared
        // here.
        ShadowPageWebView.scripts.clear();
        setConfig("all", TSP100, "");
        assertEquals("rasterReceipt", wrapperInfo().getJSONArray("printLayouts").getString(0));
    }

    @Test
    public void unknownModelBringsTheModelSelectAndOtherConfigurations() throws Exception {
        choose(UNKNOWN);
        List<JSONObject> messages = posted();
        // For a model that cannot be detected, the last form adds a model select and stores
        // nothing for the port.
        assertTrue(fieldNames(messages.get(messages.size() - 1)).contains("starModelNameLocal"));
        PrinterManagementProvider provider = new PrinterManagementProvider(page.activity());
        assertNull(provider.getPrinterSettings("TCP:127.0.0.2"));

        // Naming the model stores it: 384 * 68 = 26112, and 26112 / 100 = 261 for the width.
        setConfig("all", UNKNOWN, "SM_L200");
        assertEquals(PrinterModel.SM_L200,
            new PrinterManagementProvider(page.activity()).getPrinterSettings("TCP:127.0.0.2").getModel());
        assertEquals(384 * (100 - 32) / 100, wrapperInfo().getInt("printReceiptWidth"));

        posted();
        setConfig("empty", "", "");
        // Connection type "empty" cuts the form to these four fields.
        assertEquals(List.of("starPrintSettingsHeader", "starConnectionType", "emptyLine", "starGoBack"),
            fieldNames(posted().get(0)));
        // Neither an empty object nor a string payload makes the app post anything.
        page.send("{\"type\":\"printingConfigSetConfig\",\"payload\":{}}");
        page.send("{\"type\":\"printingConfigSetConfig\",\"payload\":\"\"}");
        assertTrue(posted().isEmpty());
    }

    @Test
    public void receiptOnALinePrinterGoesThroughTheGoLibraryAndIsPrinted() throws Exception {
        choose(LINE_PRINTER);
        posted();
        page.send(RECEIPT);
        JSONObject done = posted().get(0);
        // The reply keeps the request's requestID and reports status printed.
        assertEquals("r1", done.getString("requestID"));
        assertEquals("printed", done.getJSONObject("payload").getString("status"));
        // Jobs are stored as port, hex bytes and readable text joined by "|", so field 1 is the
        // hex.
        String job = StarIOPort.jobs.get(0);
        assertTrue(job.startsWith("TCP:127.0.0.1|"));
        // On a 48-character line, 6 characters for Coffee and 4 for 2.50 leave 38 spaces between
        // them.
        assertTrue(job.contains("Coffee                                      2.50"));
        assertTrue(job.split("\\|")[1].contains("1b6433")); // partial cut with feed
    }

    @Test
    public void eachPrinterFailureReachesThePage() throws Exception {
        choose(LINE_PRINTER);
        for (String[] failure : new String[][] {{"coverOpen", "printer cover is open"},
                {"paperEmpty", "printer is out of paper"}, {"offline", "printer is offline"},
                {"noAnswer", "failed to open the printer port"}}) {
            // Statuses coverOpen, paperEmpty and offline make the stub's endCheckedBlock return
            // without recording a job. noAnswer makes getPort throw, which is why the jobs list
            // stays empty at the end.
            StarIOPort.setStatus("TCP:127.0.0.1", failure[0]);
            posted();
            page.send("{\"type\":\"printingOpenCashDrawer\"}");
            // Each failure comes back as a generalShowError message whose text names the fault.
            JSONObject error = posted().get(0);
            assertEquals("generalShowError", error.getString("type"));
            assertTrue(error.getJSONObject("payload").getString("message").contains(failure[1]));
        }
        assertTrue(StarIOPort.jobs.isEmpty());
    }

    @Test
    public void rasterReceiptOnTsp100IsRenderedByThePageAndPrinted() throws Exception {
        choose(TSP100);
        posted();
        page.send(RECEIPT);
        List<JSONObject> messages = posted();
        // Only the render request is posted; nothing is printed until the page returns the PNG.
        assertEquals(1, messages.size());
        assertEquals("printingRenderPatchScript", messages.get(0).getString("type"));
        assertTrue(messages.get(0).toString().contains("Coffee"));

        // The page's reply with the rendered image is what triggers the raster job.
        page.send("{\"type\":\"printingRenderPatchScriptDone\",\"payload\":{\"pngData\":\"" + PNG + "\"}}");
        assertTrue(StarIOPort.jobs.get(0).split("\\|")[1].contains("1b2a72")); // raster graphics
    }

    @Test
    public void testPageIsRenderedOnTsp100AndPrintedOnOthers() throws Exception {
        choose(TSP100);
        posted();
        // On the TSP143IIIW the test page is sent to the page for rendering, like a raster
        // receipt.
        page.send("{\"type\":\"generalPressButton\",\"payload\":\"starPrintTestPage\"}");
        JSONObject request = posted().get(0);
        assertEquals("printingRenderPatchScript", request.getString("type"));
        assertTrue(request.toString().contains("TEST PAGE"));

        // After switching to the line printer, the test page goes straight to the printer as text.
        choose(LINE_PRINTER);
        page.send("{\"type\":\"generalPressButton\",\"payload\":\"starPrintTestPage\"}");
        assertTrue(StarIOPort.jobs.get(0).contains("TEST PAGE"));
    }

    @Test
    public void cashDrawerPulseReachesThePrinter() {
        choose(LINE_PRINTER);
        page.send("{\"type\":\"printingOpenCashDrawer\"}");
        assertTrue(StarIOPort.jobs.get(0).split("\\|")[1].contains("1b07")); // peripheral pulse
    }

    @Test
    public void modelIsDetectedFromModelOrDeviceName() {
        // Detection works from either a model name or a device name with suffixes; unknown and
        // empty names both give NONE.
        assertEquals(PrinterModel.TSP100, Printers.INSTANCE.getPrinterModel("TSP143IIIBI GY"));
        assertEquals(PrinterModel.MC_PRINT3, Printers.INSTANCE.getPrinterModel("mC-Print3-A1"));
        assertEquals(PrinterModel.SM_S230I, Printers.INSTANCE.getPrinterModel("SM-S230i"));
        assertEquals(PrinterModel.NONE, Printers.INSTANCE.getPrinterModel("Mystery-9000"));
        assertEquals(PrinterModel.NONE, Printers.INSTANCE.getPrinterModel(""));
    }

    @Test
    public void settingsAreStoredPerPortName() {
        PrinterManagementProvider provider = new PrinterManagementProvider(page.activity());
        // Settings are keyed by the exact port name: a second provider reads them back, and a port
        // differing in one character gives null.
        provider.storePrinterSettings("BT:00:11:62", new PrinterSettings());
        assertNotNull(new PrinterManagementProvider(page.activity()).getPrinterSettings("BT:00:11:62"));
        assertNull(provider.getPrinterSettings("BT:00:11:63"));
    }
}
