/*
 * Shows a WebView with JavaScript and automatic image loading enabled, and loads the address found
 * under the launching intent's "URL" extra.
 */
package com.m1905.tv

import android.os.Bundle
import android.view.View
import android.webkit.WebView

import app.ui.ViewIds

class WebviewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val webView = findViewById<View>(ViewIds.webview) as WebView
        webView.settings.javaScriptEnabled = true
        webView.settings.loadsImagesAutomatically = true
        webView.loadUrl(intent.extras?.getString("URL"))
    }
}
