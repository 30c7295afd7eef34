package ad.request

import com.apollographql.apollo3.api.Optional

/**
 * Where the device is, sent with an ad request when it is known.
 */
data class GeoLocation(
    val latitude: Optional<Double?> = Optional.Absent,
    val longitude: Optional<Double?> = Optional.Absent,
) {
    /**
     * The location as a GraphQL variable value: the present fields.
     */
    fun toMap(): Map<String, Any?> = presentFields("latitude" to latitude, "longitude" to longitude)
}
