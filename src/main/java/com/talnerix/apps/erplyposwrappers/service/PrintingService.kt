/*
 * Takes one raw POS printing request with its resolved type and returns the parts to post back.
 */
package com.talnerix.apps.erplyposwrappers.service

import com.talnerix.apps.erplyposwrappers.model.WrapperResponse
import com.talnerix.apps.erplyposwrappers.model.enums.PosToWrapperMessageType

interface PrintingService {
    fun processPrinting(request: String, msgType: PosToWrapperMessageType): WrapperResponse
}
