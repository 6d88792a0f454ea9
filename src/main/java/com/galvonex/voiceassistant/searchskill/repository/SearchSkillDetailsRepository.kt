/*
 * Turns keyword searches for groups, members, organizations and skills into lists of
 * SearchSkillItemBean. searchGroups and searchMembers each build a callbackFlow that keeps several
 * buckets of results. One bucket is filled from cached data on the IO dispatcher, and the others
 * are filled by SearchPresenter callbacks. Every change re-emits the deduplicated concatenation of
 * all buckets, under a lock private to that flow. Organization and skill searches run NetManagerKt
 * requests on a shared executor dispatcher and parse the JSON arrays that come back. Companion
 * extensions map Group, PersonDetail, OrgInfo and JSONObject into beans, and all but the group
 * mapping return null when id and name are unusable.
 */
package com.galvonex.voiceassistant.searchskill.repository

import com.melvenix.android.ui.view.LoadingFooter
import com.dornemex.eas.eclite.cache.GroupCacheItem
import com.dornemex.eas.eclite.cache.RecentContactCacheItem
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.OrgInfo
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.contact.ctutils.GetContactUtil
import com.galvonex.contact.request.GetOrgByOrgNameRequest
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.search.SearchParam
import com.galvonex.search.SearchPresenter
import com.galvonex.search.base.SearchContract
import com.galvonex.search.entity.SearchInfo
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemBean
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemType
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillPageBean
import com.galvonex.voiceassistant.searchskill.request.SearchSkillRecentlyRequest
import com.galvonex.voiceassistant.searchskill.request.SearchSkillSuggestListRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Holds no state of its own: each search keeps its buckets and lock inside its own flow, and only
 * the dispatcher and constants in the companion are shared.
 */
class SearchSkillDetailsRepository {

    /**
     * Emits the whole merged list again each time either bucket changes, so a collector sees
     * growing snapshots and not deltas. Cached groups come before presenter groups because of the
     * map's insertion order, and duplicates keep the cached copy. For example, cached [g1] plus
     * presenter [g1, g2] emits [g1 (cached), g2].
     */
    fun searchGroups(keyword: String): Flow<List<SearchSkillItemBean>> {
        return callbackFlow {
            // The IO coroutine and the presenter callback can write buckets from different
            // threads, so mergeBucket synchronizes every write on this object.
            val lock = Any()
            // -1 holds the cached default groups, 210 the presenter's group results
            val buckets = linkedMapOf(
                -1 to emptyList<SearchSkillItemBean>(),
                210 to emptyList<SearchSkillItemBean>()
            )
            // Runs in the producer scope, so it is cancelled when collection stops. trySend does
            // not suspend, and a value it cannot deliver is dropped.
            launch(Dispatchers.IO) {
                trySend(mergeBucket(lock, buckets, -1, filterByKeyword(loadDefaultGroups(), keyword)))
            }

            val presenter = SearchPresenter(
                object : SearchContract.View {
                    override fun refreshList(
                        type: Int,
                        total: Int,
                        searchInfoList: MutableList<SearchInfo>?,
                        keywordFromSearch: String,
                        hasMoreData: Boolean
                    ) {
                        // Only the group result type fills a bucket, and any other type is
                        // ignored. Each callback replaces that bucket's contents and does not
                        // append to them.
                        if (type != 210) return
                        val items = searchInfoList.orEmpty().mapNotNull { it.groupItemFromSearch() }
                        trySend(mergeBucket(lock, buckets, type, items))
                    }

                    override fun t9SearchFinish(
                        searchInfoList: MutableList<SearchInfo>?,
                        key: String?
                    ) = Unit

                    override fun setFooterState(status: LoadingFooter.State) = Unit
                    override fun setHeaderState(status: LoadingFooter.State) = Unit
                    override fun setPresenter(presenter: SearchContract.Presenter) = Unit
                    override fun execTextChangeTask() = Unit
                },
                groupSearchParam()
            )

            // The presenter is started before it gets the keyword. Results reach this flow only
            // through the refreshList override above.
            presenter.start()
            presenter.onKeywordChanged(keyword)
            // Keeps the flow open until the collector cancels, and then calls
            // setNeedRefresh(false) on the presenter.
            awaitClose { presenter.setNeedRefresh(false) }
        }
    }

    /**
     * A null cache result becomes an empty list. Groups whose groupType is 1 are dropped, and the
     * rest are mapped with groupItem, which never returns null.
     */
    suspend fun loadDefaultGroups(): List<SearchSkillItemBean> = withContext(Dispatchers.IO) {
        GroupCacheItem.loadGroupsHasLimit(
            false,
            500,
            "0",
            "group",
            true,
            true
        ).orEmpty()
            .filter { it.groupType != 1 }
            .map { it.groupItem() }
    }

    /**
     * Works like searchGroups, but with three presenter buckets for person results after the
     * recent-contacts bucket. The order of the merged list follows the map: recent contacts first,
     * then each presenter type in key order.
     */
    fun searchMembers(keyword: String): Flow<List<SearchSkillItemBean>> {
        return callbackFlow {
            val lock = Any()
            // -1 holds the recent contacts, the other keys the presenter's person results
            val buckets = linkedMapOf(
                -1 to emptyList<SearchSkillItemBean>(),
                110 to emptyList<SearchSkillItemBean>(),
                120 to emptyList<SearchSkillItemBean>(),
                140 to emptyList<SearchSkillItemBean>()
            )
            launch(Dispatchers.IO) {
                trySend(mergeBucket(lock, buckets, -1, filterByKeyword(loadDefaultMembers(), keyword)))
            }

            val presenter = SearchPresenter(
                object : SearchContract.View {
                    override fun refreshList(
                        type: Int,
                        total: Int,
                        searchInfoList: MutableList<SearchInfo>?,
                        keywordFromSearch: String,
                        hasMoreData: Boolean
                    ) {
                        // Callbacks for types outside memberTypes are ignored, so they cannot
                        // create extra keys in buckets.
                        if (type !in memberTypes) return
                        val items = searchInfoList.orEmpty().mapNotNull { it.personItemFromSearch() }
                        trySend(mergeBucket(lock, buckets, type, items))
                    }

                    override fun t9SearchFinish(
                        searchInfoList: MutableList<SearchInfo>?,
                        key: String?
                    ) = Unit

                    override fun setFooterState(status: LoadingFooter.State) = Unit
                    override fun setHeaderState(status: LoadingFooter.State) = Unit
                    override fun setPresenter(presenter: SearchContract.Presenter) = Unit
                    override fun execTextChangeTask() = Unit
                },
                contactSearchParam()
            )

            presenter.start()
            presenter.onKeywordChanged(keyword)
            awaitClose { presenter.setNeedRefresh(false) }
        }
    }

    /**
     * Null entries in the recent list are skipped. Persons whose id and name are both blank are
     * dropped by personItem.
     */
    suspend fun loadDefaultMembers(): List<SearchSkillItemBean> = withContext(Dispatchers.IO) {
        RecentContactCacheItem.getRecentContactPersons(true).orEmpty()
            .mapNotNull { it?.personItem() }
    }

    /**
     * A cold flow with one emission, so each collection sends a new request. It emits an empty
     * list for a blank keyword or a failed response.
     */
    fun searchOrganizations(keyword: String): Flow<List<SearchSkillItemBean>> {
        return flow {
            emit(requestOrgByNameItems(keyword, ORG_PAGE_SIZE))
        }
    }

    /**
     * Passes no page number or size, so requestSkillSuggestItems sends null for both.
     */
    fun searchSkills(keyword: String): Flow<List<SearchSkillItemBean>> {
        return flow {
            emit(requestSkillSuggestItems(keyword))
        }
    }

    /**
     * Runs on the shared HTTP executor dispatcher. A failed response gives an empty list. Parsed
     * items are cut to limit, and a negative limit makes take throw IllegalArgumentException.
     */
    suspend fun loadRecentOrganizations(limit: Int): List<SearchSkillItemBean> = withContext(dispatcher) {
        val response = NetManagerKt.request(SearchSkillRecentlyRequest(null))
        if (!response.isSuccess()) return@withContext emptyList()

        parseOrganizations(response.result).take(limit)
    }

    /**
     * Suspends until the contacts callback fires. An error from that callback is rethrown from
     * here. Null children give an empty list, and children with a blank id or name are dropped by
     * orgItem.
     */
    suspend fun loadOrganizationItems(orgId: String): List<SearchSkillItemBean> = withContext(Dispatchers.IO) {
        val response = awaitOrganizationContacts(orgId)
        buildList {
            response.children.orEmpty().mapNotNull { it.orgItem() }.also { addAll(it) }
        }
    }

    suspend fun loadSkillPage(
        keyword: String,
        pageNum: Int,
        pageSize: Int
    ): SearchSkillPageBean {
        // Clamps values below 1, so pageNum 0 becomes 1 and pageSize -5 becomes 1.
        val safePageNum = pageNum.coerceAtLeast(1)
        val safePageSize = pageSize.coerceAtLeast(1)
        val items = requestSkillSuggestItems(
            keyword = keyword,
            pageNum = safePageNum,
            pageSize = safePageSize
        )
        // hasMore is inferred from a full page: with pageSize 20, 20 items gives true and 19 gives
        // false. When exactly 20 items exist, the next request returns an empty page.
        return SearchSkillPageBean(
            items,
            safePageNum,
            items.size >= safePageSize
        )
    }

    /**
     * The keyword is trimmed before it is sent. A failed response gives an empty list and not an
     * exception.
     */
    suspend fun requestSkillSuggestItems(
        keyword: String,
        pageNum: Int? = null,
        pageSize: Int? = null
    ): List<SearchSkillItemBean> {
        val normalizedKeyword = keyword.trim()
        return withContext(dispatcher) {
            val response = NetManagerKt.request(
                SearchSkillSuggestListRequest(
                    normalizedKeyword,
                    pageNum,
                    pageSize,
                    null
                )
            )
            if (!response.isSuccess()) return@withContext emptyList()

            parseSkills(response.result)
        }
    }

    /**
     * A public entry point to the companion's filterByKeyword, for lists already loaded by a
     * caller.
     */
    fun filterItems(items: List<SearchSkillItemBean>, keyword: String): List<SearchSkillItemBean> {
        return filterByKeyword(items, keyword)
    }

    companion object {
        /**
         * Caps how many organization search results searchOrganizations returns.
         */
        private const val ORG_PAGE_SIZE = 20
        /**
         * Used as searchCount in both presenter parameter sets.
         */
        private const val MEMBER_PAGE_SIZE = 10
        /**
         * Built once from the shared HTTP executor and used by every NetManagerKt request here.
         */
        private val dispatcher: ExecutorCoroutineDispatcher =
            OCDThreadUtils.httpExecutorService.asCoroutineDispatcher()
        /**
         * The presenter result types that searchMembers accepts. They match the keys of its
         * non-cache buckets.
         */
        private val memberTypes = setOf(110, 120, 140)

        /**
         * Returns a new SearchParam on each call, so no two presenters share one mutable parameter
         * object.
         */
        private fun groupSearchParam(): SearchParam {
            return SearchParam().apply {
                searchAll = false
                searchGroup = true
                fromPersonSelect = true
                filterSingleGroup = true
                showExtGroup = false
                chooseMode = true
                limitCount = 0
                searchCount = MEMBER_PAGE_SIZE
            }
        }

        private fun contactSearchParam(): SearchParam {
            return SearchParam().apply {
                searchAll = false
                limitCount = 0
                searchCount = MEMBER_PAGE_SIZE
                recentContactSearch = true
                isSearchContact = true
                contactMultiSearch = true
                isContactChooseOnly = true
                searchGroup = false
                searchExtFriend = true
                showMe = false
                chooseMode = true
            }
        }

        /**
         * A blank keyword returns the same list unfiltered. Otherwise the trimmed keyword is
         * matched without regard to case against title or description, so " ab " matches the title
         * "Cab".
         */
        private fun filterByKeyword(items: List<SearchSkillItemBean>, keyword: String): List<SearchSkillItemBean> {
            val value = keyword.trim()
            if (value.isEmpty()) return items
            return items.filter {
                it.title.contains(value, ignoreCase = true) ||
                    it.description.contains(value, ignoreCase = true)
            }
        }

        /**
         * Flattens buckets in key order, and the first item for each key wins. Two SKILL items
         * with id "x" and sources "a" and "b" both stay, while two PERSON items with id "x"
         * collapse into the first one.
         */
        private fun distinctItems(items: LinkedHashMap<Int, List<SearchSkillItemBean>>): List<SearchSkillItemBean> {
            val unique = LinkedHashMap<String, SearchSkillItemBean>()
            for (item in items.values.flatten()) {
                // skills with the same id but another source are different entries
                val key = if (item.type == SearchSkillItemType.SKILL && item.source.isNotBlank()) {
                    "${item.type}:${item.id}:${item.source}"
                } else {
                    "${item.type}:${item.id}"
                }
                unique.putIfAbsent(key, item)
            }
            return unique.values.toList()
        }

        /**
         * Writes the bucket and builds the snapshot inside one synchronized block, so a concurrent
         * write cannot produce a mixed emission.
         */
        private fun mergeBucket(
            lock: Any,
            buckets: LinkedHashMap<Int, List<SearchSkillItemBean>>,
            type: Int,
            items: List<SearchSkillItemBean>
        ): List<SearchSkillItemBean> = synchronized(lock) {
            buckets[type] = items
            distinctItems(buckets)
        }

        /**
         * A blank keyword returns an empty list without any network call.
         */
        private suspend fun requestOrgByNameItems(
            keyword: String,
            pageSize: Int
        ): List<SearchSkillItemBean> {
            val searchKeyword = keyword.trim()
            if (searchKeyword.isEmpty()) return emptyList()
            return withContext(dispatcher) {
                val response = NetManagerKt.request(GetOrgByOrgNameRequest(null).apply {
                    setKeyWord(searchKeyword)
                })
                if (!response.isSuccess()) return@withContext emptyList()

                @Suppress("UNCHECKED_CAST")
                val orgList = response.result
                orgList.orEmpty()
                    .mapNotNull { it.orgSearchItem() }
                    .take(pageSize)
            }
        }

        /**
         * Turns the callback API into a suspend call. The isActive checks stop the continuation
         * from being resumed after it has been cancelled or completed, and cancellation disposes
         * the pending load.
         */
        private suspend fun awaitOrganizationContacts(orgId: String): OrgPeronsResponse {
            return suspendCancellableCoroutine { continuation ->
                val disposable = GetContactUtil.loadOrgPersons(orgId, 1, object : GetContactUtil.Contacts {
                    override fun onSuccess(orgPeronsResponse: OrgPeronsResponse) {
                        if (continuation.isActive) {
                            continuation.resume(orgPeronsResponse)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        if (continuation.isActive) {
                            continuation.resumeWithException(throwable)
                        }
                    }
                })
                continuation.invokeOnCancellation { disposable.dispose() }
            }
        }

        /**
         * A null or empty array gives an empty list. Entries that are not objects, or that lack an
         * orgId or name, are skipped.
         */
        private fun parseOrganizations(array: JSONArray?): List<SearchSkillItemBean> {
            if (array == null || array.length() == 0) return emptyList()
            return buildList {
                for (index in 0 until array.length()) {
                    val obj = array.optJSONObject(index) ?: continue
                    obj.orgItemFromJson()?.let(::add)
                }
            }
        }

        /**
         * Parses the same way as parseOrganizations, but skips entries that have neither an alias
         * nor a skill name.
         */
        private fun parseSkills(array: JSONArray?): List<SearchSkillItemBean> {
            if (array == null || array.length() == 0) return emptyList()
            return buildList {
                for (index in 0 until array.length()) {
                    val obj = array.optJSONObject(index) ?: continue
                    obj.skillItemFromJson()?.let(::add)
                }
            }
        }

        // first character of the trimmed text, used as avatar letter
        private fun firstLetter(text: String): String {
            // "  Ann" gives "A", and blank text gives an empty string.
            return text.trim().firstOrNull()?.toString().orEmpty()
        }

        /**
         * Never returns null. A blank name takes a fixed placeholder title, and a blank groupId
         * falls back to that title. The description is the participant count followed by 人, for
         * example "3人", or a fixed label when there are no participants.
         */
        private fun Group.groupItem(): SearchSkillItemBean {
            val title = groupName.orEmpty().ifBlank { "未命名群组" }
            val description = if (paticipant.isNotEmpty()) "${paticipant.size}人" else "群组"
            val itemId = groupId.orEmpty().ifBlank { title }
            return SearchSkillItemBean(
                itemId,
                SearchSkillItemType.GROUP,
                title,
                description,
                firstLetter(title),
                headerUrl.orEmpty()
            )
        }

        private fun SearchInfo.groupItemFromSearch(): SearchSkillItemBean? {
            return group?.groupItem()
        }

        /**
         * id falls back to userId, and name falls back to userName. Only when both are blank does
         * this return null. The item id then falls back to the name, and wbUserId falls back to
         * userId.
         */
        private fun PersonDetail.personItem(): SearchSkillItemBean? {
            val personId = id.orEmpty().ifBlank { userId.orEmpty() }
            val personName = name.orEmpty().ifBlank { userName.orEmpty() }
            if (personId.isBlank() && personName.isBlank()) return null
            val personWbUserId = wbUserId.orEmpty().ifBlank { userId.orEmpty() }
            // Blank parts are dropped and repeats removed, so jobTitle "Dev" and department "Dev"
            // give "Dev", while "Dev" and "R&D" give "Dev · R&D".
            val description = listOf(jobTitle, department)
                .map { it.orEmpty().trim() }
                .filter { it.isNotEmpty() }
                .distinct()
                .joinToString(" · ")
            return SearchSkillItemBean(
                personId.ifBlank { personName },
                SearchSkillItemType.PERSON,
                personName.ifBlank { "未命名成员" },
                description,
                firstLetter(personName),
                photoUrl.orEmpty(),
                wbUserId = personWbUserId,
                jobNo = jobNo.orEmpty()
            )
        }

        private fun SearchInfo.personItemFromSearch(): SearchSkillItemBean? {
            return person?.personItem()
        }

        /**
         * " 12 " gives "12人", and null or blank gives an empty string.
         */
        private fun personCountText(count: String?): String {
            return count.orEmpty().trim().takeIf { it.isNotEmpty() }?.let { "${it}人" }.orEmpty()
        }

        /**
         * Returns null for a blank id or name. Unlike search results, isNavigable follows isLeaf.
         */
        private fun OrgInfo.orgItem(): SearchSkillItemBean? {
            val orgId = id.orEmpty()
            val orgName = name.orEmpty().trim()
            // The id is not trimmed before this check, but the name is.
            if (orgId.isBlank() || orgName.isBlank()) return null
            return SearchSkillItemBean(
                orgId,
                SearchSkillItemType.ORGANIZATION,
                orgName,
                personCountText(personCount),
                firstLetter(orgName),
                isNavigable = !isLeaf,
                parentId = parentId.orEmpty(),
                personCount = personCount.orEmpty(),
                codePath = codePath.orEmpty(),
                codeNamePath = codeNamePath.orEmpty()
            )
        }

        /**
         * The description prefers the full name path and falls back to the person count text.
         * isNavigable is always false here.
         */
        private fun OrgInfo.orgSearchItem(): SearchSkillItemBean? {
            val orgName = name.orEmpty().trim()
            val orgId = id.orEmpty().trim()
            if (orgId.isBlank() || orgName.isBlank()) return null
            // With a blank name path and personCount "8", the description becomes "8人". With both
            // blank it is empty.
            val namePath = codeNamePath.orEmpty().trim()
            val countText = personCountText(personCount)
            return SearchSkillItemBean(
                orgId,
                SearchSkillItemType.ORGANIZATION,
                orgName,
                namePath.ifBlank { countText },
                firstLetter(orgName),
                isNavigable = false,
                parentId = parentId.orEmpty(),
                personCount = personCount.orEmpty(),
                codePath = codePath.orEmpty(),
                codeNamePath = codeNamePath.orEmpty()
            )
        }

        /**
         * Reads the orgId, name and longName keys. longName goes into codeNamePath, and the
         * description is left empty.
         */
        private fun JSONObject.orgItemFromJson(): SearchSkillItemBean? {
            val orgId = optString("orgId").trim()
            val orgName = optString("name").trim()
            if (orgId.isBlank() || orgName.isBlank()) return null
            return SearchSkillItemBean(
                orgId,
                SearchSkillItemType.ORGANIZATION,
                orgName,
                "",
                firstLetter(orgName),
                isNavigable = false,
                codeNamePath = optString("longName").trim()
            )
        }

        /**
         * The title prefers skillAlias over skillName, and the id prefers skillName over the
         * title. So {"skillAlias":"Weather"} with no skillName gets id and title "Weather". source
         * feeds the key that distinctItems uses to keep one item per source.
         */
        private fun JSONObject.skillItemFromJson(): SearchSkillItemBean? {
            val skillName = optString("skillName").trim()
            val title = optString("skillAlias").trim().ifBlank { skillName }
            if (title.isBlank()) return null
            val source = optString("source").trim()
            return SearchSkillItemBean(
                skillName.ifBlank { title },
                SearchSkillItemType.SKILL,
                title,
                optString("description").trim(),
                firstLetter(title),
                source = source
            )
        }
    }
}
