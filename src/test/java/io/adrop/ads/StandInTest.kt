/*
 * Base class for the SDK tests. Before each test it resets the ServiceLocator singleton, starts
 * the ad server with markup for two units, puts the app key in the manifest meta-data and waits
 * for initialize to store the key. Its helpers step the main looper until a condition holds, load
 * a banner and return its single callback, and read the HTML in a banner's WebView.
 */
package io.adrop.ads

import adserver.AdServerStandIn
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import app.core.ServiceLocator
import app.init.InitializeAction
import app.settings.AdropPreferences
import device.SizedWebView
import io.adrop.ads.banner.AdropBanner
import io.adrop.ads.banner.AdropBannerListener
import io.adrop.ads.model.AdropErrorCode
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Each test starts as a new app process would: a new ServiceLocator, the ad-server stand-in, the
 * app key in the manifest meta-data, and Adrop.initialize(app, false) done.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SizedWebView::class])
abstract class StandInTest {
    /**
     * A getter, so each test sees the application that Robolectric made for it.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Only these two units have an ad; any other unit gets none.
     */
    val server = AdServerStandIn(mapOf(AD_UNIT to MARKUP, "PUBLIC_TEST_UNIT_ID_1" to MARKUP))

    @Before
    fun startApp() {
        // Sets the private static instance field to null by reflection, so this test builds a new
        // ServiceLocator instead of reusing the last test's.
        ServiceLocator::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The listener lives in a companion object shared by all tests, so it is cleared here.
        HostActivity.listener.calls.clear()
        server.start()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString(InitializeAction.APP_KEY, APP_KEY) }
        Adrop.initialize(app, false)
        // lastConfigAt is written in the background together with the key, so a nonzero value
        // means the key is stored.
        await { AdropPreferences(app).lastConfigAt != 0L }
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until [condition] holds, for 10 s at most. */
    fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // After 10 s, check throws an IllegalStateException with the message "timed out".
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep lets work on the IO threads progress between idles.
            Thread.sleep(10)
        }
    }

    /** Loads [banner] and returns what its listener got. */
    fun load(banner: AdropBanner): String {
        val listener = RecordingListener().also { banner.listener = it }
        banner.load()
        await { listener.calls.isNotEmpty() }
        // single fails the test if the listener has been called more than once by this point.
        return listener.calls.single()
    }

    fun html(banner: AdropBanner): String? = shadowOf(banner.host).lastLoadDataWithBaseURL?.data

    class RecordingListener : AdropBannerListener {
        /**
         * A copy-on-write list, since callbacks may add to it while the test reads it.
         */
        val calls = CopyOnWriteArrayList<String>()

        override fun onAdReceived(banner: AdropBanner) {
            calls += "received"
        }

        override fun onAdClicked(banner: AdropBanner) {
            calls += "clicked"
        }

        override fun onAdFailedToReceive(banner: AdropBanner, error: AdropErrorCode) {
            calls += error.name
        }
    }

    /** A host app's screen: one banner of the unit in its intent, loaded when it is created. */
    class HostActivity : Activity() {
        lateinit var banner: AdropBanner

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The unit must come in the intent extra "unit"; without it, the !! throws.
            banner = AdropBanner(this, intent.getStringExtra("unit")!!)
            banner.listener = listener
            setContentView(banner)
            banner.load()
        }

        companion object {
            /**
             * Kept static, so tests can still read the calls after the activity is recreated.
             */
            val listener = RecordingListener()
        }
    }

    companion object {
        const val APP_KEY = "test-app-key"
        const val AD_UNIT = "unit-with-ad"
        const val MARKUP = "<a href=\"https://advertiser.example/landing\">Ad</a>"
    }
}
