package com.talnerix.apps.erplyposwrappers.component.starprint.model

/**
 * Paper widths, with the printable width in dots at 203 dpi.
 */
enum class PaperSize(val inches: Int, val dots: Int) {
    PAPER_SIZE_TWO_INCH(2, 384),
    PAPER_SIZE_THREE_INCH(3, 576),
    PAPER_SIZE_FOUR_INCH(4, 832)
}
