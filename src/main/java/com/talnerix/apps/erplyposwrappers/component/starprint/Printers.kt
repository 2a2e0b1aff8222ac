/*
 * Describes each Star printer model the settings form offers, with its display title, name
 * prefixes, paper width, characters per line, SDK emulation and port settings. It also maps a
 * model title or a printer's reported name back to one of these constants. Both lookups fall back
 * to NONE, so a caller always gets a model and its defaults. The one-line accessors below only
 * read the constant's fields, except the printable area, which is Standard for every model.
 */
package com.talnerix.apps.erplyposwrappers.component.starprint

import com.talnerix.apps.erplyposwrappers.component.starprint.model.PaperSize
import com.starmicronics.starioextension.ICommandBuilder
import com.starmicronics.starioextension.StarIoExt

/**
 * Facts of the Star printer models the settings form offers.
 */
object Printers {

    /**
     * names: how the model's printers name themselves (model or device name), compared in upper
     * case without spaces, dashes or underscores.
     */
    enum class PrinterModel(
        val title: String,
        val names: List<String>,
        val paperSize: PaperSize,
        val charsPerLine: Int,
        val emulation: StarIoExt.Emulation,
        val portSettings: String = ""
    ) {
        /**
         * NONE lists no names, so getPrinterModel can return it only as the fallback. Its defaults
         * are a three-inch roll at 48 characters with no emulation.
         */
        NONE("---", emptyList(), PaperSize.PAPER_SIZE_THREE_INCH, 48, StarIoExt.Emulation.None),
        // TSP100 series prints raster images only
        TSP100("TSP100", listOf("TSP100", "TSP143", "TSP113"), PaperSize.PAPER_SIZE_THREE_INCH, 48, StarIoExt.Emulation.StarGraphic),
        TSP650II("TSP650II", listOf("TSP650", "TSP654"), PaperSize.PAPER_SIZE_THREE_INCH, 48, StarIoExt.Emulation.StarLine),
        TSP700II("TSP700II", listOf("TSP700", "TSP743"), PaperSize.PAPER_SIZE_THREE_INCH, 48, StarIoExt.Emulation.StarLine),
        TSP800II("TSP800II", listOf("TSP800", "TSP847"), PaperSize.PAPER_SIZE_FOUR_INCH, 64, StarIoExt.Emulation.StarLine),
        /**
         * SP700 is the only three-inch model at 42 characters per line; the other three-inch
         * models use 48.
         */
        SP700("SP700", listOf("SP700", "SP712", "SP742"), PaperSize.PAPER_SIZE_THREE_INCH, 42, StarIoExt.Emulation.StarDotImpact),
        MC_PRINT2("mC-Print2", listOf("MCPRINT2", "MCP20", "MCP21"), PaperSize.PAPER_SIZE_TWO_INCH, 32, StarIoExt.Emulation.StarPRNT),
        MC_PRINT3("mC-Print3", listOf("MCPRINT3", "MCP30", "MCP31"), PaperSize.PAPER_SIZE_THREE_INCH, 48, StarIoExt.Emulation.StarPRNT),
        MPOP("mPOP", listOf("MPOP", "POP10"), PaperSize.PAPER_SIZE_TWO_INCH, 32, StarIoExt.Emulation.StarPRNT),
        /**
         * Only the SM models pass "mini" and SM-L200 passes "Portable"; every other model keeps
         * the empty default portSettings.
         */
        SM_S210I("SM-S210i", listOf("SMS210I"), PaperSize.PAPER_SIZE_TWO_INCH, 32, StarIoExt.Emulation.EscPosMobile, "mini"),
        SM_S230I("SM-S230i", listOf("SMS230I"), PaperSize.PAPER_SIZE_TWO_INCH, 32, StarIoExt.Emulation.EscPosMobile, "mini"),
        SM_T300I("SM-T300i", listOf("SMT300I"), PaperSize.PAPER_SIZE_THREE_INCH, 48, StarIoExt.Emulation.EscPosMobile, "mini"),
        SM_T400I("SM-T400i", listOf("SMT400I"), PaperSize.PAPER_SIZE_FOUR_INCH, 69, StarIoExt.Emulation.EscPosMobile, "mini"),
        SM_L200("SM-L200", listOf("SML200"), PaperSize.PAPER_SIZE_TWO_INCH, 32, StarIoExt.Emulation.StarPRNT, "Portable")
    }

    /**
     * The title must match exactly, case included: "TSP100" gives TSP100 but "tsp100" gives NONE,
     * and "---" also gives NONE.
     */
    fun printerModelFromTitle(title: String): PrinterModel =
        PrinterModel.values().firstOrNull { it.title == title } ?: PrinterModel.NONE

    /**
     * The model a printer's model or device name belongs to; NONE when no model matches.
     */
    fun getPrinterModel(name: String): PrinterModel {
        // Upper-cases the name and drops everything but letters and digits, so "mC-Print3 (A1)"
        // becomes "MCPRINT3A1" and "TSP143IIIU" stays "TSP143IIIU".
        val normalized = name.uppercase().filter { it.isLetterOrDigit() }
        // A name of only symbols or spaces returns NONE at once. The prefix search would reach
        // NONE as well, since no listed name is empty.
        if (normalized.isEmpty()) {
            return PrinterModel.NONE
        }
        // Models are tried in declaration order, and the first one with a name that starts the
        // normalized text wins. For example, "TSP143IIIU" matches TSP100 through "TSP143". A new
        // name that begins another model's name would be caught by whichever model is listed
        // first.
        return PrinterModel.values().firstOrNull { model ->
            model.names.any { normalized.startsWith(it) }
        } ?: PrinterModel.NONE
    }

    fun defaultCharsPerLine(model: PrinterModel): Int = model.charsPerLine

    fun defaultPortSettings(model: PrinterModel): String = model.portSettings

    fun modelTitle(model: PrinterModel): String = model.title

    fun defaultPaperSize(model: PrinterModel): PaperSize = model.paperSize

    fun emulation(model: PrinterModel): StarIoExt.Emulation = model.emulation

    /**
     * The model argument is not read.
     */
    fun defaultPrintableArea(model: PrinterModel): ICommandBuilder.PrintableAreaType =
        ICommandBuilder.PrintableAreaType.Standard
}
