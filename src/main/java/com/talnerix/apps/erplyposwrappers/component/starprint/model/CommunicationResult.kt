package com.talnerix.apps.erplyposwrappers.component.starprint.model

/**
 * The outcome of sending one job to a printer; result is its readable text.
 */
enum class CommunicationResult(val result: String) {
    SUCCESS("success"),
    ERROR_OPEN_PORT("failed to open the printer port"),
    ERROR_BEGIN_CHECKED_BLOCK("failed to read the printer status before printing"),
    ERROR_WRITE_PORT("failed to send data to the printer"),
    ERROR_END_CHECKED_BLOCK("failed to read the printer status after printing"),
    ERROR_COVER_OPEN("printer cover is open"),
    ERROR_PAPER_EMPTY("printer is out of paper"),
    ERROR_OFFLINE("printer is offline")
}
