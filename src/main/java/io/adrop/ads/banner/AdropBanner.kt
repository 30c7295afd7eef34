package io.adrop.ads.banner

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import ad.creative.AdropWebView
import ad.creative.BannerImpression
import ad.model.AdUnit
import app.core.AdCache
import app.core.ServiceLocator
import app.services.ViewImpressionTracker
import io.adrop.ads.R
import io.adrop.ads.model.AdropErrorCode
import java.lang.ref.WeakReference

/**
 * Display a banner ad on the screen.
 */
class AdropBanner : FrameLayout {
    /**
     * Get or set an [AdropBannerListener] to response the state change of a banner ad.
     */
    var listener: AdropBannerListener? = null

    /**
     * Assigned in setup, which both constructors call.
     */
    lateinit var host: AdropWebView

    private lateinit var adUnit: AdUnit

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.adrop_banner,
            0,
            0,
        ).apply {
            // A missing attribute becomes an empty unit ID, which load() reports as
            // ERROR_CODE_INVALID_UNIT.
            val unitId = getString(R.styleable.adrop_banner_adrop_unit_id) ?: ""
            // Recycled right after reading; the typed array must not be touched after this.
            recycle()
            setup(context, unitId, attrs)
        }
    }

    /**
     * Create a banner with a unit id.
     *
     * @param context [Context] that creates the banner.
     * @param unitId Ad unit ID of the banner.
     */
    constructor(context: Context, unitId: String) : super(context) {
        setup(context, unitId, null)
    }

    /**
     * Get or set the ad unit ID of the banner.
     */
    var unitId: String
        get() = adUnit.unitId
        set(value) {
            // Replaces the AdUnit only; the existing host is kept.
            adUnit = AdUnit(value)
        }

    /**
     * Load ads into this banner.
     *
     * Ads will be asynchronously loaded into the banner. Listen for ad events by setting an [AdropBannerListener].
     */
    fun load() {
        // An empty unit ID fails through the listener and never reaches the host.
        if (adUnit.unitId.isEmpty()) {
            listener?.onAdFailedToReceive(this, AdropErrorCode.ERROR_CODE_INVALID_UNIT)
            return
        }
        host.loadAd()
    }

    /**
     * Destroy AdropBanner object.
     */
    fun destroy() {
        host.destroy()
        removeAllViews()
    }

    override fun onDetachedFromWindow() {
        val ctx = context
        if (ctx is Activity) {
            // The host's creative is cached under the banner's unit ID only while the Activity
            // changes configuration, not on an ordinary detach.
            if (ctx.isChangingConfigurations) {
                AdCache.putCached(host.parent.unitId, host.creative)
            }
        }
        super.onDetachedFromWindow()
    }

    fun setup(
        context: Context,
        unitId: String,
        attrs: AttributeSet?,
    ) {
        this.unitId = unitId
        this.host = AdropWebView(context, attrs, this)
        val locator = ServiceLocator.getInstance()
        val registry = locator.viewTrackerRegistry
        val impression = BannerImpression(this)

        // The registry lock guards the trackers map. Keying by host gives one tracker per host.
        val tracker = synchronized(registry.lock) {
            registry.trackers.getOrPut(host) {
                ViewImpressionTracker(WeakReference(host), registry.uiThreadExecutor)
            }
        }

        // Set after the tracker has already attached its listeners, so an early check can find no
        // impression and skip dispatching.
        tracker.impression = impression
        addView(host, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
