/*
 * Sets up the POS page in the WebView. When a page finishes loading, it injects a stringify helper
 * and then sets window.wrapperInfo from app and device details that are also saved to storage.
 * Link navigation is checked against the app URL in the string resources: matching links load in
 * the WebView, and every other link opens through an external VIEW intent.
 */
package com.talnerix.apps.erplyposwrappers.service.webinterface

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat

import com.talnerix.apps.erplyposwrappers.R
import com.talnerix.apps.erplyposwrappers.constants.Constants
import com.talnerix.apps.erplyposwrappers.di.Injector
import com.talnerix.apps.erplyposwrappers.model.WrapperInfo
import com.talnerix.apps.erplyposwrappers.util.load
import com.talnerix.apps.erplyposwrappers.util.save

import kotlinx.serialization.SerializationException

class PosWebViewClient(private val mContext: Context) : WebViewClient() {

    companion object {
        private const val LOG_TAG = "PosWebViewClient"
    }

    override fun onPageFinished(view: WebView, url: String) {
        Log.i(LOG_TAG, url)
        /**
         * inject a [function] inside passed [view]
         * that will be responsible to send a request to the native wrapper when POS requests a response.
         */
        view.evaluateJavascript(
            Constants.JS_JSON_STRINGIFY_SCRIPT,
            null
        )
        // processWrapperInfo both builds the JSON inserted into the script and saves it back to
        // storage on each page load.
        val cmd = String.format(Constants.JS_SET_WRAPPER_INFO, processWrapperInfo())

        // The added console calls log window.wrapperInfo and window.wrapperData to the page
        // console.
        val builtCmd = cmd + "console.log(\"wrapperInfo " +
            "(from mobile): \" + JSON.stringify(window.wrapperInfo));console." +
            "log(\"wrapperData (from POS): \" + JSON.stringify(window.wrapperData));"
        view.evaluateJavascript(builtCmd, null)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val assignedUrl = mContext.getString(R.string.app_url)
        // Both branches return true, so the WebView never navigates on its own. Links for the
        // assigned site are loaded explicitly, and all other links are handed to the system.
        if (!isAssignedUrl(url!!, assignedUrl)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            ContextCompat.startActivity(mContext, intent, null)
            return true
        }
        view?.loadUrl(url)
        return true
    }

    /**
     * WebView calls this request-based overload on newer API levels and the string overload on
     * older ones, so both apply the same rule.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url.toString()
        val assignedUrl = mContext.getString(R.string.app_url)
        if (!isAssignedUrl(url, assignedUrl)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            ContextCompat.startActivity(mContext, intent, null)
            return true
        }
        view?.loadUrl(url)
        return true
    }

    private fun isAssignedUrl(url: String, assignedUrl: String): Boolean {
        // An assigned URL without a scheme has no parsed host, so the text before its first slash
        // is used instead. A link matches only if its host equals that host, ignoring case, and it
        // contains the whole assigned URL, also ignoring case.
        val assignedHost = Uri.parse(assignedUrl).host ?: assignedUrl.substringBefore('/')
        return assignedHost.isNotEmpty() &&
            assignedHost.equals(Uri.parse(url).host, true) &&
            url.contains(assignedUrl, true)
    }

    private fun processWrapperInfo(): String {
        val packageManager = mContext.packageManager
        val info = packageManager.getPackageInfo(mContext.packageName, 0)
        val json = Injector.get().jsonStable()
        val wrapperInfoString =
            Constants.STORAGE_WRAPPER_INFO.load(mContext)[Constants.STORAGE_WRAPPER_INFO_KEY] ?: ""
        // If decoding the stored value throws SerializationException, a default WrapperInfo is
        // used and then filled in below.
        val wrapperInfo = try {
            json.decodeFromString(WrapperInfo.serializer(), wrapperInfoString as String)
        } catch (e: SerializationException) {
            Log.e(LOG_TAG, "failed while parsing WrapperInfo from storage;", e)
            WrapperInfo()
        }
        // These three fields are overwritten on every page load. Saving the result keeps the
        // stored copy current while keeping the other stored fields.
        wrapperInfo.appVersion = info.versionName
        wrapperInfo.platformVersion = Build.VERSION.RELEASE
        wrapperInfo.bundleId = mContext.packageName
        val result = json.encodeToString(WrapperInfo.serializer(), wrapperInfo)
        Constants.STORAGE_WRAPPER_INFO.save(mContext, mapOf(Constants.STORAGE_WRAPPER_INFO_KEY to result))
        return result
    }
}
