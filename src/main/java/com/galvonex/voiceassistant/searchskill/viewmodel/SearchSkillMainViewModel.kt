/*
 * Turns search input into list rows and click events for a search screen. Trimmed keywords pass
 * through a debounced flow. An empty keyword clears the state and loads the default categories as
 * rows. Any other keyword runs a repository search whose result becomes header and result rows.
 * The last result, the selected item key and the current keyword are kept, so a click can rebuild
 * the rows with a new highlight without searching again. Clicks are reported as one-shot events on
 * a shared flow.
 */
package com.galvonex.voiceassistant.searchskill.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillCategoryBean
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillCategoryType
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemBean
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemType
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillMainRowBean
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillSearchResultBean
import com.galvonex.voiceassistant.searchskill.repository.SearchSkillMainRepository
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@OptIn(FlowPreview::class)
class SearchSkillMainViewModel(
    private val repository: SearchSkillMainRepository = SearchSkillMainRepository(),
) : ViewModel() {
    private val rowsState = MutableStateFlow<List<SearchSkillMainRowBean>>(emptyList())
    val rows = rowsState.asStateFlow()

    /**
     * With no replay or buffer, an event emitted while nothing collects is not kept.
     */
    private val eventsFlow = MutableSharedFlow<SearchSkillMainEventBean>()
    val events = eventsFlow.asSharedFlow()

    /**
     * One buffer slot with DROP_OLDEST means tryEmit never fails: if the collector lags, only the
     * newest keyword waits.
     */
    private val keywordFlow = MutableSharedFlow<String>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * Cached so that a click on a result can rebuild the rows with the same data.
     */
    private var searchResult = SearchSkillSearchResultBean(emptyList(), emptyList(), emptyList(), emptyList(), emptyList())
    private var selectedKey = ""
    private var keyword = ""

    init {
        observeSearchKeyword()
    }

    /**
     * On a repository error the rows become an empty list instead of the error reaching the
     * coroutine.
     */
    fun loadDefaultCategories() {
        viewModelScope.launch {
            repository.getDefaultCategoriesFlow()
                .catch { emit(emptyList()) }
                .collect { categoryList ->
                    rowsState.value = categoryList.map { category ->
                        SearchSkillMainRowBean.CategoryBean(category)
                    }
                }
        }
    }

    fun onKeywordChanged(keyword: String) {
        // Trimming makes " new " and "new" the same keyword, so distinctUntilChanged below can
        // drop the repeat.
        keywordFlow.tryEmit(keyword.trim())
    }

    fun onCategoryClicked(category: SearchSkillCategoryBean) {
        viewModelScope.launch {
            // Category types not listed here emit no event.
            when (category.type) {
                SearchSkillCategoryType.MEMBER,
                SearchSkillCategoryType.GROUP,
                SearchSkillCategoryType.ORGANIZATION,
                SearchSkillCategoryType.SKILL,
                -> eventsFlow.emit(SearchSkillMainEventBean.OpenSkillDetails(category.type))

                SearchSkillCategoryType.CONVERSATION_FILES -> {
                    eventsFlow.emit(SearchSkillMainEventBean.OpenConversationFiles)
                }

                else -> Unit
            }
        }
    }

    fun onSearchResultClicked(item: SearchSkillItemBean) {
        // The command row is never marked as selected; it only asks the host to insert "/new".
        if (item.type == SearchSkillItemType.COMMAND) {
            viewModelScope.launch {
                eventsFlow.emit(SearchSkillMainEventBean.ReturnInsertText("/new"))
            }
            return
        }
        // The rows are rebuilt from the cached result and keyword, so the highlight moves without
        // a new search.
        selectedKey = buildItemKey(item)
        rowsState.value = buildRows(searchResult, keyword)
        viewModelScope.launch {
            eventsFlow.emit(SearchSkillMainEventBean.ReturnSelectedItem(item))
        }
    }

    private fun observeSearchKeyword() {
        viewModelScope.launch {
            keywordFlow
                // An empty keyword is applied at once; otherwise wait until typing pauses.
                .debounce { keyword ->
                    if (keyword.isEmpty()) {
                        0L
                    } else {
                        300L
                    }
                }
                .distinctUntilChanged()
                .collectLatest { currentKeyword ->
                    keyword = currentKeyword
                    if (currentKeyword.isEmpty()) {
                        resetState()
                        loadDefaultCategories()
                    } else {
                        repository.search(currentKeyword)
                            .catch {
                                // A failed search shows as a result with no sections, though the
                                // command section can still appear if the keyword matches.
                                emit(SearchSkillSearchResultBean(emptyList(), emptyList(), emptyList(), emptyList(), emptyList()))
                            }
                            .collect { result ->
                                searchResult = result
                                rowsState.value = buildRows(result, currentKeyword)
                            }
                    }
                }
        }
    }

    /**
     * The section order is fixed: members, groups, organizations, skills, the command, then
     * conversation files. For example, 2 members and no groups give a member header with count 2
     * and two result rows, and no group header.
     */
    private fun buildRows(
        result: SearchSkillSearchResultBean,
        keyword: String,
    ): List<SearchSkillMainRowBean> {
        val rows = ArrayList<SearchSkillMainRowBean>()
        addSection(
            rows = rows,
            title = FlutterMultiLangModel.getFormattedText("ai_skill_enter_member", null),
            items = result.members,
        )
        addSection(
            rows = rows,
            title = FlutterMultiLangModel.getFormattedText("ai_skill_enter_groups", null),
            items = result.groups,
        )
        addSection(
            rows = rows,
            title = FlutterMultiLangModel.getFormattedText("ai_skill_enter_org", null),
            items = result.organizations,
        )
        addSection(
            rows = rows,
            title = FlutterMultiLangModel.getFormattedText("ai_skill_enter_skill", null),
            items = result.skills,
        )
        addCommandSection(rows, keyword)
        addSection(
            rows = rows,
            title = FlutterMultiLangModel.getTextByKey("ai_assistant_task_conversation_files"),
            items = result.conversationFiles,
        )
        return rows
    }

    private fun addCommandSection(
        rows: MutableList<SearchSkillMainRowBean>,
        keyword: String,
    ) {
        // Matching is by substring: "NE" matches because the searched text starts with "new",
        // ignoring case.
        if (!matchesCommand(keyword)) {
            return
        }
        val commandItems = listOf(createCommandItem())
        rows.add(
            SearchSkillMainRowBean.HeaderBean(
                getCommandTitle(),
                commandItems.size,
            )
        )
        rows.addAll(
            commandItems.map { item ->
                SearchSkillMainRowBean.ResultBean(
                    item,
                    selectedKey == buildItemKey(item),
                )
            }
        )
    }

    private fun addSection(
        rows: MutableList<SearchSkillMainRowBean>,
        title: String,
        items: List<SearchSkillItemBean>,
    ) {
        // Empty sections add neither a header nor rows.
        if (items.isEmpty()) {
            return
        }
        rows.add(
            SearchSkillMainRowBean.HeaderBean(
                title,
                items.size,
            )
        )
        rows.addAll(
            items.map { item ->
                SearchSkillMainRowBean.ResultBean(
                    item,
                    selectedKey == buildItemKey(item),
                )
            }
        )
    }

    /**
     * Clearing selectedKey means no row is highlighted after the keyword is emptied and typed
     * again.
     */
    private fun resetState() {
        searchResult = SearchSkillSearchResultBean(emptyList(), emptyList(), emptyList(), emptyList(), emptyList())
        selectedKey = ""
        keyword = ""
    }

    private fun getCommandTitle(): String {
        return FlutterMultiLangModel.getFormattedText("ai_menu_command_select", null)
    }

    private fun matchesCommand(keyword: String): Boolean {
        // Checks whether the keyword appears anywhere in "new" followed by the description text.
        return newCommandKeyword.contains(keyword, ignoreCase = true)
    }

    private fun createCommandItem(): SearchSkillItemBean {
        return SearchSkillItemBean(
            COMMAND_ITEM_ID,
            SearchSkillItemType.COMMAND,
            NEW_COMMAND_TEXT,
            loadNewDescription(),
        )
    }

    // Identifies an item across searches to mark the selected row.
    private fun buildItemKey(item: SearchSkillItemBean): String {
        // Joins type name, id, source and title with "#". Items that agree on all four share a
        // key, so both would be highlighted.
        return "${item.type.name}#${item.id}#${item.source}#${item.title}"
    }

    companion object {
        private const val COMMAND_ITEM_ID = "__search_skill_new_command__"
        private const val NEW_COMMAND_TEXT = "new"
        /**
         * This is computed once, when the companion initializes. The command item built by
         * createCommandItem reads the description again on each row build.
         */
        private val newCommandKeyword = NEW_COMMAND_TEXT + loadNewDescription()

        private fun loadNewDescription(): String {
            // toString turns the value returned by getFormattedText into a String for these uses.
            return FlutterMultiLangModel.getFormattedText("ai_skill_enter_new_descript", null).toString()
        }
    }
}
