/*
 * Holds one Star printer's connection, paper and emulation settings as an immutable value that
 * kotlinx.serialization can encode. Copies are made with copy() rather than by mutation.
 */
package com.talnerix.apps.erplyposwrappers.component.starprint.model

import com.talnerix.apps.erplyposwrappers.component.starprint.Printers
import com.starmicronics.starioextension.ICommandBuilder
import com.starmicronics.starioextension.StarIoExt
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input that omits fields still decodes, with model NONE and
 * blank port and address strings.
 */
@Serializable
data class PrinterSettings(
    val model: Printers.PrinterModel = Printers.PrinterModel.NONE,
    val portName: String = "",
    val portSettings: String = "",
    val macAddress: String = "",
    val modelName: String = "",
    //paper
    val paperSize: PaperSize = PaperSize.PAPER_SIZE_THREE_INCH,
    val charactersPerLine: Int = 0,
    val greyDepth: Int = 0,
    val emulation: StarIoExt.Emulation = StarIoExt.Emulation.None,
    val printableAreaType: ICommandBuilder.PrintableAreaType = ICommandBuilder.PrintableAreaType.Standard
)
