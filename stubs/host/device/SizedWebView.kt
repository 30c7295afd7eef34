// Stand-in for a device's WebView layout, which Robolectric leaves out: a Robolectric shadow that
// gives the WebView the size that its parent lays out, as a plain View gets, so that the SDK's
// visibility checks see it on screen. The tests and the example install it with @Config(shadows).
package device

import android.view.View
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@Implements(WebView::class)
class SizedWebView : ShadowWebView() {
    @RealObject
    lateinit var webView: WebView

    @ForType(View::class)
    interface PlainView {
        @Direct
        fun onMeasure(widthSpec: Int, heightSpec: Int)

        @Direct
        fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean
    }

    /**
     * Both overrides use plain View measuring and framing, so under wrap_content the WebView fills
     * the space offered, unlike a device WebView, which measures its content.
     */
    @Implementation
    protected fun onMeasure(widthSpec: Int, heightSpec: Int) =
        reflector(PlainView::class.java, webView).onMeasure(widthSpec, heightSpec)

    @Implementation
    protected fun setFrame(left: Int, top: Int, right: Int, bottom: Int) =
        reflector(PlainView::class.java, webView).setFrame(left, top, right, bottom)
}
