package app.settings

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class AdropPreferences(context: Application) {

    /**
     * Every key of this class lives in this one private preferences file.
     */
    private val prefs: SharedPreferences = context
        .getSharedPreferences("io.adrop.ads", Context.MODE_PRIVATE)

    /**
     * A null value removes the key instead of storing null.
     */
    fun putString(key: String?, value: String?) {
        prefs.edit {
            putString(key, value)
            // Calling commit() here writes to disk synchronously, so the value is stored before
            // this method returns.
            commit()
        }
    }

    private fun removeKey(key: String) {
        prefs.edit {
            remove(key)
            commit()
        }
    }

    /** User ID, or an empty string when none is stored */
    val uid: String
        get() = prefs.getString(KEY_UID, null) ?: ""

    /** Display tag */
    val displayTag: String?
        get() = prefs.getString(KEY_DISPLAY_TAG, null)

    /** Macro string for the display tag */
    val displayTagMacro: String?
        get() = prefs.getString(KEY_DISPLAY_TAG_MACRO, null)

    /** App key */
    var appKey: String?
        get() = prefs.getString(KEY_APP_KEY, null)
        set(value) = putString(KEY_APP_KEY, value)

    /** Timestamp of the last config; 0 when unset. Setting null removes it. */
    var lastConfigAt: Long?
        get() = prefs.getLong(KEY_LAST_CONFIG_AT, 0L)
        set(value) {
            // The getter never returns null: an unset value reads as 0.
            if (value != null) {
                // Unlike putString, this write is not committed synchronously.
                prefs.edit { putLong(KEY_LAST_CONFIG_AT, value) }
            } else {
                removeKey(KEY_LAST_CONFIG_AT)
            }
        }

    /** Whether ads are active; defaults to true */
    var isActive: Boolean
        get() = prefs.getBoolean(KEY_ACTIVE, true)
        set(value) = prefs.edit { putBoolean(KEY_ACTIVE, value) }

    /**
     * Stored values are found by these key names, so renaming one leaves its old value unread.
     */
    companion object {
        private const val KEY_UID = "adrop_uid"
        private const val KEY_DISPLAY_TAG = "adrop_displayTag"
        private const val KEY_DISPLAY_TAG_MACRO = "adrop_displayTagMacro"
        private const val KEY_APP_KEY = "adrop_appKey"
        private const val KEY_LAST_CONFIG_AT = "adrop_lastConfigAt"
        private const val KEY_ACTIVE = "adrop_active"
    }
}
