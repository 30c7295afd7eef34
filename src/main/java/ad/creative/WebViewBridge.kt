/*
 * Declares a WebViewController built around a ControlledWebView, with no body.
 */
package ad.creative

import ui.controller.WebViewController
import ui.web.ControlledWebView

class WebViewBridge(webView: ControlledWebView) : WebViewController
