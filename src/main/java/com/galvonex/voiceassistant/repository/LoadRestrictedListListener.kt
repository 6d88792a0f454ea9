/*
 * Parses a successful JSON response into a list of restricted entities with the repository's
 * parser. Network failures are reported as the error message, the exception message or "error", in
 * that order.
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import com.galvonex.voiceassistant.data.RestrictedEntityDto
import org.json.JSONObject

internal class LoadRestrictedListListener(
    private val callback: AssistantDelegateRepository.ResultCallback<List<RestrictedEntityDto>>
) : Response.Listener<JSONObject>() {
    override fun onSuccess(result: JSONObject) {
        callback.onSuccess(AssistantDelegateRepository.parseRestrictedEntities(result))
    }

    override fun onFail(networkException: NetworkException) {
        callback.onError(networkException.errorMessage ?: networkException.message ?: "error")
    }
}
