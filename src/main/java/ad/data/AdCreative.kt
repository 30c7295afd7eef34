package ad.data

/**
 * One ad as the server returns it.
 *
 * @property adId - ID of the ad
 * @property template - HTML markup of the creative, or null when it has none
 */
class AdCreative(val adId: String, val template: String?)
