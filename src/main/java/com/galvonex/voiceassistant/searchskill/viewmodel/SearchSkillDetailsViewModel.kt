/*
 * A ViewModel that backs a search-and-pick detail list for skills, organizations, members and
 * groups, and publishes everything the screen needs through one StateFlow. Typed keywords go from
 * onKeywordChanged into keywordFlow. The collector started in init debounces them, then either
 * reloads the default list through refresh or runs searchDetails against the repository. Private
 * fields such as categoryType, keyword, orgTrail, organizationPageMode and currentPage hold the
 * working context that every loader reads, and switchCategory resets them before the first load.
 * Selection is held twice: ids in the state for rendering, and item objects in selectedItems for
 * getSelectedList. Organizations have a RECENT list and a TREE browser with a breadcrumb trail
 * that navigateBack unwinds.
 */
package com.galvonex.voiceassistant.searchskill.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillCategoryType
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillDetailsStateBean
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemBean
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemType
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillOrgTrailBean
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillOrganizationPageMode
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillPageBean
import com.galvonex.voiceassistant.searchskill.repository.SearchSkillDetailsRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The opt-in is needed because debounce is given a lambda that picks a timeout per value, and that
 * overload is a FlowPreview API.
 */
@OptIn(FlowPreview::class)
class SearchSkillDetailsViewModel(
    private val repository: SearchSkillDetailsRepository = SearchSkillDetailsRepository(),
) : ViewModel() {

    /**
     * With no replay and one extra slot that drops the oldest value, tryEmit never suspends and
     * never fails. A burst of keystrokes leaves only the newest keyword waiting for the collector.
     */
    private val keywordFlow = MutableSharedFlow<String>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    private val _state = MutableStateFlow(SearchSkillDetailsStateBean())
    /**
     * The page number last returned by the repository for skill paging. refresh sets it to 0, and
     * loadMoreDetails asks for currentPage + 1.
     */
    private var currentPage = 0
    val state: StateFlow<SearchSkillDetailsStateBean> = _state.asStateFlow()
    /**
     * Set only by switchCategory. Every loader, filter and selection rule branches on it, so it
     * must hold the shown category before any load starts.
     */
    private var categoryType: SearchSkillCategoryType = SearchSkillCategoryType.SKILL
    /**
     * When true, skill lists get the "/new" command label from resolveSuffix and newPathSuffix,
     * and toggleSelectAll works as a command toggle.
     */
    private var newFlowEnabled: Boolean = true
    /**
     * The trimmed keyword last accepted by onKeywordChanged. refresh reads it to choose between
     * the default load and a search.
     */
    private var keyword: String = ""
    /**
     * The unfiltered list from the last organization load: tree children or recent organizations,
     * without the entrance card. The state may show a keyword-filtered subset instead.
     * enterOrganization patches this list when it finds a leaf.
     */
    private var items: List<SearchSkillItemBean> = emptyList()
    /**
     * 保存当前组织列表页进入过的组织路径，供面包屑和返回上一级使用。
     */
    private val orgTrail = mutableListOf<SearchSkillOrgTrailBean>()
    /**
     * RECENT shows recent organizations plus the entrance card, and TREE browses children along
     * orgTrail. pushOrgTrail and enterOrganization switch to TREE. navigateBack at the root and
     * switchCategory switch back to RECENT.
     */
    private var organizationPageMode: SearchSkillOrganizationPageMode =
        SearchSkillOrganizationPageMode.RECENT
    /**
     * Maps item id to item, in insertion order, so getSelectedList returns items in the order they
     * were picked or restored. The toggle methods update it alongside state.selectedIds.
     */
    private val selectedItems = LinkedHashMap<String, SearchSkillItemBean>()

    /**
     * Starts the keyword collector when the ViewModel is built, so a keyword emitted later has a
     * subscriber.
     */
    init {
        observeSearchKeyword()
    }

    /**
     * Only the items that filterByCategory accepts are counted, and an empty selectable set gives
     * false. Skills therefore never count as all selected. Example: items [org A, org B, entrance
     * card] with ids {A, B} selected gives true, because the entrance card is filtered out.
     */
    private fun isAllSelected(
        list: List<SearchSkillItemBean>,
        selectedIds: Set<String>,
    ): Boolean {
        val selectable = filterByCategory(list)
        return selectable.isNotEmpty() && selectable.all { item -> selectedIds.contains(item.id) }
    }

    /**
     * The keyword-less load that refresh runs. Skills and the member and group branch load inside
     * new coroutines, and organizations hand off to loaders that launch their own.
     */
    private fun loadDefaultDetails() {
        when (categoryType) {
            SearchSkillCategoryType.SKILL -> viewModelScope.launch {
                // Skill defaults are page 1 of an empty-keyword query and replace the current
                // list.
                requestSkillPage(keyword = "", page = 1, append = false)
            }

            /**
             * 组织默认分两种模式：
             * RECENT 显示最近使用的组织入口；
             * TREE 进入树形目录后，显示当前组织下的子级。
             */
            SearchSkillCategoryType.ORGANIZATION -> {
                if (organizationPageMode == SearchSkillOrganizationPageMode.RECENT) {
                    loadOrganizationRecentPage()
                } else {
                    // In TREE mode the last breadcrumb is reloaded. With an empty trail the root
                    // entry with an empty id is used, and keepTrail is true only then, so the root
                    // is appended once and an existing trail is left as it is.
                    val current = orgTrail.lastOrNull() ?: SearchSkillOrgTrailBean("", "组织架构")
                    pushOrgTrail(current.orgId, current.orgName, keepTrail = orgTrail.isEmpty())
                }
            }

            else -> viewModelScope.launch {
                // Member and group defaults arrive as one full list, so hasMore is set to false
                // and no paging follows.
                val loadedItems = when (categoryType) {
                    SearchSkillCategoryType.MEMBER -> repository.loadDefaultMembers()
                    SearchSkillCategoryType.GROUP -> repository.loadDefaultGroups()
                    else -> emptyList()
                }
                _state.update { current ->
                    current.copy(
                        items = loadedItems,
                        detailType = categoryType,
                        commandLabel = resolveSuffix(categoryType),
                        isLoading = false,
                        isLoadingMore = false,
                        hasMore = false,
                        isSelectAllChecked = isAllSelected(loadedItems, current.selectedIds),
                    )
                }
            }
        }
    }

    /**
     * 统一进入某个组织并刷新标题、面包屑、选中态和组织树模式。
     * 默认加载、回到组织根节点、返回上一级都会复用这里的逻辑。
     */
    private fun pushOrgTrail(orgId: String, orgName: String, keepTrail: Boolean) {
        // The mode is set before the coroutine starts, so every resolveOrgTitle call below already
        // returns the tree title.
        organizationPageMode = SearchSkillOrganizationPageMode.TREE
        // With keepTrail, the org is appended unless it is already the last breadcrumb, so
        // reloading the current level adds no duplicate. Without keepTrail, the trail is only
        // seeded when empty. navigateBack relies on this after it has already popped the level it
        // leaves.
        if (keepTrail) {
            if (orgTrail.lastOrNull()?.orgId != orgId) {
                orgTrail += SearchSkillOrgTrailBean(orgId, orgName)
            } else if (orgTrail.isEmpty()) {
                orgTrail += SearchSkillOrgTrailBean(orgId, orgName)
            }
        } else if (orgTrail.isEmpty()) {
            orgTrail += SearchSkillOrgTrailBean(orgId, orgName)
        }
        // The first update shows the loading state with the current breadcrumb before the fetch,
        // and clears the select-all check.
        viewModelScope.launch {
            _state.update { current ->
                current.copy(
                    detailType = SearchSkillCategoryType.ORGANIZATION,
                    commandLabel = "",
                    isLoading = true,
                    isLoadingMore = false,
                    hasMore = false,
                    currentOrgName = resolveOrgTitle(),
                    orgTrail = orgTrail.toList(),
                    organizationPageMode = SearchSkillOrganizationPageMode.TREE,
                    isSelectAllChecked = false,
                )
            }
            /**
             * 通过接口拉取当前组织的子级。
             */
            runCatching {
                repository.loadOrganizationItems(orgId = orgId)
            }.onSuccess { loadedItems ->
                items = loadedItems
                // When a keyword is held, the state shows repository.filterItems of the children,
                // while the items field keeps the full list. The select-all check is computed from
                // the full loaded list.
                _state.update { current ->
                    current.copy(
                        items = if (keyword.isBlank()) loadedItems else repository.filterItems(
                            loadedItems,
                            keyword
                        ),
                        detailType = SearchSkillCategoryType.ORGANIZATION,
                        commandLabel = "",
                        isLoading = false,
                        isLoadingMore = false,
                        hasMore = false,
                        currentOrgName = resolveOrgTitle(),
                        orgTrail = orgTrail.toList(),
                        organizationPageMode = SearchSkillOrganizationPageMode.TREE,
                        isSelectAllChecked = isAllSelected(loadedItems, current.selectedIds),
                    )
                }
            }.onFailure {
                // On failure the list is emptied but the breadcrumb and tree mode stay, so
                // navigateBack still works from this level.
                items = emptyList()
                _state.update { current ->
                    current.copy(
                        items = emptyList(),
                        detailType = SearchSkillCategoryType.ORGANIZATION,
                        commandLabel = "",
                        isLoading = false,
                        isLoadingMore = false,
                        hasMore = false,
                        currentOrgName = resolveOrgTitle(),
                        orgTrail = orgTrail.toList(),
                        organizationPageMode = SearchSkillOrganizationPageMode.TREE,
                        isSelectAllChecked = false,
                    )
                }
            }
        }
    }

    /**
     * 组织默认页展示最近使用的组织，末尾再补“从组织架构中选择”入口。
     */
    private fun loadOrganizationRecentPage() {
        // Publishes a loading state with an empty trail and the RECENT title, then a second update
        // with the results.
        viewModelScope.launch {
            _state.update { current ->
                current.copy(
                    detailType = SearchSkillCategoryType.ORGANIZATION,
                    commandLabel = "",
                    isLoading = true,
                    isLoadingMore = false,
                    hasMore = false,
                    currentOrgName = "组织",
                    orgTrail = emptyList(),
                    organizationPageMode = SearchSkillOrganizationPageMode.RECENT,
                    isSelectAllChecked = false,
                )
            }
            // Any failure becomes an empty list, so the entrance card still appears and the user
            // can reach the tree.
            val recentItems = runCatching {
                repository.loadRecentOrganizations(limit = 5)
            }.getOrDefault(emptyList())
            items = recentItems
            // The entrance card is always appended last. Select-all stays unchecked because
            // isSelectable rejects the RECENT mode.
            _state.update { current ->
                current.copy(
                    items = recentItems + createEntranceItem(),
                    detailType = SearchSkillCategoryType.ORGANIZATION,
                    commandLabel = "",
                    isLoading = false,
                    isLoadingMore = false,
                    hasMore = false,
                    currentOrgName = "组织",
                    orgTrail = emptyList(),
                    organizationPageMode = SearchSkillOrganizationPageMode.RECENT,
                    isSelectAllChecked = false,
                )
            }
        }
    }

    /**
     * Swaps in updatedItem where an organization-type item has the same id. Every other element
     * and the list order stay the same.
     */
    private fun replaceItem(
        list: List<SearchSkillItemBean>,
        updatedItem: SearchSkillItemBean,
    ): List<SearchSkillItemBean> {
        return list.map { item ->
            if (item.type == SearchSkillItemType.ORGANIZATION && item.id == updatedItem.id) {
                updatedItem
            } else {
                item
            }
        }
    }

    private fun observeSearchKeyword() {
        viewModelScope.launch {
            // An empty keyword passes with no delay so clearing the box reloads at once, while
            // typed text waits 300 ms. collectLatest cancels a running search when a newer
            // keyword arrives.
            keywordFlow.debounce { value -> if (value.isEmpty()) 0L else 300L }
                .collectLatest { value ->
                    if (value.isEmpty()) {
                        // An empty value means the box was cleared. refresh reads the keyword
                        // field, which onKeywordChanged already set to "", so the default list is
                        // reloaded.
                        refresh()
                    } else {
                        // Marks loading before the search. searchDetails runs inside
                        // collectLatest, so a newer keyword cancels it before its results are
                        // written.
                        _state.update { current ->
                            current.copy(
                                detailType = categoryType,
                                isLoading = true,
                                isLoadingMore = false,
                            )
                        }
                        searchDetails(value)
                    }
                }
        }
    }

    /**
     * Entered from the RECENT entrance card. The keyword is cleared so the root children appear
     * unfiltered. With keepTrail true, an empty trail becomes [root with empty id].
     */
    private fun resetToOrgRoot() {
        organizationPageMode = SearchSkillOrganizationPageMode.TREE
        keyword = ""
        pushOrgTrail(orgId = "", orgName = "组织架构", keepTrail = true)
    }

    /**
     * Trims the keyword and chooses the page size: 20 for a blank keyword, 10 otherwise.
     * CancellationException is rethrown so collectLatest can still cancel the load. Any other
     * error yields an empty page with hasMore false. With append, the page is added to the shown
     * items. Example: after page 1 reported more, loadMoreDetails requests page 2 and appends it.
     */
    private suspend fun requestSkillPage(
        keyword: String,
        page: Int,
        append: Boolean,
    ) {
        val normalizedKeyword = keyword.trim()
        val pageSize = getPageSize(normalizedKeyword)
        val pageBean = try {
            repository.loadSkillPage(normalizedKeyword, page, pageSize)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            SearchSkillPageBean(emptyList(), page, hasMore = false)
        }
        // The page number is taken from the response, not from the request, so the next
        // loadMoreDetails continues from what the repository reported.
        currentPage = pageBean.page
        _state.update { current ->
            current.copy(
                items = if (append) current.items + pageBean.items else pageBean.items,
                detailType = categoryType,
                commandLabel = newPathSuffix(pageBean.hasMore, normalizedKeyword),
                isLoading = false,
                isLoadingMore = false,
                hasMore = pageBean.hasMore,
            )
        }
    }

    /**
     * Both parameters are ignored. The label depends only on newFlowEnabled.
     */
    private fun newPathSuffix(hasMore: Boolean, keyword: String): String {
        return if (newFlowEnabled) "/new" else ""
    }

    /**
     * Suspends until the repository flow completes. Organization, member and group flows may emit
     * several times, and each emission replaces the list. catch turns an upstream error into one
     * empty list, so loading still ends.
     */
    private suspend fun searchDetails(keyword: String) {
        when (categoryType) {
            SearchSkillCategoryType.SKILL -> {
                requestSkillPage(keyword = keyword, page = 1, append = false)
            }

            SearchSkillCategoryType.ORGANIZATION -> {
                repository.searchOrganizations(keyword)
                    .catch { emit(emptyList()) }
                    .collect { loadedItems ->
                        _state.update { current ->
                            current.copy(
                                items = if (organizationPageMode == SearchSkillOrganizationPageMode.RECENT) {
                                    // In RECENT mode the entrance card stays after the search
                                    // hits, so the tree remains reachable while searching.
                                    loadedItems + createEntranceItem()
                                } else {
                                    loadedItems
                                },
                                detailType = categoryType,
                                commandLabel = "",
                                isLoading = false,
                                isLoadingMore = false,
                                hasMore = false,
                                currentOrgName = resolveOrgTitle(),
                                orgTrail = orgTrail.toList(),
                                organizationPageMode = organizationPageMode,
                                isSelectAllChecked = isAllSelected(loadedItems, current.selectedIds),
                            )
                        }
                    }
            }

            // Member and group results update only the list, loading flags and select-all check.
            // The organization title and breadcrumb fields are left as they are.
            SearchSkillCategoryType.MEMBER -> {
                repository.searchMembers(keyword)
                    .catch { emit(emptyList()) }
                    .collect { loadedItems ->
                        _state.update { current ->
                            current.copy(
                                items = loadedItems,
                                detailType = categoryType,
                                commandLabel = "",
                                isLoading = false,
                                isLoadingMore = false,
                                hasMore = false,
                                isSelectAllChecked = isAllSelected(loadedItems, current.selectedIds),
                            )
                        }
                    }
            }

            SearchSkillCategoryType.GROUP -> {
                repository.searchGroups(keyword)
                    .catch { emit(emptyList()) }
                    .collect { loadedItems ->
                        _state.update { current ->
                            current.copy(
                                items = loadedItems,
                                detailType = categoryType,
                                commandLabel = "",
                                isLoading = false,
                                isLoadingMore = false,
                                hasMore = false,
                                isSelectAllChecked = isAllSelected(loadedItems, current.selectedIds),
                            )
                        }
                    }
            }

            else -> {}
        }
    }

    /**
     * 返回当前分类下可参与全选的条目；技能分类不参与全选。
     */
    private fun filterByCategory(list: List<SearchSkillItemBean>): List<SearchSkillItemBean> {
        return when (categoryType) {
            SearchSkillCategoryType.SKILL -> emptyList()
            // Organization-type items count only in the organization category. The id check also
            // excludes the entrance card.
            SearchSkillCategoryType.ORGANIZATION -> list.filter { item ->
                item.type == SearchSkillItemType.ORGANIZATION && item.id != ENTRANCE_ITEM_ID
            }

            SearchSkillCategoryType.MEMBER -> list.filter { item -> item.type == SearchSkillItemType.PERSON }
            SearchSkillCategoryType.GROUP -> list.filter { item -> item.type == SearchSkillItemType.GROUP }
            else -> emptyList()
        }
    }

    /**
     * Used only by toggleAllVisible. The RECENT organization list is excluded, so bulk select
     * works on tree children, members and groups only.
     */
    private fun isSelectable(): Boolean {
        return categoryType == SearchSkillCategoryType.MEMBER ||
                categoryType == SearchSkillCategoryType.GROUP ||
                (
                        categoryType == SearchSkillCategoryType.ORGANIZATION &&
                                organizationPageMode == SearchSkillOrganizationPageMode.TREE
                        )
    }

    /**
     * Builds the next state and updates selectedItems as it goes. Skills are single-select:
     * picking a new skill replaces the previous one, and picking the same skill again clears it.
     * Other categories toggle freely. Example: with {a} selected, tapping b gives {b} for skills
     * and {a, b} for members. isCommandSelected is cleared, so picking an item turns off the
     * command row.
     */
    private fun toggleSelection(
        current: SearchSkillDetailsStateBean,
        item: SearchSkillItemBean,
    ): SearchSkillDetailsStateBean {
        val newIds = current.selectedIds.toMutableSet()
        if (categoryType == SearchSkillCategoryType.SKILL) {
            if (newIds.contains(item.id)) {
                newIds.remove(item.id)
                selectedItems.remove(item.id)
            } else {
                newIds.clear()
                selectedItems.clear()
                newIds.add(item.id)
                selectedItems[item.id] = item
            }
        } else {
            if (newIds.contains(item.id)) {
                newIds.remove(item.id)
                selectedItems.remove(item.id)
            } else {
                newIds.add(item.id)
                selectedItems[item.id] = item
            }
        }
        return current.copy(
            selectedIds = newIds,
            selectedCount = newIds.size,
            isCommandSelected = false,
            isSelectAllChecked = isAllSelected(current.items, newIds),
        )
    }

    private fun toggleItem(item: SearchSkillItemBean) {
        _state.update { current -> toggleSelection(current, item) }
    }

    /**
     * Runs when loadMoreDetails finds no further pages. It refreshes the command label and clears
     * the loading and hasMore flags without any request.
     */
    private fun updateNewPathSuffix() {
        _state.update { current ->
            current.copy(
                commandLabel = newPathSuffix(false, keyword),
                isLoading = false,
                isLoadingMore = false,
                hasMore = false,
            )
        }
    }

    /**
     * 组织最近列表末尾的固定入口卡片。
     */
    private fun createEntranceItem(): SearchSkillItemBean {
        // The fixed id is how onItemSelected, onItemTapped and filterByCategory recognise this
        // card. The COMMAND type keeps it apart from real organizations, and isNavigable marks it
        // as a way into the tree.
        return SearchSkillItemBean(
            id = ENTRANCE_ITEM_ID,
            type = SearchSkillItemType.COMMAND,
            title = "从组织架构中选择",
            description = "",
            isNavigable = true,
        )
    }

    /**
     * 根据当前子页面模式决定标题文本。
     * 最近列表显示“组织”，树态目录显示“组织架构”。
     */
    private fun resolveOrgTitle(): String {
        return if (organizationPageMode == SearchSkillOrganizationPageMode.RECENT) "组织" else "组织架构"
    }

    private fun resolveSuffix(type: SearchSkillCategoryType): String {
        // Only the skill category gets "/new". newPathSuffix, used by skill paging, does not check
        // the category.
        return if (newFlowEnabled && type == SearchSkillCategoryType.SKILL) "/new" else ""
    }

    private fun getPageSize(keyword: String): Int {
        // Example: "" gives 20 and "abc" gives 10. Callers pass an already trimmed keyword.
        return if (keyword.isBlank()) 20 else 10
    }

    /**
     * 点击组织时需要先校验是否还有子级；
     * 没有子级就退化为普通选中，避免进入一个空目录页。
     */
    private fun enterOrganization(item: SearchSkillItemBean) {
        viewModelScope.launch {
            // Only the loading flags change here. The list and breadcrumb stay until the fetch
            // answers.
            _state.update { current -> current.copy(isLoading = true, isLoadingMore = false) }
            runCatching {
                repository.loadOrganizationItems(orgId = item.id)
            }.onSuccess { loadedItems ->
                if (loadedItems.isEmpty()) {
                    // The leaf is marked non-navigable in both the items field and the state. A
                    // later tap on it then goes straight to toggleItem without another fetch. The
                    // selection toggle happens in the same update.
                    val finalItem = item.copy(isNavigable = false)
                    items = replaceItem(items, finalItem)
                    _state.update { current ->
                        val newState = current.copy(
                            items = replaceItem(current.items, finalItem),
                            isLoading = false,
                            isLoadingMore = false,
                        )
                        toggleSelection(newState, finalItem)
                    }
                    return@launch
                }
                // Same append rule as pushOrgTrail with keepTrail: the child is pushed unless it
                // is already the last breadcrumb.
                organizationPageMode = SearchSkillOrganizationPageMode.TREE
                if (orgTrail.lastOrNull()?.orgId != item.id) {
                    orgTrail += SearchSkillOrgTrailBean(item.id, item.title)
                } else if (orgTrail.isEmpty()) {
                    orgTrail += SearchSkillOrgTrailBean(item.id, item.title)
                }
                items = loadedItems
                _state.update { current ->
                    current.copy(
                        items = if (keyword.isBlank()) loadedItems else repository.filterItems(
                            loadedItems,
                            keyword
                        ),
                        detailType = SearchSkillCategoryType.ORGANIZATION,
                        commandLabel = "",
                        isLoading = false,
                        isLoadingMore = false,
                        hasMore = false,
                        currentOrgName = resolveOrgTitle(),
                        orgTrail = orgTrail.toList(),
                        organizationPageMode = SearchSkillOrganizationPageMode.TREE,
                        isSelectAllChecked = isAllSelected(loadedItems, current.selectedIds),
                    )
                }
            }.onFailure {
                // On failure only the loading flags are cleared. The user stays on the current
                // level with its list and trail.
                _state.update { current -> current.copy(isLoading = false, isLoadingMore = false) }
            }
        }
    }

    /**
     * Returns true when the back press was handled here. Example: trail [root, A, B] becomes
     * [root, A] and reloads A. A trail of [root] in TREE returns to the RECENT list. RECENT mode,
     * or any other category, returns false.
     */
    fun navigateBack(): Boolean {
        if (categoryType != SearchSkillCategoryType.ORGANIZATION) {
            return false
        }
        if (
            organizationPageMode == SearchSkillOrganizationPageMode.TREE &&
            orgTrail.size <= 1
        ) {
            organizationPageMode = SearchSkillOrganizationPageMode.RECENT
            orgTrail.clear()
            keyword = ""
            loadOrganizationRecentPage()
            return true
        }
        // This is reached only in RECENT mode, where the trail is at most the one entry checked
        // here, so the caller handles the back press.
        if (orgTrail.size <= 1) {
            return false
        }
        orgTrail.removeAt(orgTrail.lastIndex)
        val current = orgTrail.last()
        // The trail is not empty after the pop, so keepTrail false leaves it unchanged and only
        // reloads the new last level.
        pushOrgTrail(current.orgId, current.orgName, keepTrail = false)
        return true
    }

    fun switchCategory(detailType: SearchSkillCategoryType, newFlowEnabled: Boolean) {
        // Reopening the same category with the same flag and a non-empty list keeps the current
        // list, keyword and selection, so no reload happens.
        if (_state.value.detailType == detailType && this.newFlowEnabled == newFlowEnabled && _state.value.items.isNotEmpty()) {
            return
        }
        categoryType = detailType
        this.newFlowEnabled = newFlowEnabled
        keyword = ""
        items = emptyList()
        organizationPageMode = SearchSkillOrganizationPageMode.RECENT
        orgTrail.clear()
        selectedItems.clear()
        // The state is replaced with a fresh bean rather than copied, so nothing from the previous
        // category is carried over.
        _state.value = SearchSkillDetailsStateBean(
            detailType = detailType,
            commandLabel = resolveSuffix(detailType),
            organizationPageMode = organizationPageMode,
        )
        refresh()
    }

    /**
     * Paging applies only to skills. Calls made while a load is running are ignored, so the same
     * page is not requested twice.
     */
    fun loadMoreDetails() {
        if (categoryType != SearchSkillCategoryType.SKILL) {
            return
        }
        val current = _state.value
        if (current.isLoading || current.isLoadingMore) {
            return
        }
        if (!current.hasMore) {
            updateNewPathSuffix()
            return
        }
        viewModelScope.launch {
            // The next page is computed inside the coroutine from currentPage, which the last
            // completed requestSkillPage set.
            val nextPage = currentPage + 1
            _state.update { latest -> latest.copy(isLoadingMore = true) }
            requestSkillPage(keyword = keyword, page = nextPage, append = true)
        }
    }

    /**
     * Toggles selection in every mode without entering a tree level. Only the entrance card is
     * ignored, because it cannot be selected.
     */
    fun onItemSelected(item: SearchSkillItemBean) {
        if (item.id == ENTRANCE_ITEM_ID) {
            return
        }
        toggleItem(item)
    }

    /**
     * The checks run in order: the entrance card opens the tree root; in TREE mode a navigable
     * organization is entered; anything else, including a RECENT organization or a leaf, toggles
     * selection.
     */
    fun onItemTapped(item: SearchSkillItemBean) {
        if (categoryType == SearchSkillCategoryType.ORGANIZATION && item.id == ENTRANCE_ITEM_ID) {
            resetToOrgRoot()
            return
        }
        if (
            categoryType == SearchSkillCategoryType.ORGANIZATION &&
            organizationPageMode == SearchSkillOrganizationPageMode.TREE &&
            item.isNavigable
        ) {
            enterOrganization(item)
            return
        }
        toggleItem(item)
    }

    /**
     * In organization TREE mode keywords are not taken and nothing is emitted. Otherwise the
     * trimmed value is stored before it is emitted, so the collector and refresh see the same
     * keyword. Whitespace-only input becomes "" and reloads at once.
     */
    fun onKeywordChanged(keyword: String) {
        if (
            categoryType == SearchSkillCategoryType.ORGANIZATION &&
            organizationPageMode == SearchSkillOrganizationPageMode.TREE
        ) {
            this.keyword = ""
            return
        }
        val normalized = keyword.trim()
        this.keyword = normalized
        keywordFlow.tryEmit(normalized)
    }

    /**
     * Shows an empty loading list first, then loads. hasMore starts true for skills. With an empty
     * trail, the organization title and breadcrumb show a placeholder entry with an empty id. A
     * held keyword runs searchDetails in its own coroutine, outside the debounced collector, so a
     * later keyword does not cancel it.
     */
    fun refresh() {
        currentPage = 0
        val currentOrg = orgTrail.lastOrNull() ?: SearchSkillOrgTrailBean("", "组织")
        val detailType = categoryType
        val newSuffix = resolveSuffix(detailType)
        _state.update { current ->
            current.copy(
                items = emptyList(),
                detailType = detailType,
                commandLabel = newSuffix,
                isLoading = true,
                isLoadingMore = false,
                hasMore = detailType == SearchSkillCategoryType.SKILL,
                currentOrgName = if (detailType == SearchSkillCategoryType.ORGANIZATION) currentOrg.orgName else "",
                orgTrail = if (categoryType == SearchSkillCategoryType.ORGANIZATION) {
                    if (orgTrail.isEmpty()) listOf(currentOrg) else orgTrail.toList()
                } else {
                    emptyList()
                },
                organizationPageMode = organizationPageMode,
                isSelectAllChecked = false,
            )
        }
        if (keyword.isBlank()) {
            loadDefaultDetails()
        } else {
            viewModelScope.launch {
                searchDetails(keyword)
            }
        }
    }

    /**
     * Replaces the whole selection with the given items. Repeated ids collapse to one entry: the
     * later item is stored, but the position stays that of the first. The state ids are taken from
     * the map keys.
     */
    fun restoreSelection(items: List<SearchSkillItemBean>) {
        selectedItems.clear()
        items.forEach { item -> selectedItems[item.id] = item }
        val ids = selectedItems.keys.toSet()
        _state.update { current ->
            current.copy(
                selectedIds = ids,
                selectedCount = ids.size,
                isSelectAllChecked = isAllSelected(current.items, ids),
            )
        }
    }

    /**
     * Acts only for skills when newFlowEnabled is set, and flips isCommandSelected. Item ids in
     * the state are cleared either way, while selectedItems is cleared only when the command turns
     * on. Other categories are left unchanged.
     */
    fun toggleSelectAll() {
        if (newFlowEnabled && categoryType == SearchSkillCategoryType.SKILL) {
            val shouldSelect = !_state.value.isCommandSelected
            if (shouldSelect) {
                selectedItems.clear()
            }
            _state.update { current ->
                current.copy(
                    selectedIds = emptySet(),
                    selectedCount = 0,
                    isCommandSelected = shouldSelect,
                )
            }
            return
        }
    }

    /**
     * When every selectable visible item is already selected, those items are removed; otherwise
     * all of them are added. Selections outside the visible list are kept. Example: visible A, B,
     * C with {A, X} selected gives {A, X, B, C}, and a second call gives {X}.
     */
    fun toggleAllVisible() {
        if (!isSelectable()) return
        _state.update { current ->
            val selectable = filterByCategory(current.items)
            val newIds = current.selectedIds.toMutableSet()
            val allSelected = isAllSelected(current.items, newIds)
            val shouldSelect = !allSelected
            selectable.forEach { item ->
                if (shouldSelect) {
                    newIds.add(item.id)
                    selectedItems[item.id] = item
                } else {
                    newIds.remove(item.id)
                    selectedItems.remove(item.id)
                }
            }
            current.copy(
                selectedIds = newIds,
                selectedCount = newIds.size,
                isSelectAllChecked = isAllSelected(current.items, newIds),
            )
        }
    }

    /**
     * Returns a copy of the selected items in insertion order, so later selection changes do not
     * alter a list already handed out.
     */
    fun getSelectedList(): List<SearchSkillItemBean> {
        return selectedItems.values.toList()
    }

    companion object {
        /**
         * Sentinel id of the entrance card. A real item with the same id would be treated as the
         * card and could never be selected.
         */
        private const val ENTRANCE_ITEM_ID = "__search_skill_org_entrance__"
    }
}
