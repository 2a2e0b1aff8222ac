/*
 * Hosts the POS web app inside a single WebView. onCreate inflates the layout and builds the
 * Injector container around that WebView. It then configures the WebView and either restores the
 * saved back/forward history or loads app_url. The JS bridge, both clients and the wrapper
 * controller all come from Injector.get(), so createContainer must run before initWebView.
 * saveState and restoreState carry navigation across activity recreation, and onStop flushes the
 * Sentry logger.
 */
package com.talnerix.apps.erplyposwrappers

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.talnerix.apps.erplyposwrappers.constants.Constants
import com.talnerix.apps.erplyposwrappers.databinding.ActivityMainBinding
import com.talnerix.apps.erplyposwrappers.di.Injector
import com.talnerix.apps.erplyposwrappers.service.webinterface.PosJavaScriptInterface

class MainActivity : AppCompatActivity() {

    companion object {
        private const val LOG_TAG = "MainActivity"
    }

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This switches off remote page debugging for every WebView in the process, not only this
        // one.
        WebView.setWebContentsDebuggingEnabled(false)
        // The container is created here, before any Injector.get() call, and everything below
        // depends on it.
        Injector.createContainer(this, binding.posWebView)
        // The returned logger is not kept; the call only obtains it from the container at startup.
        Injector.get().sentryLogger()
        // On recreation the saved back/forward history is restored instead of reloading app_url.
        // The new WebView is set up on both branches.
        initWebView()
        if (savedInstanceState != null) {
            binding.posWebView.restoreState(savedInstanceState)
            Log.d(LOG_TAG, "### onCreate: savedInstanceState is not empty, restoring previous state of webView...")
        } else {
            binding.posWebView.loadUrl(getString(R.string.app_url))
            Log.d(LOG_TAG, "### onCreate: savedInstanceState is empty!")
        }
        Log.d(LOG_TAG, getString(R.string.app_name))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The WebView's back/forward list is stored in the same bundle that onCreate and
        // onRestoreInstanceState later read.
        binding.posWebView.saveState(outState)
        Log.d(LOG_TAG, "### onSaveInstanceState: outState: $outState")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // This runs after onCreate whenever a bundle exists and applies the history saved in
        // onSaveInstanceState to the WebView.
        binding.posWebView.restoreState(savedInstanceState)
        Log.d(LOG_TAG, "### onRestoreInstanceState: savedInstanceState: $savedInstanceState")
    }

    override fun onStop() {
        Log.d(LOG_TAG, "### onStop")
        // Pending Sentry events are flushed each time the activity stops, before the superclass
        // handling runs.
        Injector.get().sentryLogger().sentryFlush()
        super.onStop()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        binding.posWebView.setPadding(0, 0, 0, 0)
        binding.posWebView.isVerticalScrollBarEnabled = false
        binding.posWebView.isHorizontalScrollBarEnabled = false
        binding.posWebView.settings.javaScriptEnabled = true
        binding.posWebView.settings.domStorageEnabled = true
        binding.posWebView.settings.setSupportZoom(false)
        binding.posWebView.settings.builtInZoomControls = true
        binding.posWebView.settings.databaseEnabled = true
        // With multiple windows supported, window.open calls from the page go to the
        // WebChromeClient instead of replacing the current page.
        binding.posWebView.settings.setSupportMultipleWindows(true)
        // Audio and video in the page may start without a user tap.
        binding.posWebView.settings.mediaPlaybackRequiresUserGesture = false

        // With both flags off, the page is laid out at the WebView's own width rather than a wide
        // desktop viewport scaled down.
        binding.posWebView.settings.loadWithOverviewMode = false
        binding.posWebView.settings.useWideViewPort = false

        // Custom WebViewClient and WebChromeClient
        val webViewClient = Injector.get().posWebViewClient()
        val webChromeClient = Injector.get().posWebChromeClient()
        // A JS interface in WebView is added to enable a JS object
        // at JS application (SPA) to be able to communicate with the Android
        val posJavaScriptInterface = Injector.get().posJavaScriptInterface()
        // The controller is registered as a listener before the interface is exposed to page
        // scripts, so calls from the page reach a listener.
        initController(posJavaScriptInterface)
        // Page scripts reach the interface as a global object named by
        // Constants.JAVA_TO_JS_BRIDGE.
        binding.posWebView.addJavascriptInterface(posJavaScriptInterface, Constants.JAVA_TO_JS_BRIDGE)
        binding.posWebView.webViewClient = webViewClient
        binding.posWebView.webChromeClient = webChromeClient
    }

    private fun initController(javaScriptInterface: PosJavaScriptInterface) {
        // register the wrapper controller as a response listener of the JS interface
        javaScriptInterface.addResponseListener(Injector.get().posWrapperController())
    }

}
