/*
 * Defines the requestAd GraphQL query that fetches the ad for one unit, for Apollo to run. The
 * variables come from AdRequestInput.toMap, so absent optional fields are left out of the request.
 * The answer is read as an untyped map and turned into an AdCreative, or into no creative when
 * requestAd is null. The selection set that Apollo uses comes from RequestAdSelections, and the
 * operation id is derived from DOCUMENT.
 */
package ad.data

import ad.query.RequestAdSelections
import ad.request.AdRequestInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.json.writeAny
import okio.ByteString.Companion.encodeUtf8

/**
 * The requestAd query: asks the ad server for the ad of one unit.
 *
 * @property input - Who asks, for which unit
 */
class AdUnitCache(val input: AdRequestInput) : Query<AdUnitCache.Data> {
    /**
     * @property creative - The ad, or null when the server has none for the unit
     */
    class Data(val creative: AdCreative?) : Query.Data

    /**
     * The id is the hex SHA-256 of DOCUMENT, so any edit to the query text changes it.
     */
    override fun id(): String = DOCUMENT.encodeUtf8().sha256().hex()

    override fun document(): String = DOCUMENT

    override fun name(): String = "AdUnitCache"

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("input")
        writer.writeAny(input.toMap())
    }

    override fun adapter(): Adapter<Data> = DataAdapter

    @Suppress("UNCHECKED_CAST")
    override fun rootField(): CompiledField =
        CompiledField.Builder("data", ObjectType.Builder("Query").build())
            .selections(RequestAdSelections.requestAdFields as List<CompiledSelection>)
            .build()

    /**
     * Maps requestAd.id to adId and requestAd.creative to template; a null requestAd gives no creative.
     */
    private object DataAdapter : Adapter<Data> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
            // Example: {"requestAd":{"id":"a1","creative":"<b>x</b>","action":"..."}} gives
            // AdCreative("a1", "<b>x</b>"); action is not read, and a null creative gives a null
            // template.
            val requestAd = (AnyAdapter.fromJson(reader, customScalarAdapters) as Map<*, *>)["requestAd"] as Map<*, *>?
            return Data(requestAd?.let { AdCreative(it["id"] as String, it["creative"] as String?) })
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
            // Writes the same shape that fromJson reads, with requestAd null when there is no
            // creative, so a value round-trips.
            val requestAd = value.creative?.let { mapOf("id" to it.adId, "creative" to it.template) }
            writer.writeAny(mapOf("requestAd" to requestAd))
        }
    }

    companion object {
        const val DOCUMENT =
            "query AdUnitCache(\$input: AdRequestInput!) { requestAd(input: \$input) { id creative action } }"
    }
}
