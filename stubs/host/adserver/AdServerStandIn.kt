// Stand-in for the ad server, an ad service that can't be had here: not the real server. It answers
// the SDK's GraphQL over HTTP on a free loopback port. Its caller gives the unit IDs that have an ad
// and each one's markup; requestAd gets a fresh ad ID and that markup, or null for any other unit.
// Each request's input and each tracked event are recorded for the caller to read.
package adserver

import app.events.EventAnalytic
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.BufferedSourceJsonReader
import com.apollographql.apollo3.api.json.buildJsonString
import com.apollographql.apollo3.api.json.writeAny
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class AdServerStandIn(private val ads: Map<String, String>) : Dispatcher() {
    private val server = MockWebServer().also { it.dispatcher = this }
    private val adCount = AtomicInteger()

    /** The input of each requestAd, in order */
    val requests = CopyOnWriteArrayList<Map<*, *>>()

    /** The input of each tracked event, in order */
    val events = CopyOnWriteArrayList<Map<*, *>>()

    /**
     * Starts on a free loopback port and points the SDK at it.
     */
    fun start() {
        server.start(InetAddress.getLoopbackAddress(), 0)
        System.setProperty(EventAnalytic.SERVER_URL_PROPERTY, server.url("/graphql").toString())
    }

    fun stop() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val body = AnyAdapter.fromJson(BufferedSourceJsonReader(request.body), CustomScalarAdapters.Empty) as Map<*, *>
        val input = (body["variables"] as Map<*, *>)["input"] as Map<*, *>
        val data = when (body["operationName"]) {
            "AdUnitCache" -> {
                requests += input
                val ad = ads[input["unitId"]]?.let { mapOf("id" to "ad-${adCount.incrementAndGet()}", "creative" to it, "action" to null) }
                mapOf("requestAd" to ad)
            }
            "TrackEvent" -> {
                events += input
                mapOf("trackEvent" to true)
            }
            else -> return MockResponse().setResponseCode(400)
        }
        return MockResponse().setHeader("Content-Type", "application/json")
            .setBody(buildJsonString { writeAny(mapOf("data" to data)) })
    }
}
