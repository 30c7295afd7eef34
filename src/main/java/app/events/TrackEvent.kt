/*
 * Defines the trackEvent GraphQL mutation for Apollo, which reports an ad event to the server. The
 * input map is written as the mutation's single variable exactly as given, and the answer's
 * trackEvent value is kept untyped in Data. The root field has no selections, since trackEvent is
 * requested without a sub-selection.
 */
package app.events

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.json.writeAny
import okio.ByteString.Companion.encodeUtf8

/**
 * The trackEvent mutation: tells the ad server that an ad was seen or clicked.
 *
 * @property input - The event: its status name, adId, unitId and the app's appId
 */
class TrackEvent(val input: Map<String, Any?>) : Mutation<TrackEvent.Data> {
    /**
     * @property tracked - What the server answered for trackEvent
     */
    class Data(val tracked: Any?) : Mutation.Data

    /**
     * The hex SHA-256 of DOCUMENT, so the id follows the query text.
     */
    override fun id(): String = DOCUMENT.encodeUtf8().sha256().hex()

    override fun document(): String = DOCUMENT

    override fun name(): String = "TrackEvent"

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("input")
        // writeAny writes the map's keys and values as they are; EventAnalytic.track builds the
        // map with status, adId, unitId and appId.
        writer.writeAny(input)
    }

    override fun adapter(): Adapter<Data> = DataAdapter

    override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Mutation").build()).build()

    private object DataAdapter : Adapter<Data> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data =
            Data((AnyAdapter.fromJson(reader, customScalarAdapters) as Map<*, *>)["trackEvent"])

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
            // Mirrors fromJson, so a Data round-trips.
            writer.writeAny(mapOf("trackEvent" to value.tracked))
        }
    }

    companion object {
        const val DOCUMENT = "mutation TrackEvent(\$input: EventInput!) { trackEvent(input: \$input) }"
    }
}
