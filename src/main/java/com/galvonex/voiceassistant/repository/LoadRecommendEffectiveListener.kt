/*
 * Converts a successful JSON response into a page of recommend effective items through the item
 * type's page parser. On failure the callback gets the first non-null of the error message and
 * exception message, or else "error".
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import com.galvonex.voiceassistant.data.RecommendEffectiveItem
import com.galvonex.voiceassistant.data.RecommendEffectivePage
import org.json.JSONObject

internal class LoadRecommendEffectiveListener(
    private val callback: AssistantDelegateRepository.ResultCallback<RecommendEffectivePage>
) : Response.Listener<JSONObject>() {
    override fun onSuccess(result: JSONObject) {
        callback.onSuccess(RecommendEffectiveItem.parsePage(result))
    }

    override fun onFail(networkException: NetworkException) {
        callback.onError(networkException.errorMessage ?: networkException.message ?: "error")
    }
}
