/*
 * Owns one Apollo client for the ad server, fixed at construction, and sends event mutations
 * through it. A track call packs the status name, ad ID, unit ID and the app ID from CacheConfig
 * into one TrackEvent input. A failed send is logged and not thrown, so callers never see it.
 */
package app.events

import ad.model.AdStatus
import app.core.ServiceLocator
import app.logging.LogSink
import com.apollographql.apollo3.ApolloClient

/**
 * Talks to the ad server: its [queryExecutor] runs the SDK's queries, and [track] sends events.
 *
 * The server URL is the system property [SERVER_URL_PROPERTY], read when this is created.
 */
class EventAnalytic {
    private val logger = LogSink(EventAnalytic::class.java)

    val queryExecutor = QueryExecutor(
        ApolloClient.Builder().serverUrl(System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL)).build()
    )

    /**
     * Sends an event of the ad [adId] shown in the unit [unitId], with the app's appId.
     */
    suspend fun track(status: AdStatus, adId: String, unitId: String) {
        val input = mapOf(
            "status" to status.name,
            "adId" to adId,
            "unitId" to unitId,
            "appId" to ServiceLocator.getInstance().cache.appId,
        )
        with(queryExecutor) {
            // QueryExecutor has already turned any exception into an error code, so this log line
            // is the only record of a failed event.
            execute(client.mutation(TrackEvent(input))).error?.let { logger.e("failed to track $status. $it") }
        }
    }

    companion object {
        const val SERVER_URL_PROPERTY = "adrop.server.url"
        const val DEFAULT_SERVER_URL = "https://ads.example/graphql"
    }
}
