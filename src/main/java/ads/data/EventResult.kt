package ads.data

import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Operation
import io.adrop.ads.model.AdropErrorCode

/**
 * Outcome of one GraphQL call: the response when the server answered, and an error code when the
 * call failed, returned GraphQL errors or carried no data.
 */
class EventResult<D : Operation.Data>(
    val response: ApolloResponse<D>?,
    val error: AdropErrorCode?
)
