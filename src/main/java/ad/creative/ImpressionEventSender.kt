package ad.creative

import ad.model.AdStatus
import app.core.ServiceLocator
import app.tasks.DispatchedTask

/**
 * Reports an impression to the event tracker.
 */
class ImpressionEventSender(
    private val serviceLocator: ServiceLocator,
    private val adId: String,
    private val unitId: String
) : DispatchedTask {
    /**
     * Tracks the impression for the given ad ID and unit ID.
     */
    override suspend fun send() {
        // Both IDs are supplied by the caller instead of being read from a creative.
        serviceLocator.eventTracker.track(AdStatus.AD_IMPR, adId, unitId)
    }
}
