/*
 * Answers whether any restricted entity is a group. It checks the list this callback receives
 * first and, only if that list has no group, loads the type 0 restricted list and checks that too.
 */
package com.galvonex.voiceassistant.repository

import com.galvonex.voiceassistant.data.RestrictedEntityDto

internal class HasAnyGroupEntityCallback(
    private val callback: AssistantDelegateRepository.ResultCallback<Boolean>
) : AssistantDelegateRepository.ResultCallback<List<RestrictedEntityDto>> {
    override fun onSuccess(data: List<RestrictedEntityDto>) {
        if (data.any { it.isGroup }) {
            callback.onSuccess(true)
            return
        }
        // No group entity in this list; check the list of type 0 as well
        AssistantDelegateRepository.loadRestrictedList(
            0,
            object : AssistantDelegateRepository.ResultCallback<List<RestrictedEntityDto>> {
                override fun onSuccess(data: List<RestrictedEntityDto>) {
                    // The answer comes from the second list alone, since the first list is already
                    // known to hold no group here.
                    callback.onSuccess(data.any { it.isGroup })
                }

                override fun onError(message: String) {
                    callback.onError(message)
                }
            }
        )
    }

    override fun onError(message: String) {
        // An error on the first list ends the check, and the second list is never loaded.
        callback.onError(message)
    }
}
