package com.talnerix.apps.erplyposwrappers.service.webinterface

import com.talnerix.apps.erplyposwrappers.model.enums.PosToWrapperMessageType

/**
 * Gets each POS message that carries a "type", with that type resolved.
 */
interface PosResponseListener {
    fun onPosMessageReceived(msg: String, msgType: PosToWrapperMessageType)
}
