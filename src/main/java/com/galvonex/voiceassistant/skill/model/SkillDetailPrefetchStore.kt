/*
 * Holds at most one prefetched skill detail in process-wide state. savePrefetch overwrites that
 * single slot, and a later takePrefetch returns it only to a caller that asks for the same skill
 * name, source and version.
 */
package com.galvonex.voiceassistant.skill.model

internal object SkillDetailPrefetchStore {
    private var prefetchedSkillName: String? = null
    private var prefetchedSource: String? = null
    private var prefetchedVersion: String? = null
    private var prefetchedDetail: SkillDetailItem? = null

    fun savePrefetch(detail: SkillDetailItem, source: String, version: String) {
        prefetchedSkillName = detail.skillName
        // Source and version are stored trimmed so they compare equal to the trimmed arguments in
        // takePrefetch, while the skill name is taken from the detail untrimmed and must match
        // exactly.
        prefetchedSource = source.trim()
        prefetchedVersion = version.trim()
        prefetchedDetail = detail
    }

    // One-shot read: the stored entry is cleared whether or not it matches.
    fun takePrefetch(
        skillName: String,
        source: String,
        version: String,
    ): SkillDetailItem? {
        val result = prefetchedDetail
        val cachedName = prefetchedSkillName
        val cachedSource = prefetchedSource
        val cachedVersion = prefetchedVersion
        prefetchedDetail = null
        prefetchedSkillName = null
        prefetchedSource = null
        prefetchedVersion = null
        if (result != null && cachedName == skillName && cachedSource == source.trim() && cachedVersion == version.trim()) {
            return result
        }
        return null
    }
}
