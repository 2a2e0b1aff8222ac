/*
 * Keeps per-port printer settings in a map saved as one JSON string in shared preferences. It also
 * finds Bluetooth and TCP printers through StarIO and passes print jobs on to Communication. The
 * constructor loads the map, and each store writes the whole map back. Discovery runs both
 * transport searches in parallel on the IO dispatcher and merges the results into one cached set.
 * Store and lookup both turn colons in port names into underscores.
 */
package com.talnerix.apps.erplyposwrappers.component.starprint

import android.content.Context
import android.content.res.Resources
import com.talnerix.apps.erplyposwrappers.R
import com.talnerix.apps.erplyposwrappers.component.starprint.model.PrinterSettings
import com.talnerix.apps.erplyposwrappers.component.starprint.model.PrinterSettingsContainer
import com.talnerix.apps.erplyposwrappers.di.Injector
import com.starmicronics.stario.PortInfo
import com.starmicronics.stario.StarIOPort
import com.starmicronics.stario.StarIOPortException
import java.io.InputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class PrinterManagementProvider @Inject constructor(private val mContext: Context) {

    /**
     * Parallel searches add to this set while holding a lock on the set itself.
     */
    private val cachedDevices = mutableSetOf<PortInfo>()

    private val printerSettingsMap: MutableMap<String, PrinterSettings>

    init {

        val sharedPreference = mContext.getSharedPreferences(
            PREF_KEY_PRINTER_SETTINGS_JSON,
            Context.MODE_PRIVATE
        )

        // If the settings key is missing, the whole preferences file is cleared first, so loading
        // starts from an empty map.
        if (!sharedPreference.contains(PREF_KEY_PRINTER_SETTINGS_JSON)) {
            sharedPreference.edit().clear().apply()
        }

        printerSettingsMap = createPrinterSettingMapFromJsonString(
            sharedPreference.getString(
                PREF_KEY_PRINTER_SETTINGS_JSON,
                ""
            )
        ).toMutableMap()
    }

    fun storePrinterSettings(portName: String, settings: PrinterSettings) {
        // Colons in the key become underscores, so port "BT:00:11" is stored as "BT_00_11";
        // getPrinterSettings applies the same replacement.
        printerSettingsMap[portName.replace(
            ":",
            "_"
        )] = settings

        // The full map is serialized again on every call and replaces the previous JSON; apply
        // writes it asynchronously.
        mContext.getSharedPreferences(
            PREF_KEY_PRINTER_SETTINGS_JSON,
            Context.MODE_PRIVATE
        ).edit().putString(
            PREF_KEY_PRINTER_SETTINGS_JSON,
            createJsonStringOfPrinterSettingMap(printerSettingsMap)
        ).apply()

    }

    fun getPrinterSettings(portName: String): PrinterSettings? {
        return printerSettingsMap[portName.replace(":", "_")]
    }

    fun fetchAvailableDevices(
        connectionType: String,
    ): Set<PortInfo> {

        cachedDevices.clear()

        // runBlocking holds the caller until withContext in fetchDevices has waited for every
        // search it launched, so the set is complete on return.
        runBlocking {
            fetchDevices(connectionType)
        }

        // The returned set is the cache itself, so the next fetch clears what earlier callers
        // hold.
        return cachedDevices
    }

    fun getCachedDevices(): Set<PortInfo> {
        return cachedDevices
    }

    internal suspend fun fetchDevices(connectionType: String) = withContext(Dispatchers.IO) {

        // Only "all", "BT:" or "TCP:" start a search; any other value returns an empty set.
        if (connectionType == "all" || connectionType == "BT:") {
            launch {
                searchPrinter("BT:")
            }
        }

        if (connectionType == "all" || connectionType == "TCP:") {
            launch {
                searchPrinter("TCP:")
            }
        }
    }

    internal fun searchPrinter(connectionType: String) {

        // A StarIOPortException is caught and ignored, so a failing transport adds no devices.
        try {
            val foundDevices = StarIOPort.searchPrinter(connectionType, mContext)

            if (foundDevices.isNotEmpty()) {
                // Bluetooth and TCP searches may run in parallel
                synchronized(cachedDevices) {
                    cachedDevices.addAll(foundDevices)
                }
            }

        } catch (e: StarIOPortException) {

        }
    }


    fun print(
        commands: ByteArray,
        portName: String,
        portSettings: String,
        callback: Communication.SendCallback
    ) {
        Communication.sendCommands(
            portName,
            portSettings,
            mContext,
            commands,
            callback
        )

    }

    fun getTestReceiptPayload(): String {
        var resultPayload: String

        try {
            val inputStream: InputStream =
                mContext.resources.openRawResource(R.raw.test_receipt_star_sdk)

            // use closes the reader, and with it the resource stream, after reading the whole
            // text.
            resultPayload = inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }

        } catch (e: Resources.NotFoundException) {
            resultPayload = ""
        }
        return resultPayload
    }


    private fun createPrinterSettingMapFromJsonString(jsonString: String?): Map<String, PrinterSettings> {

        // A null or empty stored string gives an empty map instead of a parse error.
        if (jsonString.isNullOrEmpty()) {
            return mutableMapOf()
        }

        // Decoding errors are not caught here, so malformed stored JSON propagates out of the
        // constructor.
        return Injector.get().jsonStable()
            .decodeFromString(PrinterSettingsContainer.serializer(), jsonString).container
    }


    private fun createJsonStringOfPrinterSettingMap(map: Map<String, PrinterSettings>): String {
        return Injector.get().jsonStable()
            .encodeToString(PrinterSettingsContainer.serializer(), PrinterSettingsContainer(map))
    }

    companion object {
        //Shared preferences keys
        private const val PREF_KEY_PRINTER_SETTINGS_JSON = "pref_key_printer_settings_json"
    }

}
