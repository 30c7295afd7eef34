package io.adrop.ads.model

import androidx.annotation.Keep

/**
 * Why a banner received no ad, as given to [io.adrop.ads.banner.AdropBannerListener.onAdFailedToReceive].
 */
@Keep
enum class AdropErrorCode {
    /** The request failed: the network or the ad server gave no usable answer. */
    ERROR_CODE_NETWORK,

    /** The ad server has no ad for the unit. */
    ERROR_CODE_AD_NO_FILL,

    /** Ads are inactive for the app in production. */
    ERROR_CODE_AD_INACTIVE,

    /** The unit ID is empty. */
    ERROR_CODE_INVALID_UNIT,
}
