package com.talnerix.apps.erplyposwrappers.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * As org.json's optString: a string's content, any other JSON as its text, "" when absent.
 */
fun JsonObject.optString(key: String): String {
    val element = this[key] ?: return ""
    return if (element is JsonPrimitive && element.isString) element.content else element.toString()
}

/**
 * Everything stored in the SharedPreferences file of this name.
 */
fun String.load(context: Context): Map<String, *> =
    context.getSharedPreferences(this, Context.MODE_PRIVATE).all

/**
 * Stores the values in the SharedPreferences file of this name, keeping its other keys.
 */
fun String.save(context: Context, values: Map<String, String>) {
    val editor = context.getSharedPreferences(this, Context.MODE_PRIVATE).edit()
    values.forEach { (key, value) -> editor.putString(key, value) }
    editor.apply()
}

/**
 * Decodes base64 PNG (or other image) data; null when it is no image.
 */
fun String.toBitmap(): Bitmap? {
    val bytes = Base64.decode(this, Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}
