/*
 * Holds the requestAd input and turns it into the map that is written as the query's variable.
 * Each optional field is an Apollo Optional: Absent fields are left out, while Present fields are
 * sent even when their value is null. presentFields does the filtering and is shared with
 * GeoLocation, which nests as its own map.
 */
package ad.request

import com.apollographql.apollo3.api.Optional

/**
 * The input of requestAd: the app, the unit and the device that asks for an ad.
 *
 * Only [appId] is required; every other field is sent only when it is present.
 */
data class AdRequestInput(
    val appId: String,
    val unitId: Optional<String?> = Optional.Absent,
    val productId: Optional<String?> = Optional.Absent,
    val deviceId: Optional<String?> = Optional.Absent,
    val timeZone: Optional<String?> = Optional.Absent,
    val deviceModel: Optional<String?> = Optional.Absent,
    val osVersion: Optional<String?> = Optional.Absent,
    val appVersion: Optional<String?> = Optional.Absent,
    val geo: Optional<GeoLocation?> = Optional.Absent,
    val ethAddress: Optional<String?> = Optional.Absent,
    val requestTime: Optional<Long?> = Optional.Absent,
) {
    /**
     * The input as a GraphQL variable value: appId and the present fields.
     */
    fun toMap(): Map<String, Any?> = mapOf("appId" to appId) + presentFields(
        "unitId" to unitId,
        "productId" to productId,
        "deviceId" to deviceId,
        "timeZone" to timeZone,
        "deviceModel" to deviceModel,
        "osVersion" to osVersion,
        "appVersion" to appVersion,
        "geo" to geo,
        "ethAddress" to ethAddress,
        "requestTime" to requestTime,
    )
}

/**
 * The fields whose value is present, by name; a [GeoLocation] value becomes its own map.
 */
internal fun presentFields(vararg fields: Pair<String, Optional<*>>): Map<String, Any?> =
    fields.filter { it.second is Optional.Present }.associate { (name, field) ->
        val value = field.getOrNull()
        // Example: presentFields("unitId" to Optional.Present("u"), "geo" to Optional.Absent)
        // gives {"unitId": "u"}, while Optional.Present(null) for unitId gives {"unitId": null}.
        name to if (value is GeoLocation) value.toMap() else value
    }
