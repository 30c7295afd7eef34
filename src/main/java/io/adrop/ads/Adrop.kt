package io.adrop.ads

import android.app.Application
import android.util.Log
import androidx.annotation.Keep
import app.core.ServiceLocator
import app.init.InitializeAction

/**
 * Entry point of the Adrop SDK.
 *
 * This object is responsible for initializing the SDK,
 * configuring the runtime environment, and bootstrapping required services.
 *
 * Must be initialized before using any Adrop ad format.
 */
@Keep
object Adrop {
    /**
     * Indicates whether the SDK is running in production environment.
     *
     * When `false`, a development-mode warning is logged on initialization.
     */
    private var productionMode: Boolean = false

    /**
     * Returns `true` if the SDK is configured for production usage.
     */
    @JvmStatic
    val isProduction: Boolean get() = productionMode

    /**
     * Initializes the Adrop SDK and starts background services.
     *
     * This method must be called before using [AdropBanner].
     *
     * The call schedules an initialization action with the SDK cache.
     *
     * If production mode is disabled, a warning is logged to avoid
     * accidental deployment in development configuration.
     *
     * @param context Application context used for SDK initialization.
     * @param production Indicates whether the app is running in production mode.
     */
    fun initialize(
        context: Application,
        production: Boolean = false,
    ) {
        // Stored first because isProduction, checked below, reads this field.
        productionMode = production

        val warn =
            "\u26a0\ufe0f !!ATTENTION!! \u26a0\ufe0f\n" +
                "Adrop is not in production mode.\n" +
                "Please make sure that the Adrop SDK is set to production mode before deployment.\n" +
                "Learn more: https://docs.vendor.example/fundamentals/get-started/add-sdk-to-android#initialize-sdk"

        // The warning is logged on every call made without production mode.
        if (!isProduction) {
            Log.w("Adrop::Adrop", warn)
        }

        val locator = ServiceLocator.getInstance()
        // The context is set before the initialize action is dispatched, so the action sees it.
        locator.context = context
        val cache = locator.cache
        // Initialization is handed to the task dispatcher instead of running inline.
        locator.taskDispatcher.dispatch(InitializeAction(locator, cache))
    }
}
