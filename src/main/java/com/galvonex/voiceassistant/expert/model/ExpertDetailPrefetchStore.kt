/*
 * Keeps at most one expert detail in memory so a later lookup can reuse it. rememberDetail
 * overwrites any earlier entry and stores it with trimmed keys. takeDetail reads and clears the
 * entry in one call, so a remembered detail can be returned at most once.
 */
package com.galvonex.voiceassistant.expert.model

object ExpertDetailPrefetchStore {
    private var cachedDetail: ExpertDetailItem? = null
    private var cachedType: String? = null
    private var cachedId: String? = null
    private var cachedExpertName: String? = null

    fun rememberDetail(
        detail: ExpertDetailItem,
        type: String,
        id: String,
        expertName: String,
    ) {
        cachedDetail = detail
        // Keys are trimmed here and again in takeDetail, so " ab" stored matches "ab " requested.
        cachedType = type.trim()
        cachedId = id.trim()
        cachedExpertName = expertName.trim()
    }

    /**
     * One-shot lookup: the cache is always cleared, and the detail is returned only
     * when the type matches and either the id or the expert name matches.
     */
    fun takeDetail(
        type: String,
        id: String,
        expertName: String,
    ): ExpertDetailItem? {
        val detail = cachedDetail
        val matchedType = cachedType
        val matchedId = cachedId
        val matchedExpertName = cachedExpertName

        cachedDetail = null
        cachedType = null
        cachedId = null
        cachedExpertName = null

        if (detail == null || matchedType != type.trim()) {
            return null
        }

        val requestedId = id.trim()
        val requestedExpertName = expertName.trim()
        // An empty requested key never matches, so a cached blank id cannot match a blank request;
        // the expert name can still match on its own.
        val matchesId = requestedId.isNotEmpty() && matchedId == requestedId
        val matchesExpertName =
            requestedExpertName.isNotEmpty() && matchedExpertName == requestedExpertName

        return detail.takeIf { matchesId || matchesExpertName }
    }
}
