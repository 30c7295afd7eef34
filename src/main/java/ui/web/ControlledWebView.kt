/*
 * An abstract WebView whose controller is a new WebViewBridge made on each setWebViewClient call;
 * it starts transparent and keeps subclasses from overriding how configuration changes are
 * handled.
 */
package ui.web

import ui.controller.WebViewController
import ad.creative.WebViewBridge
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

abstract class ControlledWebView(
    context: Context,
    attrs: AttributeSet?
) : WebView(context, attrs) {

    var controller: WebViewController? = null

    init {
        // The zero alpha makes the background fully transparent, so whatever lies behind the view
        // shows through the page.
        setBackgroundColor(Color.parseColor("#00ffffff"))
    }

    override fun setWebViewClient(client: WebViewClient) {
        // Each call replaces the controller with a new bridge.
        controller = WebViewBridge(this)
        super.setWebViewClient(client)
    }

    final override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }
}
