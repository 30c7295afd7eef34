// Stand-in for androidx.browser's CustomTabsIntent, which no reachable registry serves: only the
// members that the SDK calls. It opens the URL with a plain ACTION_VIEW activity.
package androidx.browser.customtabs

import android.content.Context
import android.content.Intent
import android.net.Uri

class CustomTabsIntent private constructor(@JvmField val intent: Intent) {
    /**
     * Starts the activity that views [url], with the flags set on [intent].
     */
    fun launchUrl(context: Context, url: Uri) {
        intent.data = url
        context.startActivity(intent)
    }

    class Builder {
        /**
         * Unlike androidx, adds no Custom Tabs extras: a bare ACTION_VIEW intent.
         */
        fun build() = CustomTabsIntent(Intent(Intent.ACTION_VIEW))
    }
}
