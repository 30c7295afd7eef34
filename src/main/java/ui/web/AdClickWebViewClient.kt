package ui.web

import ad.creative.ClickEventSender
import ad.creative.CreativeHolder
import ad.model.AdStatus
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.browser.customtabs.CustomTabsIntent
import app.core.ServiceLocator
import app.services.Logger

class AdClickWebViewClient : WebViewClient() {
    var ad: CreativeHolder? = null

    /**
     * Every navigation is sent to an external Custom Tab. Returning true stops this WebView from
     * loading the URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        url?.let { openLink(it, ServiceLocator.getInstance().cache.context) }

        // A click is reported only when the web view shows a creative. The ad is then reloaded
        // after the listener is notified.
        ad?.webView?.let { webView ->
            webView.creative?.let { creative ->
                val locator = ServiceLocator.getInstance()
                locator.taskDispatcher.dispatch(ClickEventSender(locator, creative, webView))
                webView.notifyListener(AdStatus.AD_CLICK, null)
                webView.loadAd()
            }
        }

        return true
    }

    /**
     * Returning null lets the WebView load every request normally.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        return null
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return null
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
    }

    /**
     * Opens [url] in a Custom Tab in a new task.
     */
    private fun openLink(url: String, context: Context) {
        val customTabsIntent = CustomTabsIntent.Builder().build()
        // The context may not be an Activity, so the Custom Tab needs a new task.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            customTabsIntent.launchUrl(context, Uri.parse(url))
        } catch (e: Exception) {
            // Log and ignore failures to open the link
            Logger.sink.e("cannot open $url. $e")
        }
    }
}
