// The example: a host app's Activity that initializes the SDK and shows two banners, one for a unit
// that has an ad and one for a unit that has none. It runs under Robolectric, against the ad-server
// stand-in of stubs/host/adserver, with: mvn -q test -Dtest=BannerExample
package example

import adserver.AdServerStandIn
import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.LinearLayout
import app.init.InitializeAction
import app.settings.AdropPreferences
import io.adrop.ads.Adrop
import device.SizedWebView
import io.adrop.ads.banner.AdropBanner
import io.adrop.ads.banner.AdropBannerListener
import io.adrop.ads.model.AdropErrorCode
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * A host screen that initializes the SDK in onCreate and stacks one banner per unit; the banners
 * are kept in banners so that loadAds and the test can reach them.
 */
class ExampleActivity : Activity() {
    val banners = mutableListOf<AdropBanner>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The false flag means not in production, and InitializeAndLoadTest expects that mode to
        // log one warning; the app key must already be in the manifest meta-data, which the test
        // sets before building this activity.
        Adrop.initialize(application, false)
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        for (unitId in listOf("example-unit", "example-unit-without-ad")) {
            val banner = AdropBanner(this, unitId)
            banner.listener = PrintingListener
            // Each banner spans the full width and is 200 px tall, so it has a size on screen when
            // its ad is shown.
            layout.addView(banner, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200))
            banners += banner
        }
        setContentView(layout)
    }

    /** What a "load ads" button of the app would do. */
    fun loadAds() = banners.forEach { it.load() }

    /**
     * Prints each callback with the banner's unit, so the output shows which unit got an ad and
     * which failed.
     */
    object PrintingListener : AdropBannerListener {
        override fun onAdReceived(banner: AdropBanner) = println("onAdReceived(${banner.unitId})")

        override fun onAdClicked(banner: AdropBanner) = println("onAdClicked(${banner.unitId})")

        override fun onAdFailedToReceive(banner: AdropBanner, error: AdropErrorCode) =
            println("onAdFailedToReceive(${banner.unitId}, $error)")
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SizedWebView::class])
class BannerExample {
    /**
     * Advances the main looper in 100 ms steps and sleeps as long in real time, so both posted
     * work and background threads progress; 500 gives 5 steps, and a remainder below 100 ms is
     * dropped.
     */
    private fun runFor(ms: Long) = repeat((ms / 100).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(100)
    }

    @Test
    fun run() {
        val server = AdServerStandIn(mapOf("example-unit" to "<a href=\"https://advertiser.example/landing\">Example ad</a>"))
        server.start()
        // The host app declares its app key in its manifest; under Robolectric the package manager holds it.
        val app = RuntimeEnvironment.getApplication()
        // Set before the activity is built, because the initialize call in onCreate stores
        // whatever app key this meta-data holds.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString(InitializeAction.APP_KEY, "example-app-key") }

        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().visible().get()
        // Gives the background initialize work time to store the key that the next line prints.
        runFor(500)
        println("app key stored: ${AdropPreferences(app).appKey}")
        activity.loadAds()
        // Time for both requests to finish and for the answers to reach the banners.
        runFor(2000)
        for (banner in activity.banners) {
            // The last page loaded into each banner's WebView, or null when none was loaded.
            println("HTML of ${banner.unitId}: ${shadowOf(banner.host).lastLoadDataWithBaseURL?.data}")
        }
        println("requests: ${server.requests}")
        println("events after the banners were on screen: ${server.events}")

        val banner = activity.banners.first()
        println("click on ${banner.unitId}")
        // Acts as the WebView would when the ad's link is tapped; BannerOnScreenTest shows that
        // this opens the link, reports a click and loads the next ad.
        shadowOf(banner.host).webViewClient.shouldOverrideUrlLoading(banner.host, "https://advertiser.example/landing")
        runFor(1000)
        // The intent that the click started, or null if none was started.
        val opened = shadowOf(app).nextStartedActivity
        println("opened: ${opened?.action} ${opened?.data}")
        println("events after the click: ${server.events}")
        server.stop()
    }
}
