/*
 * Each property read goes through loaded, which builds one Settings snapshot from AdropPreferences
 * and reuses it until release. InitializeAction calls release after storing a new app key, so the
 * next read picks up that key. A missing app key reads as an empty string, and a missing display
 * tag falls back to a minimal full-width page.
 */
package app.cache

import android.app.Application
import app.settings.AdropPreferences

/**
 * The SDK's settings, read from [AdropPreferences] on first use and kept until [release].
 */
class CacheConfig(val context: Application) {
    @Volatile
    private var settings: Settings? = null

    /** Whether ads are active */
    val isEnabled: Boolean get() = loaded().isEnabled

    /** The app key, or an empty string when none is stored */
    val appId: String get() = loaded().appId

    /** The HTML page that a creative's markup is put into */
    val template: String get() = loaded().template

    /** The macro in [template] that the creative's markup replaces */
    val placeholder: String get() = loaded().placeholder

    /**
     * Drops the kept settings, so the next read loads them again.
     */
    fun release() {
        settings = null
    }

    private fun loaded(): Settings = settings ?: Settings(AdropPreferences(context)).also { settings = it }

    private class Settings(preferences: AdropPreferences) {
        val isEnabled = preferences.isActive
        val appId = preferences.appKey ?: ""
        /**
         * placeholder must be initialized before template, since the default page embeds its
         * value; with nothing stored, the body holds [[ADROP_CREATIVE]].
         */
        val placeholder = preferences.displayTagMacro ?: DEFAULT_PLACEHOLDER
        val template = preferences.displayTag
            ?: "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
            "</head><body style=\"margin:0\">$placeholder</body></html>"
    }

    companion object {
        const val DEFAULT_PLACEHOLDER = "[[ADROP_CREATIVE]]"
    }
}
