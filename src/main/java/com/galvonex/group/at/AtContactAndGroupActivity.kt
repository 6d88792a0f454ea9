/*
 * Lets the user pick people to mention from recent contacts, and optionally from groups, then
 * returns the picks to the caller. Recent contacts and groups load on a background RxTask and are
 * applied to the shared lists on the UI thread. A single ListView swaps between the member and
 * group adapters by mode. Each tap updates selectedMembers or selectedGroups together with
 * mixedSelectedItems, which drives the horizontal chip row and the confirm count. Search screens
 * exchange selections through the IntentExtraData singleton, and the combined selection is capped
 * at 50.
 */
package com.galvonex.group.at

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.ui.adapter.XTColleagueCommonAdapter
import com.melvenix.android.util.IntentExtraData
import com.dornemex.eas.eclite.cache.GroupCacheItem
import com.dornemex.eas.eclite.cache.RecentContactCacheItem
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import com.galvonex.concurrent.RxTask
import com.galvonex.search.SearchParam
import com.galvonex.search.forwardingselect.SearchCommonActivity
import com.galvonex.ui.adapter.GroupSelectListAdapter
import com.galvonex.utils.dialog.DialogFactory
import kotlin.jvm.JvmStatic
import org.apache.commons.collections.CollectionUtils

/**
 * 描述：@人员与群界面（混合模式：常用联系人+群组）
 */
class AtContactAndGroupActivity : SwipeBackActivity() {

    private lateinit var txtSearchEdit: TextView
    private lateinit var tabMember: TextView
    private lateinit var tabGroup: TextView
    private lateinit var listContent: ListView
    private lateinit var btnConfirm: TextView
    private lateinit var mixedSelectedAdapter: AtMixedSelectedAdapter
    private lateinit var rvSelectedMixed: RecyclerView

    /**
     * When true, the group tab is hidden and groups are never loaded. It is read in onCreate
     * before initViews, which depends on it.
     */
    private var isMemberOnly = false
    private lateinit var memberAdapter: XTColleagueCommonAdapter
    private lateinit var groupAdapter: GroupSelectListAdapter
    /**
     * These four lists are handed by reference to the adapters, so after changing one, the
     * matching notifyDataSetChanged must run or the rows show stale check state.
     */
    private val recentMembers = ArrayList<PersonDetail>()
    private val groups = ArrayList<Group>()
    private val selectedMembers = ArrayList<PersonDetail>()
    /**
     * Groups are stored as PersonDetail, converted by GroupSelectListAdapter.toPersonDetail, so
     * they can share the id matching and the mixed chip list with members.
     */
    private val selectedGroups = ArrayList<PersonDetail>()

    // 混合已选的唯一列表（上层混合事实源）
    private val mixedSelectedItems = ArrayList<AtMixedSelectedItem>()

    /**
     * Mode chooses which adapter sits on listContent and which toggle method a row click reaches.
     */
    private enum class Mode {
        MEMBER,
        GROUP
    }

    /**
     * Starts at MEMBER. Because switchMode's early return also requires an adapter on the list,
     * the first switchMode(MEMBER) still installs one.
     */
    private var mode: Mode = Mode.MEMBER

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order of the later steps matters: the flag is read before initViews uses it, and the
        // adapters exist before the load tasks try to notify them.
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_at_contact_and_group)

        fullMyStatusBar(R.color.background_common_component)
        // A missing intent or a missing extra both give false.
        isMemberOnly = intent?.getBooleanExtra(EXTRA_SELECT_MEMBER_ONLY, false) ?: false
        initActionBar(this)
        initViews()
        loadRecentPersons()
        if (!isMemberOnly) {
            loadGroups()
        }
    }

    private fun initViews() {
        tabMember = findViewById(R.id.tab_member)
        if (isMemberOnly) {
            tabMember.text =
                FlutterMultiLangModel.getFormattedText("choose_mention_person_im", null)

        } else {
            tabMember.text = FlutterMultiLangModel.getTextByKey("secret_dept_title")
        }
        tabGroup = findViewById(R.id.tab_group)
        tabGroup.text = FlutterMultiLangModel.getTextByKey("search_group_text")
        txtSearchEdit = findViewById(R.id.txtSearchedit)
        rvSelectedMixed = findViewById(R.id.rv_selected_mixed)
        btnConfirm = findViewById(R.id.btn_confirm)
        listContent = findViewById(R.id.list_content)

        // The adapters receive the live recent and selected lists, so they read selection directly
        // from this activity's state.
        memberAdapter = XTColleagueCommonAdapter(this, recentMembers, selectedMembers, false, true)
        memberAdapter.setShowJobTitle(true)
        memberAdapter.setSectionLetters("")
        groupAdapter = GroupSelectListAdapter(this, selectedGroups, groups, true)

        // The chip row's remove callback passes the tapped chip's position straight to
        // removeMixedItemAt.
        mixedSelectedAdapter = AtMixedSelectedAdapter(mixedSelectedItems) { index ->
            removeMixedItemAt(index)
        }
        rvSelectedMixed.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvSelectedMixed.adapter = mixedSelectedAdapter
        //设置横向RecyclerView之间的分割线
        rvSelectedMixed.addItemDecoration(
            VerticalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.common_margin_dz1)
                .colorResId(R.color.transparent)
                .build()
        )

        tabMember.setOnClickListener { switchMode(Mode.MEMBER) }
        tabGroup.setOnClickListener { switchMode(Mode.GROUP) }
        txtSearchEdit.setOnClickListener { startSearch() }
        btnConfirm.setOnClickListener { confirmSelection() }

        // The row position is routed by the current mode, and each toggle method bounds-checks it
        // against its own list.
        listContent.setOnItemClickListener { _, _, position, _ ->
            when (mode) {
                Mode.MEMBER -> toggleMember(position)
                Mode.GROUP -> toggleGroup(position)
            }
        }

        // Both branches start in member mode; member-only mode also removes the group tab, so
        // GROUP can never be reached.
        if (isMemberOnly) {
            // 纯@人：仅常用联系人，不显示群组Tab，固定为成员模式
            tabGroup.visibility = View.GONE
            switchMode(Mode.MEMBER)
        } else {
            switchMode(Mode.MEMBER)
        }
    }

    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.setTopTitle("")
        mTitleBar.setTopLeftClickListener { finish() }
    }

    /**
     * If the requested mode is already shown, only the count and chips are refreshed. Otherwise
     * the adapter, the search hint and the two tab colours are swapped.
     */
    private fun switchMode(next: Mode) {
        if (mode == next && listContent.adapter != null) {

            refreshSelectionState()
            return
        }
        mode = next
        if (mode == Mode.MEMBER) {
            listContent.adapter = memberAdapter
            txtSearchEdit.hint = FlutterMultiLangModel.getTextByKey("search_main_hint_array_1_new")
            tabMember.setTextColor(SkinManager.getColor(R.color.voice_assistant_wave_tip))
            tabGroup.setTextColor(SkinManager.getColor(R.color.text_common_base_2))
        } else {
            listContent.adapter = groupAdapter
            txtSearchEdit.hint = FlutterMultiLangModel.getTextByKey("search_main_hint_array_2")
            tabGroup.setTextColor(SkinManager.getColor(R.color.voice_assistant_wave_tip))
            tabMember.setTextColor(SkinManager.getColor(R.color.text_common_base_2))
        }
        refreshSelectionState()
    }

    /**
     * The cache read runs off the main thread, and the task is tied to the activity's composite
     * disposable. The result is posted back with runOnUiThread because the list and adapter are
     * touched there.
     */
    private fun loadRecentPersons() {
        RxTask.ofDefault<Any>()
            .fromAction { loadRecentInBackground(this) }
            .bindCompositeDisposable(this).subscribe()
    }

    private fun loadRecentInBackground(activity: AtContactAndGroupActivity) {
        val persons = RecentContactCacheItem.getRecentContactPersons(true)
        activity.runOnUiThread {
            activity.applyRecentPersons(activity, persons)
        }
    }

    /**
     * Replaces recentMembers wholesale: a null list leaves it empty and null entries are skipped.
     * Each kept person has sortLetter set to an empty string.
     */
    private fun applyRecentPersons(
        activity: AtContactAndGroupActivity,
        persons: List<PersonDetail>?
    ) {
        activity.recentMembers.clear()
        persons?.forEach {
            it?.let {
                it.sortLetter = ""
                activity.recentMembers.add(it)
            }
        }
        activity.memberAdapter.notifyDataSetChanged()
    }

    private fun loadGroups() {
        RxTask.ofDefault<Any>()
            .fromAction { loadGroupsInBackground(this) }
            .bindCompositeDisposable(this).subscribe()
    }

    private fun loadGroupsInBackground(activity: AtContactAndGroupActivity) {
        val items = GroupCacheItem.loadGroupsHasLimit(false, 500, "0", "group", true, true)
        activity.runOnUiThread {
            activity.applyGroups(activity, items)
        }
    }

    /**
     * Entries with groupType 1 are dropped from the passed list itself through the iterator, which
     * avoids a ConcurrentModificationException. The remaining entries are then copied in. An empty
     * result just leaves groups cleared.
     */
    private fun applyGroups(activity: AtContactAndGroupActivity, items: MutableList<Group>) {
        activity.groups.clear()
        if (CollectionUtils.isNotEmpty(items)) {
            val iterator = items.iterator()
            while (iterator.hasNext()) {
                val group = iterator.next()
                if (group.groupType == 1) {
                    iterator.remove()
                }
            }
            activity.groups.addAll(items)
        }
        activity.groupAdapter.notifyDataSetChanged()
    }

    /**
     * An existing pick is found by id, and only when that entry's id is non-empty. Unselecting is
     * always allowed, while adding is refused once 50 picks exist. New picks go to index 0 of the
     * mixed list, so the newest chip shows first.
     */
    private fun toggleMember(index: Int) {
        if (index !in recentMembers.indices) return
        val person = recentMembers[index]
        val selected = selectedMembers.firstOrNull { !TextUtils.isEmpty(it.id) && TextUtils.equals(it.id, person.id) }
        if (selected != null) {
            selectedMembers.remove(selected)
            removeMixedItemByKey(buildKey(1, person))
        } else {
            if (!canAddMore()) {
                showLimitTip()
                return
            }
            selectedMembers.add(person)
            mixedSelectedItems.add(0, AtMixedSelectedItem(1, buildKey(1, person), person))
        }
        memberAdapter.notifyDataSetChanged()
        refreshSelectionState()
    }

    private fun toggleGroup(index: Int) {
        if (index !in groups.indices) return
        val group = groups[index]
        // The group is converted first so it can be compared with selectedGroups and keyed with
        // type 2.
        val person = GroupSelectListAdapter.toPersonDetail(group)
        val selected = selectedGroups.firstOrNull { !TextUtils.isEmpty(it.id) && TextUtils.equals(it.id, person.id) }
        if (selected != null) {
            selectedGroups.remove(selected)
            removeMixedItemByKey(buildKey(2, person))
        } else {
            if (!canAddMore()) {
                showLimitTip()
                return
            }
            selectedGroups.add(person)
            mixedSelectedItems.add(0, AtMixedSelectedItem(2, buildKey(2, person), person))
        }
        groupAdapter.notifyDataSetChanged()
        refreshSelectionState()
    }

    /**
     * With three picks the button reads the localized "sure" text followed by "(3)". With none it
     * shows the bare text and is disabled.
     */
    private fun refreshSelectionState() {
        mixedSelectedAdapter.notifyDataSetChanged()
        val total = mixedSelectedItems.size
        val ok = FlutterMultiLangModel.getTextByKey("sure")
        btnConfirm.text = if (total > 0) "$ok($total)" else ok
        btnConfirm.isEnabled = total > 0
    }

    /**
     * Builds a SearchParam for contacts or for groups depending on mode. The request code tells
     * onActivityResult which selected list the returned picks replace.
     */
    private fun startSearch() {
        val intent = if (mode == Mode.MEMBER) {
            val param = SearchParam()
            param.isSearchAll = false
            param.limitCount = 10
            param.searchCount = 10
            param.isRecentContactSearch = true
            param.isSearchContact = true
            param.isContactMultiSearch = true
            param.isContactChooseOnly = true
            param.isSearchGroup = false
            param.setSearchExtFriend(true)
            param.isShowMe = false
            param.setChooseMode(true)
            Intent(this, SearchCommonActivity::class.java).apply {
                putExtra("search_param", param)
            }
        } else {
            val param = SearchParam()
            param.isSearchAll = false
            param.isSearchGroup = true
            param.setFromPersonSelect(true)
            param.setFilterSingleGroup(true) // 搜索群组不显示单人群
            param.setShowExtGroup(false)
            param.setChooseMode(true)
            param.limitCount = 0
            Intent(this, SearchCommonActivity::class.java).apply {
                putExtra("search_param", param)
            }
        }
        // The singleton is cleared and then loaded with a new list holding the current picks for
        // this mode, so the search screen starts from the same selection.
        IntentExtraData.getInstance().clear()
        IntentExtraData.getInstance().setData(if (mode == Mode.MEMBER) ArrayList(selectedMembers) else ArrayList(selectedGroups))
        startActivityForResult(intent, if (mode == Mode.MEMBER) REQUEST_SEARCH_MEMBER else REQUEST_SEARCH_GROUP)
    }

    /**
     * Members are returned both through IntentExtraData and the "reply_contact_result" extra.
     * Groups are split into parallel id and name lists; entries without an id are skipped, and a
     * missing name becomes "" so both lists stay the same length.
     */
    private fun confirmSelection() {
        val members = ArrayList(selectedMembers)
        val groupIds = ArrayList<String>()
        val groupNames = ArrayList<String>()
        selectedGroups.forEach {
            if (!TextUtils.isEmpty(it.id)) {
                groupIds.add(it.id)
                groupNames.add(if (TextUtils.isEmpty(it.name)) "" else it.name)
            }
        }
        IntentExtraData.getInstance().setData(members)
        // Copying the launching intent sends its extras, such as "groupId", back with the result.
        val data = Intent(intent)
        data.putExtra("reply_contact_result", members)
        data.putStringArrayListExtra(EXTRA_SELECTED_GROUP_IDS, groupIds)
        data.putStringArrayListExtra(EXTRA_SELECTED_GROUP_NAMES, groupNames)
        data.putExtra("isEnterAtByHand", intent.getBooleanExtra("isEnterAtByHand", false))
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Results other than RESULT_OK are ignored. Each branch takes the shared payload, nulls it,
     * and checks the new count plus the other type's count against the limit. It then replaces
     * that type's list wholesale and resyncs the chips. With 30 groups selected and 25 members
     * returned, 55 > 50, so the tip shows and the old selection stays.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_SEARCH_MEMBER -> {
                val result = IntentExtraData.getInstance().getData()
                // A payload that is not a List becomes null. That counts as zero picks, passes the
                // limit check and clears the member selection.
                val selected = result as? List<PersonDetail>
                IntentExtraData.getInstance().setData(null)
                if (!checkSelectLimit(selected?.size ?: 0, selectedGroups.size)) {
                    return
                }
                selectedMembers.clear()
                if (selected != null && selected.isNotEmpty()) {
                    selectedMembers.addAll(selected)
                }
                syncMixedItems(1, selectedMembers)
                memberAdapter.notifyDataSetChanged()
                refreshSelectionState()
            }

            REQUEST_SEARCH_GROUP -> {
                val result = IntentExtraData.getInstance().getData()
                val selected = result as? List<PersonDetail>
                IntentExtraData.getInstance().setData(null)
                if (!checkSelectLimit(selected?.size ?: 0, selectedMembers.size)) {
                    return
                }
                selectedGroups.clear()
                if (selected != null && selected.isNotEmpty()) {
                    selectedGroups.addAll(selected)
                }
                syncMixedItems(2, selectedGroups)
                groupAdapter.notifyDataSetChanged()
                refreshSelectionState()
            }

            // The forward request codes are handled exactly like the matching search codes.
            REQUEST_FORWARD_MEMBER -> {
                val result = IntentExtraData.getInstance().getData()
                val selected = result as? List<PersonDetail>
                IntentExtraData.getInstance().setData(null)
                if (!checkSelectLimit(selected?.size ?: 0, selectedGroups.size)) {
                    return
                }
                selectedMembers.clear()
                if (selected != null && selected.isNotEmpty()) {
                    selectedMembers.addAll(selected)
                }
                syncMixedItems(1, selectedMembers)
                memberAdapter.notifyDataSetChanged()
                refreshSelectionState()
            }

            REQUEST_FORWARD_GROUP -> {
                val result = IntentExtraData.getInstance().getData()
                val selected = result as? List<PersonDetail>
                IntentExtraData.getInstance().setData(null)
                if (!checkSelectLimit(selected?.size ?: 0, selectedMembers.size)) {
                    return
                }
                selectedGroups.clear()
                if (selected != null && selected.isNotEmpty()) {
                    selectedGroups.addAll(selected)
                }
                syncMixedItems(2, selectedGroups)
                groupAdapter.notifyDataSetChanged()
                refreshSelectionState()
            }
        }
    }

    /**
     * Called from a chip's remove action. Type 1 maps to members and any other type to groups. The
     * matching entry is found with TextUtils.equals on id, so two null ids also match.
     */
    private fun removeMixedItemAt(index: Int) {
        if (index !in mixedSelectedItems.indices) return
        val removed = mixedSelectedItems.removeAt(index)
        if (removed.type == 1) {
            val selected = selectedMembers.firstOrNull { TextUtils.equals(it.id, removed.personDetail.id) }
            if (selected != null) {
                selectedMembers.remove(selected)
                memberAdapter.notifyDataSetChanged()
            }
        } else {
            val selected =
                selectedGroups.firstOrNull { TextUtils.equals(it.id, removed.personDetail.id) }
            if (selected != null) {
                selectedGroups.remove(selected)
                groupAdapter.notifyDataSetChanged()
            }
        }
        refreshSelectionState()
    }

    /**
     * Removes only the first chip with this key and does nothing if none matches. It does not
     * refresh the view; callers run refreshSelectionState afterwards.
     */
    private fun removeMixedItemByKey(key: String) {
        val idx = mixedSelectedItems.indexOfFirst { TextUtils.equals(it.uniqueId, key) }
        if (idx >= 0) {
            mixedSelectedItems.removeAt(idx)
        }
    }

    companion object {
        /**
         * These public extra keys are shared with callers that launch this screen or read its
         * result.
         */
        const val EXTRA_SELECTED_GROUP_IDS = "extra_selected_group_ids"
        const val EXTRA_SELECTED_GROUP_NAMES = "extra_selected_group_names"
        const val EXTRA_SELECT_MEMBER_ONLY = "extra_select_member_only"
        /**
         * These private request codes let onActivityResult tell the four result sources apart.
         */
        private const val REQUEST_SEARCH_MEMBER = 14913
        private const val REQUEST_SEARCH_GROUP = 14914
        private const val REQUEST_FORWARD_MEMBER = 14915
        private const val REQUEST_FORWARD_GROUP = 14916

        @JvmStatic
        fun getStartIntent(context: Context, groupId: String?): Intent {
            val intent = Intent(context, AtContactAndGroupActivity::class.java)
            intent.putExtra("groupId", groupId)
            return intent
        }
    }

    // 统一唯一键：类型+ID，无ID则回退名称
    private fun buildKey(type: Int, person: PersonDetail): String {
        // A member with id abc gets the key "1:abc", and a group with the same id gets "2:abc", so
        // the two never collide. Without an id the key falls back to "type:name:photoUrl".
        return if (!TextUtils.isEmpty(person.id)) "$type:${person.id}"
        else "$type:${person.name}:${person.photoUrl}"
    }

    // 上限校验：混合总数严格<=50
    private fun canAddMore(): Boolean {
        // Adding is allowed while fewer than 50 picks exist, so a tap can bring the total to
        // exactly 50.
        val total = mixedSelectedItems.size
        return total < 50
    }

    /**
     * A total of exactly 50 is accepted: 20 + 30 passes, 21 + 30 is rejected and shows the tip.
     */
    private fun checkSelectLimit(incomingCount: Int, otherCount: Int): Boolean {
        val total = incomingCount + otherCount
        if (total > 50) {
            showLimitTip()
            return false
        }
        return true
    }

    private fun showLimitTip() {
        // The tip text is filled with the same limit of 50 that the checks use.
        val msg = FlutterMultiLangModel.getFormattedText("ai_assistant_selected_limit_tip", listOf(listOf("count", (50).toString())))
        DialogFactory.createActivityConfirmDialog(
            this,
            "",
            msg,
            FlutterMultiLangModel.getTextByKey("sure"),
            null)
    }

    // 结果回填规范化：与当前模式对应的"选中列表"同步混合列表
    private fun syncMixedItems(type: Int, persons: List<PersonDetail>) {
        // 构建新集合keys
        val newKeys = persons.map { buildKey(type, it) }.toHashSet()
        // 从混合列表移除同类型且不在新集合中的项
        mixedSelectedItems.removeAll { it.type == type && !newKeys.contains(it.uniqueId) }
        // 追加/更新同类型项（去重）
        persons.forEach { p ->
            val key = buildKey(type, p)
            // Same-type chips missing from the new set have already been removed, and chips of the
            // other type are left alone. A chip whose key already exists keeps its place and only
            // gets the fresh person object.
            val idx = mixedSelectedItems.indexOfFirst { TextUtils.equals(it.uniqueId, key) }
            if (idx >= 0) {
                // 更新内容
                mixedSelectedItems[idx] = mixedSelectedItems[idx].copy(personDetail = p)
            } else {
                // New chips go to the front one at a time, so new persons [A, B] end up as [B, A,
                // …].
                mixedSelectedItems.add(0, AtMixedSelectedItem(type, key, p))
            }
        }
    }
}
