package ads.data

import com.apollographql.apollo3.ApolloCall
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.exception.ApolloException
import io.adrop.ads.model.AdropErrorCode

/**
 * Holds the Apollo client for the ad server at serverUrl and runs calls on it.
 */
class GraphqlClient(serverUrl: String) {
    val apolloClient: ApolloClient = ApolloClient.Builder().serverUrl(serverUrl).build()

    /**
     * Runs the call; a failed request gives ERROR_CODE_NETWORK, GraphQL errors or a missing data
     * object give ERROR_CODE_INTERNAL.
     */
    suspend fun <D : Operation.Data> execute(call: ApolloCall<D>): EventResult<D> {
        val response = try {
            call.execute()
        } catch (e: ApolloException) {
            return EventResult(null, AdropErrorCode.ERROR_CODE_NETWORK)
        }
        // A response that carries both data and errors still counts as an error.
        val error = if (response.hasErrors() || response.data == null) AdropErrorCode.ERROR_CODE_INTERNAL else null
        return EventResult(response, error)
    }
}
