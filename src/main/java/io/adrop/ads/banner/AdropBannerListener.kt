package io.adrop.ads.banner

import androidx.annotation.Keep
import androidx.annotation.UiThread
import io.adrop.ads.model.AdropErrorCode

/**
 * Interface definition for a callback to be invoked when an [AdropBanner] loaded an ad.
 */
@Keep
interface AdropBannerListener {
    /**
     * Called when an ad is loaded successfully.
     *
     * This method is not called if ad failed to load.
     *
     * @param banner The banner that invoked the callback.
     */
    @UiThread
    fun onAdReceived(banner: AdropBanner)

    /**
     * Called when a user clicks on an ad.
     *
     * @param banner The banner that invoked the callback.
     */
    @UiThread
    fun onAdClicked(banner: AdropBanner)

    /**
     * Called when an ad request failed.
     *
     * @param banner The banner that invoked the callback.
     * @param error A [AdropErrorCode] object describes the error.
     */
    @UiThread
    fun onAdFailedToReceive(
        banner: AdropBanner,
        error: AdropErrorCode,
    )
}
