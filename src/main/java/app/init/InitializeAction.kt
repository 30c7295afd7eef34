/*
 * A background task that copies the manifest app key into AdropPreferences, stamps the time, and
 * then empties CacheConfig so that the key is read on the next use.
 */
package app.init

import android.content.pm.PackageManager
import app.cache.CacheConfig
import app.core.ServiceLocator
import app.settings.AdropPreferences
import app.tasks.DispatchedTask

/**
 * Stores the app key that the host app declares in its manifest, then lets [cache] load it.
 */
class InitializeAction(
    private val locator: ServiceLocator,
    private val cache: CacheConfig,
) : DispatchedTask {
    override suspend fun send() {
        val context = locator.context
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        AdropPreferences(context).apply {
            // A missing meta-data bundle or a missing key stores null.
            appKey = info.metaData?.getString(APP_KEY)
            lastConfigAt = System.currentTimeMillis()
        }
        // The release comes after the writes, so a later read cannot cache the old key.
        cache.release()
    }

    companion object {
        /** Name of the manifest meta-data that holds the app key */
        const val APP_KEY = "io.adrop.ads.APP_KEY"
    }
}
