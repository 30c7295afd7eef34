package ad.model

/**
 * The ad unit that a banner loads.
 */
class AdUnit(val unitId: String)
