/*
 * Wraps an Apollo call so that callers get a Result instead of an exception.
 */
package app.events

import com.apollographql.apollo3.ApolloCall
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Operation
import io.adrop.ads.model.AdropErrorCode

/**
 * Runs GraphQL calls against the ad server and turns failures into an [AdropErrorCode].
 */
class QueryExecutor(val client: ApolloClient) {
    /**
     * @property response - The server's answer, or null when the call failed
     * @property error - Null, or [AdropErrorCode.ERROR_CODE_NETWORK] when the call threw or the answer has errors
     */
    class Result<D : Operation.Data>(val response: ApolloResponse<D>?, val error: AdropErrorCode?)

    suspend fun <D : Operation.Data> execute(call: ApolloCall<D>): Result<D> =
        try {
            val response = call.execute()
            /**
             * A response with GraphQL errors is kept but still flagged ERROR_CODE_NETWORK, so
             * callers check error before using the data.
             */
            Result(response, if (response.hasErrors()) AdropErrorCode.ERROR_CODE_NETWORK else null)
        } catch (e: Exception) {
            // Any exception, such as a refused connection, gives no response and the same code.
            Result(null, AdropErrorCode.ERROR_CODE_NETWORK)
        }
}
