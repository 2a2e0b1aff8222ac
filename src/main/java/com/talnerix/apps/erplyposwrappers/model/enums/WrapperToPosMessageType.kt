package com.talnerix.apps.erplyposwrappers.model.enums

/**
 * The "type" of a message the wrapper sends to the POS; value is its wire name.
 */
enum class WrapperToPosMessageType(val value: String) {
    GENERAL_SHOW_ERROR("generalShowError"),
    PRINTING_RENDER_PATCH_SCRIPT("printingRenderPatchScript"),
    PRINTING_CONFIG_SET_FIELDS("printingConfigSetFields")
}
