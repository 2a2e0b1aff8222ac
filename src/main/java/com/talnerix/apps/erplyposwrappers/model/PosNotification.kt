/*
 * Serializable notification message and type, both required; dismissible and selfDismiss default
 * to true.
 */
package com.talnerix.apps.erplyposwrappers.model

import kotlinx.serialization.Serializable

@Serializable
data class PosNotification(
    val message: String,
    val type: String,
    val dismissible: Boolean = true,
    val selfDismiss: Boolean = true,
    val id: String = "",
)
