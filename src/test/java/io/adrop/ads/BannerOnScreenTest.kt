/*
 * Tests a banner that sits in a visible host screen: its impressions, clicks, recreation and
 * destroy, against the ad server that the base class starts. Waits go through StandInTest.await,
 * and the looper is also stepped by hand so that delayed visibility checks fire.
 */
package io.adrop.ads

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import app.core.AdCache
import io.adrop.ads.StandInTest.HostActivity
import io.adrop.ads.banner.AdropBanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class BannerOnScreenTest : StandInTest() {
    /**
     * setup().visible() runs onCreate, which loads the banner, and attaches the window so the
     * banner can be seen.
     */
    private fun host(unit: String = AD_UNIT) = Robolectric.buildActivity(
        HostActivity::class.java,
        Intent(app, HostActivity::class.java).putExtra("unit", unit),
    ).setup().visible()

    /**
     * HostActivity's listener outlives any one activity, so counting its received calls tells a
     * second load from the first.
     */
    private fun received(count: Int) = await { HostActivity.listener.calls.count { it == "received" } == count }

    /** Lets the visibility check rerun several times. */
    private fun rerunChecks() = repeat(5) {
        // idleFor moves the looper clock so delayed checks run, and the sleep lets background
        // sends finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        Thread.sleep(100)
    }

    @Test
    fun aBannerOnScreenSendsOneImpressionPerAd() {
        val banner = host().get().banner
        received(1)
        await { banner.host.creative != null }
        rerunChecks()
        await { server.events.isNotEmpty() }
        // A second round of checks after the first event must not add a second impression for the
        // same ad.
        rerunChecks()
        val adId = banner.host.creative!!.adId
        assertEquals(listOf(mapOf("status" to "AD_IMPR", "adId" to adId, "unitId" to AD_UNIT, "appId" to APP_KEY)), server.events)
    }

    @Test
    fun aBannerOffScreenSendsNoImpression() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().visible().get()
        val banner = AdropBanner(activity, AD_UNIT)
        activity.setContentView(FrameLayout(activity).apply {
            // A top margin of 100000 px puts the banner below the window, so it loads but is never
            // seen.
            addView(banner, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200).apply { topMargin = 100_000 })
        })
        assertEquals("received", load(banner))
        rerunChecks()
        assertEquals(emptyList<Any>(), server.events)
    }

    @Test
    fun aClickOpensTheLinkReportsItAndLoadsTheNextAd() {
        val banner = host().get().banner
        received(1)
        await { banner.host.creative != null }
        val adId = banner.host.creative!!.adId
        val url = "https://advertiser.example/landing"
        // A true result means the banner handles the link itself instead of letting the WebView
        // follow it.
        assertTrue(shadowOf(banner.host).webViewClient.shouldOverrideUrlLoading(banner.host, url))

        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse(url), opened.data)
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        received(2)
        await { server.events.any { it["status"] == "AD_CLICK" } }
        assertEquals(mapOf("status" to "AD_CLICK", "adId" to adId, "unitId" to AD_UNIT, "appId" to APP_KEY), server.events.first { it["status"] == "AD_CLICK" })
        // The click is followed by a new load, hence the second received call and the two
        // requests.
        assertEquals(listOf("received", "clicked", "received"), HostActivity.listener.calls)
        assertEquals(2, server.requests.size)
    }

    @Test
    fun aRotatedBannerShowsItsAdAgainWithoutANewRequest() {
        val controller = host()
        received(1)
        await { html(controller.get().banner) != null }
        // recreate builds a new activity and a new banner, and the new banner shows the ad with no
        // second request.
        controller.recreate()
        received(2)
        val banner = controller.get().banner
        await { html(banner) != null }
        assertTrue(html(banner)!!.contains(MARKUP))
        assertEquals(1, server.requests.size)

        // With the creative cached again, after a 3.1 s wait a fresh banner is expected to make a
        // new request.
        AdCache.putCached(AD_UNIT, banner.host.creative)
        Thread.sleep(3100)
        assertEquals("received", load(AdropBanner(app, AD_UNIT)))
        assertEquals(2, server.requests.size)
    }

    @Test
    fun destroyEmptiesTheBanner() {
        val banner = host().get().banner
        received(1)
        val webView = banner.host
        // destroy removes the WebView from the banner and destroys it.
        banner.destroy()
        assertEquals(0, banner.childCount)
        assertTrue(shadowOf(webView).wasDestroyCalled())
    }
}
