package app.core

import ad.data.AdCreative
import android.util.LruCache
import kotlinx.coroutines.delay

/**
 * AdCache keeps recently loaded creatives per ad unit for a short time.
 *
 * @property units - Whether a creative is cached for a unit ID
 * @property cache - LRU cache of creatives by unit ID
 */
object AdCache {
    private val units = HashMap<String, Boolean>()
    /**
     * Holds at most 5 creatives. The LRU can evict an entry while `units` still says true, so
     * isCached checks both maps.
     */
    private val cache = LruCache<String, AdCreative>(5)

    /**
     * Whether a creative is cached for the given unit.
     *
     * @param unitId ID of the ad unit
     */
    fun isCached(unitId: String): Boolean {
        return (units[unitId] ?: false) && cache[unitId] != null
    }

    /**
     * Retrieve the cached creative of a unit.
     *
     * @param unitId ID of the ad unit
     */
    fun getCached(unitId: String): AdCreative? {
        return cache[unitId]
    }

    /**
     * Caches the creative for the unit; the entry is dropped again after 3 seconds.
     *
     * @param unitId ID of the ad unit the creative belongs to
     */
    fun putCached(unitId: String, creative: AdCreative?) {
        if (creative != null) {
            units[unitId] = true
            cache.put(unitId, creative)
            with(ServiceLocator.getInstance().taskDispatcher) {
                // Each put schedules its own removal after 3000 ms. An earlier timer also removes
                // a creative stored again for the same unit within that window.
                launch {
                    delay(3000)
                    removeCached(unitId)
                }
            }
        }
    }

    /**
     * Clears both maps so that isCached and getCached agree.
     */
    fun removeCached(unitId: String) {
        units.remove(unitId)
        cache.remove(unitId)
    }
}
