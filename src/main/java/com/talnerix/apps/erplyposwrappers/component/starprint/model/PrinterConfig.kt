/*
 * Holds Star printer settings that serialize under "star"-prefixed keys, and on construction
 * splits the combined printerName into modelName, portName and macAddress.
 */
package com.talnerix.apps.erplyposwrappers.component.starprint.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class PrinterConfig(
    @SerialName("starConnectionType")
    var connectionType: String = "",
    @SerialName("starPrinterName")
    var printerName: String = "",
    @SerialName("starPaperSize")
    var paperSize: PaperSize = PaperSize.PAPER_SIZE_THREE_INCH,
    @SerialName("starCharsPerLine")
    var charsPerLine: String = "0",
    @SerialName("starModelNameLocal")
    var manuallySelectedModel: String = "",
    @SerialName("starGreyDepth")
    var greyDepth: String = "",
) {
    /**
     * These fields are left out of serialization and are set only in init, so assigning
     * printerName later does not update them.
     */
    @Transient
    var modelName: String = ""
        private set
    @Transient
    var portName: String = ""
        private set
    @Transient
    var macAddress: String = ""
        private set
    init {
        // printerName is stored as "model||port||mac"
        if (printerName.length > 0) {
            val parts: List<String> = printerName.split("||");
            // "A||B||C" sets A, B and C, and any parts after the third are ignored; "A||B" sets
            // nothing, so all three fields stay empty.
            if (parts.size > 2) {
                modelName = parts[0];
                portName = parts[1];
                macAddress = parts[2];
            }
        }
    }
}
