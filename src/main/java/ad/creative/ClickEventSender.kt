package ad.creative

import ad.data.AdCreative
import ad.model.AdStatus
import app.core.ServiceLocator
import app.tasks.DispatchedTask

/**
 * Reports a click on a creative to the event tracker.
 */
class ClickEventSender(
    private val serviceLocator: ServiceLocator,
    private val creative: AdCreative,
    private val webView: AdropWebView
) : DispatchedTask {
    /**
     * Tracks the click for the creative's ad ID and the banner's unit ID.
     */
    override suspend fun send() {
        // The unit ID comes from the banner that owns the web view, not from the creative.
        serviceLocator.eventTracker.track(AdStatus.AD_CLICK, creative.adId, webView.parent.unitId)
    }
}
