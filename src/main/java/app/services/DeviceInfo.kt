/*
 * Reads the app and device facts that go into an ad request, computing each one anew on every
 * property read. The context comes from ServiceLocator, so ServiceLocator must be set up before
 * any property is read. The location is the newest fix among the enabled providers and needs one
 * of the two location permissions.
 */
package app.services

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import app.core.ServiceLocator
import java.util.TimeZone

/**
 * What an ad request tells of the app and the device, read from the app's context.
 */
object DeviceInfo {
    private val context: Application get() = ServiceLocator.getInstance().context

    /** The app's package name */
    val productId: String get() = context.packageName

    /**
     * ANDROID_ID from the secure settings, which may be null.
     */
    val deviceId: String? get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    val timeZone: String get() = TimeZone.getDefault().id

    val deviceModel: String get() = Build.MODEL

    val osVersion: String get() = Build.VERSION.RELEASE

    /** The app's versionName */
    val appVersion: String? get() = context.packageManager.getPackageInfo(context.packageName, 0).versionName

    val latitude: Double? get() = lastLocation()?.latitude

    val longitude: Double? get() = lastLocation()?.longitude

    /**
     * The newest last known location, or null unless the app holds a location permission.
     */
    private fun lastLocation(): Location? {
        val permissions = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Either the fine or the coarse permission is enough; with neither, latitude and longitude
        // are null.
        if (permissions.none { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
            return null
        }
        val manager = context.getSystemService(LocationManager::class.java) ?: return null
        // Only enabled providers are asked, the fix with the latest time wins, and the result is
        // null when no provider has a fix.
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }
}
