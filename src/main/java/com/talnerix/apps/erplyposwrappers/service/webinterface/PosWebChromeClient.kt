/*
 * Overrides nothing, so WebChromeClient's default behaviour applies.
 */
package com.talnerix.apps.erplyposwrappers.service.webinterface

import android.webkit.WebChromeClient

class PosWebChromeClient : WebChromeClient()
