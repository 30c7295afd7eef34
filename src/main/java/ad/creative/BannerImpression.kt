package ad.creative

import io.adrop.ads.banner.AdropBanner

/**
 * The banner whose impression a view tracker reports.
 */
class BannerImpression(val banner: AdropBanner)
