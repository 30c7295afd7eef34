package ad.creative

import ad.model.AdStatus
import app.core.ServiceLocator

/**
 * Reports an impression to the event tracker.
 */
class ImpressionEventSender(
    private val serviceLocator: ServiceLocator,
    private val adId: String,
    private val unitId: String
) {
    /**
     * Tracks the impression for the given ad ID and unit ID.
     */
    suspend fun send() {
        // Both IDs are supplied by the caller instead of being read from a creative.
        serviceLocator.eventTracker.track(AdStatus.AD_IMPR, adId, unitId)
    }
}
