/*
 * Sends a raw command byte array to a Star printer on a background coroutine and reports one
 * CommunicationResult through SendCallback. The port is opened, the write is wrapped in a checked
 * block, and the status after endCheckedBlock is checked for cover open, empty paper and offline,
 * in that order. The variable result tracks the step in progress, so an exception maps to the
 * stage that failed. The port is released in finally on every path after it opens.
 */
package com.talnerix.apps.erplyposwrappers.component.starprint

import android.content.Context
import android.util.Log
import com.talnerix.apps.erplyposwrappers.component.starprint.model.CommunicationResult
import com.starmicronics.stario.StarIOPort
import com.starmicronics.stario.StarIOPortException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

object Communication {

    /**
     * Java callers can call this as a static method. Timeouts are in milliseconds. The call
     * returns at once, and the callback runs on a coroutine thread, not the caller's thread.
     */
    @JvmStatic
    fun sendCommands(
        portName: String,
        portSettings: String,
        context: Context,
        commands: ByteArray,
        callback: SendCallback,
        endCheckedBlockTimeout: Int = 15_000,
        timeout: Int = 10_000
    ) {
        // The job runs in GlobalScope, so it is tied to no lifecycle and outlives the calling
        // screen.
        GlobalScope.launch {
            val port = try {
                StarIOPort.getPort(portName, portSettings, timeout, context)
            } catch (e: StarIOPortException) {
                callback.onStatus(CommunicationResult.ERROR_OPEN_PORT)
                return@launch
            }

            // result is updated before each step. For example, if writePort throws, the catch
            // reports ERROR_WRITE_PORT.
            var result = CommunicationResult.ERROR_BEGIN_CHECKED_BLOCK
            try {

                // If the printer is offline at the start, the coroutine returns, and finally still
                // releases the port.
                if (port.beginCheckedBlock().offline) {
                    callback.onStatus(CommunicationResult.ERROR_OFFLINE)
                    return@launch
                }

                result = CommunicationResult.ERROR_WRITE_PORT
                Log.d("test", result.result)
                port.writePort(commands, 0, commands.size)
                result = CommunicationResult.ERROR_END_CHECKED_BLOCK
                // This limits how long endCheckedBlock waits for the printer to finish, 15000 ms
                // by default.
                port.setEndCheckedBlockTimeoutMillis(endCheckedBlockTimeout)
                val status = port.endCheckedBlock()
                if (status.coverOpen) {
                    callback.onStatus(CommunicationResult.ERROR_COVER_OPEN)
                    return@launch
                }

                if (status.receiptPaperEmpty) {
                    callback.onStatus(CommunicationResult.ERROR_PAPER_EMPTY)
                    return@launch
                }

                if (status.offline) {
                    callback.onStatus(CommunicationResult.ERROR_OFFLINE)
                    return@launch
                }

                callback.onStatus(CommunicationResult.SUCCESS)
            } catch (e: StarIOPortException) {
                // The exception message is passed as additional info, or an empty string if it has
                // none.
                callback.onStatus(result, e.localizedMessage ?: "")
            } finally {
                try {
                    // A failure to release the port is swallowed, so it cannot replace the status
                    // already sent to the callback.
                    StarIOPort.releasePort(port)
                } catch (e: StarIOPortException) {
                }
            }
        }
    }

    interface SendCallback {
        /**
         * additionalInfo is set only on the exception path and is empty otherwise.
         */
        fun onStatus(result: CommunicationResult, additionalInfo: String = "")
    }
}
