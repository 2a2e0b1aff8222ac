/*
 * Wraps config fields for serialization as a list, which keeps their order and any duplicates.
 */
package com.talnerix.apps.erplyposwrappers.model

import kotlinx.serialization.Serializable

@Serializable
data class PosConfigEntryContainer(val fields: List<PosConfigEntry>)
