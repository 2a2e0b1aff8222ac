/*
 * Takes one raw POS payment request with its resolved type and returns the parts to post back.
 */
package com.talnerix.apps.erplyposwrappers.service

import com.talnerix.apps.erplyposwrappers.model.WrapperResponse
import com.talnerix.apps.erplyposwrappers.model.enums.PosToWrapperMessageType

interface PaymentService {
    fun processPayment(request: String, msgType: PosToWrapperMessageType): WrapperResponse
}
