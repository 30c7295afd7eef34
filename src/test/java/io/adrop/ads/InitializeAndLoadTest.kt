/*
 * Tests initialize and load against the ad server that StandInTest starts. Each test reads what
 * the listener got, the HTML put in the WebView and the inputs that the server received.
 */
package io.adrop.ads

import app.settings.AdropPreferences
import io.adrop.ads.banner.AdropBanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

class InitializeAndLoadTest : StandInTest() {
    @Test
    fun initializeStoresTheAppKeyAndWarnsOnlyOutsideProduction() {
        assertEquals(APP_KEY, AdropPreferences(app).appKey)
        // The initialize with false in startApp already logged once, and a second initialize with
        // true adds nothing.
        assertEquals(1, ShadowLog.getLogsForTag("Adrop::Adrop").size)
        Adrop.initialize(app, true)
        assertEquals(1, ShadowLog.getLogsForTag("Adrop::Adrop").size)
    }

    @Test
    fun aUnitWithAnAdIsReceivedAndShownWithTheAppAndDevice() {
        val banner = AdropBanner(app, AD_UNIT)
        assertEquals("received", load(banner))
        await { html(banner) != null }
        val page = html(banner)!!
        // With no display tag stored, the default page wraps the markup in its zero-margin body.
        assertTrue(page, page.startsWith("<!DOCTYPE html>") && page.contains("<body style=\"margin:0\">$MARKUP</body>"))
        val input = server.requests.single()
        assertEquals(APP_KEY, input["appId"])
        assertEquals(AD_UNIT, input["unitId"])
        assertEquals(app.packageName, input["productId"])
        // The device fields are checked by key only, since their values depend on the environment.
        assertTrue(input.keys.containsAll(listOf("deviceModel", "osVersion", "timeZone", "requestTime", "geo")))
    }

    @Test
    fun failuresReachTheListener() {
        assertEquals("ERROR_CODE_INVALID_UNIT", load(AdropBanner(app, "")))
        // The server has no markup for this unit, so it answers with no ad.
        assertEquals("ERROR_CODE_AD_NO_FILL", load(AdropBanner(app, "unit-without-ad")))
        server.stop()
        // With the server stopped the call throws, and QueryExecutor turns that into
        // ERROR_CODE_NETWORK.
        assertEquals("ERROR_CODE_NETWORK", load(AdropBanner(app, AD_UNIT)))
    }

    @Test
    fun productionWithAdsInactiveLoadsOnlyPublicTestUnits() {
        AdropPreferences(app).isActive = false
        Adrop.initialize(app, true)
        assertEquals("ERROR_CODE_AD_INACTIVE", load(AdropBanner(app, AD_UNIT)))
        assertEquals("received", load(AdropBanner(app, "PUBLIC_TEST_UNIT_ID_1")))
        // The inactive unit fails without reaching the server; only the public test unit is
        // requested.
        assertEquals(listOf("PUBLIC_TEST_UNIT_ID_1"), server.requests.map { it["unitId"] })
    }

    @Test
    fun aStoredDisplayTagFramesTheCreative() {
        AdropPreferences(app).apply {
            // Written before the banner's first load, so the expected page is the stored tag with
            // %AD% replaced by the markup.
            putString("adrop_displayTag", "<main>%AD%</main>")
            putString("adrop_displayTagMacro", "%AD%")
        }
        val banner = AdropBanner(app, AD_UNIT)
        load(banner)
        await { html(banner) != null }
        assertEquals("<main>$MARKUP</main>", html(banner))
    }

    @Test
    fun aBannerFromLayoutAttributesLoadsItsUnitAndThenAnother() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.adrop_unit_id, AD_UNIT).build()
        val banner = AdropBanner(app, attrs)
        assertEquals("received", load(banner))
        // Changing unitId makes the next load ask for the new unit.
        banner.unitId = "unit-without-ad"
        assertEquals("ERROR_CODE_AD_NO_FILL", load(banner))
        assertEquals(listOf(AD_UNIT, "unit-without-ad"), server.requests.map { it["unitId"] })
    }
}
