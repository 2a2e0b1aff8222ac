/*
 * Connects a POS web page running in a WebView to Star printers: POS messages come in through
 * handleThroughStarSdk, are turned into StarIoExt command buffers and are handed to
 * PrinterManagementProvider, which reports each outcome back through onStatus. It also runs a
 * multi-screen printer setup form. Each screen is built by clearing the shared fieldSet, appending
 * entries and posting it to the POS as PRINTING_CONFIG_SET_FIELDS. Three pieces of shared state
 * decide how updateConfig reacts to each form submission: config, the last accepted form values;
 * settings, the resolved printer data every print call uses; and isInitialConfigSave. Every
 * message to the page goes through webView.post, so the JavaScript runs on the UI thread whichever
 * thread calls in.
 */
package com.talnerix.apps.erplyposwrappers.component.starprint

import android.content.Context
import android.util.Base64
import android.util.Log
import android.webkit.WebView
import com.talnerix.apps.erplyposwrappers.R
import com.talnerix.apps.erplyposwrappers.component.starprint.Printers.PrinterModel
import com.talnerix.apps.erplyposwrappers.component.starprint.model.CommunicationResult
import com.talnerix.apps.erplyposwrappers.component.starprint.model.PaperSize
import com.talnerix.apps.erplyposwrappers.component.starprint.model.PatchScriptConfig
import com.talnerix.apps.erplyposwrappers.component.starprint.model.PatchScriptParserResponse
import com.talnerix.apps.erplyposwrappers.component.starprint.model.PrinterConfig
import com.talnerix.apps.erplyposwrappers.component.starprint.model.PrinterSettings
import com.talnerix.apps.erplyposwrappers.constants.Constants
import com.talnerix.apps.erplyposwrappers.di.Injector
import com.talnerix.apps.erplyposwrappers.model.OptionItem
import com.talnerix.apps.erplyposwrappers.model.PosConfigEntry
import com.talnerix.apps.erplyposwrappers.model.PosConfigEntryContainer
import com.talnerix.apps.erplyposwrappers.model.PosMessage
import com.talnerix.apps.erplyposwrappers.model.PosNotification
import com.talnerix.apps.erplyposwrappers.model.WrapperInfo
import com.talnerix.apps.erplyposwrappers.model.WrapperPrintingMessage
import com.talnerix.apps.erplyposwrappers.model.enums.PosToWrapperMessageType
import com.talnerix.apps.erplyposwrappers.model.enums.WrapperToPosMessageType
import com.talnerix.apps.erplyposwrappers.util.load
import com.talnerix.apps.erplyposwrappers.util.save
import com.talnerix.apps.erplyposwrappers.util.toBitmap
import com.starmicronics.starioextension.ICommandBuilder
import com.starmicronics.starioextension.ICommandBuilder.CutPaperAction.PartialCutWithFeed
import com.starmicronics.starioextension.ICommandBuilder.PeripheralChannel
import com.starmicronics.starioextension.StarIoExt
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.encodeToJsonElement

/**
 * A single shared instance that also serves as the provider's SendCallback, so every print, raw
 * command batch and drawer kick it starts reports back to onStatus.
 */
@Singleton
class StarPrintNativeImpl @Inject constructor(
    private val context: Context,
    private val webView: WebView,
    private val provider: PrinterManagementProvider,
) : ConfigurableStarPrintNative, Communication.SendCallback {

    /**
     * Entries of the form screen being built; each screen clears it, appends in display order and
     * then sends it, so the list order is the on-screen order.
     */
    private val fieldSet = mutableListOf<PosConfigEntry>()
    /**
     * Last PrinterConfig accepted from the POS; updateConfig compares each new payload against it
     * to work out what the user changed, so when it is reassigned matters.
     */
    private var config: PrinterConfig = PrinterConfig()
    /**
     * Resolved printer data (emulation, port name and settings, paper width) read by every print
     * path; it is replaced whole, either loaded from the provider or rebuilt by
     * updateCurrentSettings.
     */
    private var settings = PrinterSettings()
    /**
     * While true, a SET_CONFIG payload is taken as the stored config being restored rather than a
     * user edit; it only turns false once the POS asks for fields and is never set back.
     */
    private var isInitialConfigSave = true

    /**
     * The payload is ignored; it always returns a fixed JSON error with code "1".
     */
    override fun handlePassPrntByURL(payload: String?): String {
        return "{\"code\":\"1\",\"message\":\"printing by passprnt is not implemented\"}"
    }

    /**
     * Routes POS messages by type; types not listed here are ignored without a reply.
     */
    override fun handleThroughStarSdk(payload: String, msgType: PosToWrapperMessageType) {
        when (msgType) {

            // The POS answer to requestRenderingFromPos, carrying the rendered PNG that is printed
            // as a raster image.
            PosToWrapperMessageType.PRINTING_RENDER_PATCH_SCRIPT_DONE -> printRasterReceipt(payload)

            PosToWrapperMessageType.PRINTING_CONFIG_GET_FIELDS -> {
                // Cleared before the screen is sent, so every later SET_CONFIG from this form goes
                // through the user-edit branches of updateConfig.
                isInitialConfigSave = false
                sendInitialFields()
            }

            PosToWrapperMessageType.PRINTING_CONFIG_SET_CONFIG -> updateConfig(payload)

            PosToWrapperMessageType.PRINTING_OPEN_CASH_DRAWER -> openCashDrawer()

            PosToWrapperMessageType.PRINTING_RECEIPT_PATCH_SCRIPT -> requestRenderingFromPos(payload)

            // The payload is the name of the pressed button, which matches the entry name given by
            // the appendButton methods.
            PosToWrapperMessageType.GENERAL_PRESS_BUTTON -> {
                when (payload) {
                    // Both buttons force a fresh device scan for the connection type already in
                    // config.
                    STAR_BTN_CHANGE_PRINTER -> {
                        processFields(config.connectionType, true)
                    }

                    STAR_BTN_REFRESH_PRINTER_LIST -> {
                        processFields(config.connectionType, true)
                    }

                    STAR_BTN_PRINT_TEST_PAGE -> {
                    }

                    STAR_BTN_GO_BACK -> {
                        sendInitialFields() //Pos's 'back' button click leads to this
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Wraps the provider's test receipt patch script and asks the POS to render it; the rendered
     * image comes back as PRINTING_RENDER_PATCH_SCRIPT_DONE and printRasterReceipt prints it.
     */
    override fun printRenderedTestPage() {
        val json = Injector.get().jsonIgnoreUnknownKeysSkipDefaults()
        val messagePayload = WrapperPrintingMessage(
            patchScriptJson = json.parseToJsonElement(provider.getTestReceiptPayload())
        )
        val strPayload = json.encodeToString(messagePayload)

        requestRenderingFromPos(strPayload)
    }

    /**
     * Builds the same test payload as printRenderedTestPage but returns it as a complete
     * PRINTING_RECEIPT_PATCH_SCRIPT message with the current patch-script config attached, instead
     * of sending anything.
     */
    override fun getTestPageRequest(): String {
        val json = Injector.get().jsonIgnoreUnknownKeysSkipDefaults()

        val messagePayload = WrapperPrintingMessage(
            patchScriptJson = json.parseToJsonElement(provider.getTestReceiptPayload())
        )

        return json.encodeToString(
            PosMessage(
                type = PosToWrapperMessageType.PRINTING_RECEIPT_PATCH_SCRIPT.value,
                payload = json.encodeToJsonElement(messagePayload),
                additionalNativeData = json.encodeToJsonElement(getPatchScriptConfig()),
            )
        )

    }

    /**
     * Built from settings, so it describes whatever printer was last resolved, or PrinterSettings
     * defaults before any was.
     */
    override fun getPatchScriptConfig(): PatchScriptConfig {
        return PatchScriptConfig(
            vendor = "star",
            model = settings.modelName,
            paperSize = settings.paperSize.inches,
            charsPerLine = settings.charactersPerLine,
            grayDepth = settings.greyDepth,
        )
    }

    /**
     * Re-parsing the payload embeds it as a JSON object rather than a quoted string; a payload
     * that is not valid JSON makes parseToJsonElement throw here.
     */
    private fun requestRenderingFromPos(payload: String) {
        val request = PosMessage(
            type = WrapperToPosMessageType.PRINTING_RENDER_PATCH_SCRIPT.value,
            payload = Injector.get().jsonStable().parseToJsonElement(payload),
        )

        sendMessageToPos(
            Injector.get().jsonIgnoreUnknownKeysSkipDefaults()
                .encodeToString(request)
        )
    }

    /**
     * Decodes the rendered message, turns its pngData into a bitmap and prints it at the paper
     * width in dots from settings.
     */
    private fun printRasterReceipt(payload: String) {
        val message = Injector.get().jsonIgnoreUnknownKeys()
            .decodeFromString<WrapperPrintingMessage>(payload)

        val bitmap = message.pngData.toBitmap()

        // The builder must match the printer's emulation, which comes from the resolved model.
        val myBuilder: ICommandBuilder = StarIoExt.createCommandBuilder(settings.emulation)

        val width = settings.paperSize.dots
        val doCompress = true

        myBuilder.beginDocument()

        myBuilder.appendBitmap(bitmap, false, width, doCompress)

        // A partial cut with feed follows the image so the receipt can be torn off.
        myBuilder.appendCutPaper(PartialCutWithFeed)

        // Sending is handed to the provider; success or failure arrives later in onStatus.
        provider.print(
            commands = myBuilder.commands,
            portName = settings.portName,
            portSettings = settings.portSettings,
            callback = this
        )
    }

    /**
     * Each Base64 entry of prLinesBase64 is decoded and appended raw, in order, followed by a cut.
     * The empty string is returned as soon as the job is handed to the provider, before the print
     * outcome is known, which only reaches the POS through onStatus.
     */
    override fun handleDirectSDKPrint(payload: String?): String {
        val decodedResponse = Injector
            .get()
            .jsonIgnoreUnknownKeys()
            .decodeFromString<PatchScriptParserResponse>(payload ?: "[]")
        val decodedCommands = decodedResponse.prLinesBase64

        val myBuilder: ICommandBuilder = StarIoExt.createCommandBuilder(settings.emulation)

        myBuilder.beginDocument()

        decodedCommands.forEach {
            myBuilder.appendRaw(Base64.decode(it, Base64.DEFAULT))
        }

        myBuilder.appendCutPaper(PartialCutWithFeed)

        provider.print(
            commands = myBuilder.commands,
            portName = settings.portName,
            portSettings = settings.portSettings,
            callback = this
        )

        return ""

    }

    /**
     * Pulses peripheral channel 1 through the same print path and port as receipts.
     */
    private fun openCashDrawer() {
        val myBuilder: ICommandBuilder = StarIoExt.createCommandBuilder(settings.emulation)

        myBuilder.beginDocument()
        myBuilder.appendPeripheral(PeripheralChannel.No1)
        myBuilder.endDocument()

        provider.print(
            commands = myBuilder.commands,
            portName = settings.portName,
            portSettings = settings.portSettings,
            callback = this
        )
    }

    /**
     * Summary screen: header, the selected printer with its paper note, a test-page button, a
     * spacer and the change-printer button.
     */
    private fun sendInitialFields() {
        clearFieldSet()
        appendHeader()
        appendSelectedPrinterInput()
        appendButtonPrintTestPage()
        appendEmptyLine()
        appendButtonChangePrinter()
        sendFieldSet()
    }

    /**
     * Payloads that are empty or "{}" are ignored entirely.
     */
    private fun updateConfig(payload: String) {
        if (payload.isNotEmpty() && payload != "{}") {
            val currentConfig = Injector.get()
                .jsonIgnoreUnknownKeysSkipDefaults()
                .decodeFromString<PrinterConfig>(payload)

            //initial app launch, update from storage
            if (isInitialConfigSave) {

                // Restoring: settings are looked up by the stored port name, with defaults used
                // when the provider returns none.
                config = currentConfig
                settings = provider.getPrinterSettings(config.portName) ?: PrinterSettings()

                if (settings.model == PrinterModel.NONE) {
                    // With no stored model, the model is guessed from the name; when that also
                    // fails, settings are left as they are and wrapper info is not updated.
                    val detectedByName = Printers.getPrinterModel(config.modelName)

                    if (detectedByName != PrinterModel.NONE) {
                        processSettings(detectedByName)
                    }

                } else {
                    // A stored model only needs wrapper info pushed again; settings are not stored
                    // a second time.
                    updateWrapperInfo(settings.model)
                }
            } else {
                // Connection type, printer and manual model are unchanged, so only inputs such as
                // chars per line or grey depth differ; config is replaced first because
                // updateCurrentSettings reads it.
                if (currentConfig.connectionType == config.connectionType &&
                    currentConfig.printerName == config.printerName &&
                    currentConfig.manuallySelectedModel == config.manuallySelectedModel
                ) {
                    //nothing interesting changed
                    config = currentConfig
                    processSettings(Printers.getPrinterModel(currentConfig.modelName))

                } else if (currentConfig.connectionType == "empty") {
                    // The "---" connection option has the value "empty"; this screen shows only
                    // the connection type select and the back button, with no device scan.
                    clearFieldSet()
                    appendHeader()
                    appendConnectionTypeSelect()
                    appendEmptyLine()
                    appendButtonBack()
                    sendFieldSet()

                    config = currentConfig

                } else if (currentConfig.connectionType != config.connectionType) {
                    // A new connection type triggers a rescan; processFields reads the type from
                    // its argument, so config can be updated afterwards.
                    processFields(currentConfig.connectionType, true)

                    config = currentConfig

                } else if (
                    (currentConfig.printerName != config.printerName &&
                            currentConfig.printerName != NO_PRINTER_SELECTED) ||
                    currentConfig.manuallySelectedModel != config.manuallySelectedModel
                ) {
                    // Reached when the user picked a real printer or changed the manual model;
                    // picking "---" with the same model matches no branch, and config stays as it
                    // was.
                    val detectedByName = Printers.getPrinterModel(currentConfig.modelName)

                    // A manual model counts only when the printer name is not recognised on its
                    // own; otherwise the final branch uses the detected model.
                    if (
                        currentConfig.manuallySelectedModel != config.manuallySelectedModel &&
                        detectedByName == PrinterModel.NONE
                    ) {
                        //model was manually changed to a different one

                        val model = PrinterModel.valueOf(currentConfig.manuallySelectedModel)

                        // The option values come from PrinterModel names, so valueOf succeeds for
                        // entries picked from appendModelSelect. config is set before
                        // processSettings so the new port name and inputs are used.
                        config = currentConfig
                        processSettings(model)
                        processFields(
                            currentConfig.connectionType,
                            includeModelSelection = true
                        )

                    } else if (detectedByName == PrinterModel.NONE) {
                        //new printer, model was not auto-selected upon printer selection
                        processFields(
                            currentConfig.connectionType,
                            includeModelSelection = true
                        )

                        // The form is sent again with the model select so the user can choose one,
                        // and nothing is stored until they do.
                        config = currentConfig

                    } else {
                        //new printer, model was auto-selected upon printer selection

                        config = currentConfig
                        // Detected model: settings are stored and the form is shown without the
                        // model select.
                        processSettings(detectedByName)
                        processFields(currentConfig.connectionType)

                    }
                }
            }
        }
    }

    /**
     * With updatePrinterList, a spinner screen is sent first and a scan is requested; the list
     * built next shows whatever getCachedDevices holds when fetchAvailableDevices returns.
     */
    private fun processFields(
        connType: String,
        updatePrinterList: Boolean = false,
        includeModelSelection: Boolean = false,
    ) {
        if (updatePrinterList) {
            clearFieldSet()
            appendHeader()
            appendSpinner()
            sendFieldSet()

            provider.fetchAvailableDevices(connType)
        }

        clearFieldSet()
        appendHeader()

        appendConnectionTypeSelect()
        appendEmptyLine()
        appendButtonRefreshPrinterList()
        appendEmptyLine()

        // With no cached devices, only a not-found note is shown; the printer-specific inputs and
        // the test button are left out.
        if (provider.getCachedDevices().isEmpty()) {
            appendDevicesNotFoundMessage()
        } else {
            appendPrintersSelect()
            if (includeModelSelection) {
                appendModelSelect()
            }
            appendPaperSizeSelect()
            appendCharsPerLineInput()
            appendGreyDepthInput()
            appendEmptyLine()
            appendButtonPrintTestPage()
        }

        appendEmptyLine()
        appendButtonBack()

        sendFieldSet()
    }

    /**
     * The order matters: settings are rebuilt from config, stored under their port name, and only
     * then used by updateWrapperInfo, which reads them.
     */
    private fun processSettings(model: PrinterModel) {
        updateCurrentSettings(model)
        provider.storePrinterSettings(settings.portName, settings)
        updateWrapperInfo(model)
    }

    /**
     * Port name and MAC address come from config, while port settings, paper size, emulation and
     * printable area come from the model defaults. For example, charsPerLine "42" gives 42, while
     * "abc" or "0" gives 0 and so Printers.defaultCharsPerLine(model). A grey depth that is not
     * numeric becomes 0.
     */
    private fun updateCurrentSettings(model: PrinterModel) {
        val charsPerLine: Int =
            try {
                config.charsPerLine.toInt()
            } catch (ex: NumberFormatException) {
                0
            }
        val charsForDefault =
            if (charsPerLine == 0) Printers.defaultCharsPerLine(model) else charsPerLine

        val greyDepth = config.greyDepth.toIntOrNull() ?: 0

        settings = PrinterSettings(
            model = model,
            portName = config.portName,
            portSettings = Printers.defaultPortSettings(model),
            macAddress = config.macAddress,
            modelName = Printers.modelTitle(model),
            paperSize = Printers.defaultPaperSize(model),
            charactersPerLine = charsForDefault,
            emulation = Printers.emulation(model),
            printableAreaType = Printers.defaultPrintableArea(model),
            greyDepth = greyDepth
        )
    }

    /**
     * Reads the stored WrapperInfo JSON and starts from a fresh WrapperInfo when it does not
     * parse, so one bad stored value does not stop the update.
     */
    private fun updateWrapperInfo(model: PrinterModel) {
        val json = Injector.get().jsonStable()
        var wrapperInfo: WrapperInfo

        val wrapperInfoString =
            (Constants.STORAGE_WRAPPER_INFO.load(context)[Constants.STORAGE_WRAPPER_INFO_KEY] ?: "") as String

        try {
            wrapperInfo = json.decodeFromString<WrapperInfo>(wrapperInfoString)
        } catch (ex: SerializationException) {
            Log.e(TAG, "failed while parsing WrapperInfo from storage;", ex)
            wrapperInfo = WrapperInfo()
        }

        // Chars per line outside 0..100 counts as 0, and the width shrinks by that percentage: on
        // paper of 576 dots, 0 gives 576 and 10 gives 518.4, which is truncated to 518.
        val charsPerLine =
            if (settings.charactersPerLine < 0 || 100 < settings.charactersPerLine) 0 else settings.charactersPerLine
        val dots = settings.paperSize.dots.toDouble()
        val width = dots * ((100 - charsPerLine) / 100.0)

        wrapperInfo.printReceiptWidth = width.toInt()
        // Only TSP100 advertises the raster receipt layout; every other model advertises patch
        // script.
        wrapperInfo.printLayouts =
            if (model == PrinterModel.TSP100) setOf(Constants.LAYOUT_RASTER_RECEIPT)
            else setOf(Constants.LAYOUT_PATCH_SCRIPT)

        val wrapperInfoJson = json.encodeToString(wrapperInfo)

        // Saved before it is pushed to the page, so the next restore reads the same value the POS
        // was given.
        Constants.STORAGE_WRAPPER_INFO
            .save(context, mapOf(Constants.STORAGE_WRAPPER_INFO_KEY to wrapperInfoJson))
        updateWrapperInfoInPos(wrapperInfoJson)
    }

    /**
     * Sends fieldSet as it stands, so it must come after all the appends for the screen.
     */
    private fun sendFieldSet() {
        val message = PosConfigEntryContainer(fields = fieldSet)

        val json = Injector.get().jsonIgnoreUnknownKeysSkipDefaults()

        val wrapped = PosMessage(
            type = WrapperToPosMessageType.PRINTING_CONFIG_SET_FIELDS.value,
            payload = json.encodeToJsonElement(message)
        )

        sendMessageToPos(json.encodeToString(wrapped))
    }

    /**
     * Shown by the POS as an error notification with type "error".
     */
    private fun sendPosNotification(msg: String) {
        val wrapped = PosMessage(
            type = WrapperToPosMessageType.GENERAL_SHOW_ERROR.value,
            payload = Injector.get().jsonStable().encodeToJsonElement(PosNotification(
                message = msg,
                type = "error"
            ))
        )

        sendMessageToPos(Injector.get().jsonStable().encodeToString(wrapped))
    }

    /**
     * evaluateJavascript must run on the UI thread; posting lets provider callbacks on other
     * threads send messages. The message is inserted into the JS_POST_MESSAGE_SCRIPT template by
     * String.format.
     */
    private fun sendMessageToPos(message: String) {
        webView.post {
            webView.evaluateJavascript(
                String.format(Constants.JS_POST_MESSAGE_SCRIPT, message),
                null
            )
        }
    }

    /**
     * Both scripts run in one posted block, so the console log runs after window.wrapperInfo is
     * set and shows the new value.
     */
    private fun updateWrapperInfoInPos(wrapperInfo: String) {
        webView.post {
            webView.evaluateJavascript(
                String.format(Constants.JS_SET_WRAPPER_INFO, wrapperInfo),
                null
            )
            webView.evaluateJavascript(
                "console.log(\"wrapperInfo updated (from mobile): \" + JSON.stringify(window.wrapperInfo));",
                null
            )
        }
    }

    private fun clearFieldSet() {
        fieldSet.clear()
    }

    /**
     * A "loader" entry shown by itself while the device scan runs.
     */
    private fun appendSpinner() {
        fieldSet.add(
            PosConfigEntry(
                name = ID_SPINNER_LOADER,
                type = "loader",
                title = context.getString(R.string.spn_all_spinner_title)
            )
        )
    }

    private fun appendHeader() {
        fieldSet.add(
            PosConfigEntry(
                name = ID_HEADER,
                type = "header",
                title = context.getString(R.string.lbl_print_settings_header)
            )
        )
    }

    /**
     * A disabled text field showing "Not selected" when config has no printer name.
     */
    private fun appendSelectedPrinterInput() {
        fieldSet.add(
            PosConfigEntry(
                name = ID_SELECTED_PRINTER,
                type = "text",
                title = context.getString(R.string.lbl_print_selected_printer),
                disabled = true,
                defaultValue = if (config.printerName.isEmpty()) "Not selected" else config.printerName,
            )
        )

        // The note takes the inches and chars per line from config, not from settings, and adds
        // "(used default value)" only when charsPerLine is exactly "0".
        fieldSet.add(
            PosConfigEntry(
                name = ID_SELECTED_PAPERSIZE,
                type = "paragraph",
                title = context.getString(
                    R.string.txt_print_selected_printer_note,
                    config.paperSize.inches,
                    config.charsPerLine,
                    if (config.charsPerLine == "0") "(used default value)" else ""
                )
            )
        )
    }

    /**
     * A spacer; several entries on one screen can share this name.
     */
    private fun appendEmptyLine() {
        fieldSet.add(
            PosConfigEntry(
                name = ID_EMPTY_LINE,
                type = "paragraph",
                title = ""
            )
        )
    }

    private fun appendButtonChangePrinter() {
        fieldSet.add(
            PosConfigEntry(
                name = STAR_BTN_CHANGE_PRINTER,
                type = "button",
                title = context.getString(R.string.btn_print_settings)
            )
        )
    }

    private fun appendButtonPrintTestPage() {
        fieldSet.add(
            PosConfigEntry(
                name = STAR_BTN_PRINT_TEST_PAGE,
                type = "button",
                title = context.getString(R.string.btn_print_test_page)
            )
        )
    }

    private fun appendButtonRefreshPrinterList() {
        fieldSet.add(
            PosConfigEntry(
                name = STAR_BTN_REFRESH_PRINTER_LIST,
                type = "button",
                title = context.getString(R.string.btn_print_refresh_list)
            )
        )
    }

    private fun appendButtonBack() {
        fieldSet.add(
            PosConfigEntry(
                name = STAR_BTN_GO_BACK,
                type = "button",
                title = context.getString(R.string.btn_print_back)
            )
        )
    }

    /**
     * The option values "BT:" and "TCP:" are the same port-name prefixes that appendPrintersSelect
     * checks, and "empty" leads to the connection-type-only screen.
     */
    private fun appendConnectionTypeSelect() {
        fieldSet.add(
            PosConfigEntry(
                name = ID_CONNECTION_TYPE,
                type = "select",
                title = context.getString(R.string.lbl_print_sel_connection_type),
                options = setOf(
                    OptionItem("---", NO_CONNECTION_TYPE_SELECTED),
                    OptionItem("All", ALL_CONNECTION_TYPE),
                    OptionItem("Bluetooth", BT_CONNECTION_TYPE),
                    OptionItem("LAN", TCP_CONNECTION_TYPE)
                )
            )
        )
    }

    /**
     * Each option value packs name, port and MAC address joined by "||". For a Bluetooth port
     * "BT:Star1" with MAC M, the label is "Star1 [BT:M]" and the value is "Star1||BT:M||M"; other
     * ports use the model name and port name unchanged.
     */
    private fun appendPrintersSelect() {
        val options = mutableListOf<OptionItem>()
        options.add(
            OptionItem(
                "---", NO_PRINTER_SELECTED
            )
        )
        options.addAll(provider.getCachedDevices()
            .map {
                if (it.portName.startsWith(BT_CONNECTION_TYPE)) {
                    val name = it.portName.substringAfter(BT_CONNECTION_TYPE)
                    val address = "$BT_CONNECTION_TYPE${it.macAddress}"
                    OptionItem(
                        "$name [${address}]",
                        "${name}||${address}||${it.macAddress}"
                    )
                } else {
                    OptionItem(
                        "${it.modelName} [${it.portName}]",
                        "${it.modelName}||${it.portName}||${it.macAddress}"
                    )
                }
            })

        fieldSet.add(
            PosConfigEntry(
                name = ID_PRINTER_NAME,
                type = "select",
                title = context.getString(R.string.lbl_print_sel_available_printers),
                options = options.toSet()
            )
        )
    }

    private fun appendModelSelect() {
        // Every PrinterModel constant is listed, NONE included, with the enum name as the value so
        // that updateConfig can pass it to valueOf.
        val models = PrinterModel.values().map {
            OptionItem(
                Printers.modelTitle(it),
                it.name,
            )
        }

        fieldSet.add(
            PosConfigEntry(
                name = ID_PRINTER_MODEL,
                type = "select",
                title = context.getString(R.string.lbl_print_sel_models),
                options = models.toSet(),
            )
        )
    }

    private fun appendDevicesNotFoundMessage() {
        fieldSet.add(
            PosConfigEntry(
                name = ID_PRINTER_NOT_FOUND,
                type = "paragraph",
                title = context.getString(R.string.txt_print_device_not_found)
            )
        )
    }

    /**
     * Values are PaperSize enum names, and "---" maps to "empty".
     */
    private fun appendPaperSizeSelect() {
        fieldSet.add(PosConfigEntry(
            name = ID_PRINTER_PAPER_WIDTH,
            type = "select",
            title = context.getString(R.string.lbl_print_sel_paper_size_inch),
            options = setOf(
                OptionItem("---", NO_PAPER_SIZE_SELECTED),
                OptionItem("2", PaperSize.PAPER_SIZE_TWO_INCH.name),
                OptionItem("3", PaperSize.PAPER_SIZE_THREE_INCH.name),
                OptionItem("4", PaperSize.PAPER_SIZE_FOUR_INCH.name)
            )
        ))
    }

    /**
     * The default "0" means the model's default chars per line, as updateCurrentSettings shows.
     */
    private fun appendCharsPerLineInput() {
        fieldSet.add(
            PosConfigEntry(
                name = ID_CHARS_PER_LINE,
                type = "number",
                title = context.getString(R.string.lbl_print_chars_per_line),
                defaultValue = "0"
            )
        )

        fieldSet.add(
            PosConfigEntry(
                name = ID_CHARS_PER_LINE_NOTE,
                type = "paragraph",
                title = context.getString(R.string.lbl_print_chars_per_line_note)
            )
        )
    }

    /**
     * Starts at "100"; a value that is not numeric becomes 0 in updateCurrentSettings.
     */
    private fun appendGreyDepthInput() {
        fieldSet.add(
            PosConfigEntry(
                name = ID_GREY_DEPTH,
                type = "number",
                title = context.getString(R.string.lbl_grey_depth),
                defaultValue = "100"
            )
        )

        fieldSet.add(
            PosConfigEntry(
                name = ID_GREY_DEPTH_NOTE,
                type = "paragraph",
                title = context.getString(R.string.lbl_grey_depth_note)
            )
        )
    }

    /**
     * Only a non-success result is reported, both to the POS as an error and to the log; a success
     * produces nothing.
     */
    override fun onStatus(result: CommunicationResult, additionalInfo: String) {
        if (result != CommunicationResult.SUCCESS) {
            sendPosNotification("Print failed: ${result.result}; $additionalInfo")
            Log.w(TAG, "Print failed: ${result.result}; $additionalInfo")
        }
    }

    /**
     * The three "empty" constants share one value, and updateConfig also compares connectionType
     * against the literal "empty".
     */
    companion object {
        private const val TAG = "StarPrintNativeImpl"

        private const val ALL_CONNECTION_TYPE = "all"
        private const val BT_CONNECTION_TYPE = "BT:"
        private const val TCP_CONNECTION_TYPE = "TCP:"
        private const val NO_PRINTER_SELECTED = "empty"
        private const val NO_CONNECTION_TYPE_SELECTED = "empty"
        private const val NO_PAPER_SIZE_SELECTED = "empty"

        private const val ID_EMPTY_LINE = "emptyLine"

        private const val ID_HEADER = "starPrintSettingsHeader"

        private const val ID_SPINNER_LOADER = "spinner"

        private const val ID_SELECTED_PRINTER = "selectedPrinter"
        private const val ID_SELECTED_PAPERSIZE = "selectedPaperSize"

        private const val ID_CONNECTION_TYPE = "starConnectionType"
        private const val ID_PRINTER_NAME = "starPrinterName"
        private const val ID_PRINTER_MODEL = "starModelNameLocal"
        private const val ID_PRINTER_PAPER_WIDTH = "starPaperSize"
        private const val ID_CHARS_PER_LINE = "starCharsPerLine"
        private const val ID_CHARS_PER_LINE_NOTE = "charsPerLineNote"
        private const val ID_PRINTER_NOT_FOUND = "printerNotFound"
        private const val ID_GREY_DEPTH = "starGreyDepth"
        private const val ID_GREY_DEPTH_NOTE = "starGreyDepthNote"

        /**
         * These names are both the button entry names and the GENERAL_PRESS_BUTTON payloads
         * matched in handleThroughStarSdk.
         */
        private const val STAR_BTN_CHANGE_PRINTER = "starChangePrinter"
        private const val STAR_BTN_GO_BACK = "starGoBack"
        private const val STAR_BTN_PRINT_TEST_PAGE = "starPrintTestPage"
        private const val STAR_BTN_REFRESH_PRINTER_LIST = "starRefreshPrinterList"
    }

}
