/*
 * Shows and edits the list of restricted entities (people, departments and group chats) for one
 * constraint type, using AssistantDelegateRepository to load, add and remove entries. onCreate
 * reads the constraint and chat types from the arguments, and onViewCreated builds the title bar,
 * empty text and list, then loads the data. The title bar's add button opens a system picker,
 * either directly or through a popup. Pre-selected items go to the picker through the
 * IntentExtraData singleton or an intent extra. Returned selections are checked against the
 * current `entities` list to drop duplicates, turned into a JSONArray with entity type codes 0, 1
 * or 2, sent to the repository, and followed by a full reload. Deletion from a row also ends in a
 * full reload, so `entities` is only replaced by loadRestrictedList and never edited locally.
 */
package com.galvonex.voiceassistant.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.util.IntentExtraData
import com.melvenix.client.databinding.FragmentAssistantDelegateWhitelistBinding
import com.melvenix.client.databinding.ItemAssistantRestrictedEntityBinding
import com.dornemex.eas.eclite.model.OrgInfo
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.ui.DepartmentSelectActivity
import com.dornemex.eas.eclite.ui.GroupSelectListActivity
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.contact.personselected.PersonContactsSelectActivity
import com.galvonex.voiceassistant.data.RestrictedEntityDto
import com.galvonex.voiceassistant.dialog.AssistantDelegateWhitelistAddPopupWindow
import com.galvonex.voiceassistant.repository.AssistantDelegateRepository
import com.galvonex.voiceassistant.utils.AssistantDelegateTitleBarHelper
import org.json.JSONArray
import org.json.JSONObject

class AssistantDelegateWhitelistFragment : KDBaseFragment() {
    /**
     * Nullable because it is cleared in onDestroyView; repository callbacks can arrive after that,
     * which is why loadRestrictedList reaches the views only through `binding?`.
     */
    private var binding: FragmentAssistantDelegateWhitelistBinding? = null

    /**
     * This same list instance is handed to WhitelistAdapter, so it must be refilled in place
     * (clear and addAll) rather than reassigned, or the adapter would keep showing the old list.
     */
    private val entities = ArrayList<RestrictedEntityDto>()
    private lateinit var adapter: WhitelistAdapter

    /**
     * A value of 0 switches the screen into exclude mode (see isExcludeMode). It is sent with
     * every added entity and passed to loadRestrictedList, so one fragment only ever shows one
     * constraint type.
     */
    private var constraintType: Int = 1
    /**
     * A value of 1 means group chat, which enables the group option in the add popup. It is only a
     * fallback when resolveChatType cannot reach the config fragment.
     */
    private var chatType: Int = 0
    /**
     * Kept so an open popup can be dismissed when the add button is pressed again or the view is
     * destroyed.
     */
    private var addPopup: AssistantDelegateWhitelistAddPopupWindow? = null

    /**
     * The launchers are registered as property initializers, while the fragment is being
     * constructed, because registerForActivityResult must be called before the fragment is
     * created.
     */
    private val personLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handlePersonResult(result)
        }
    private val orgLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleOrgResult(result)
        }
    private val groupLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleGroupResult(result)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same defaults as the field initializers, so a missing argument leaves the mode
        // unchanged.
        arguments?.let {
            constraintType = it.getInt(ARG_CONSTRAINT_TYPE, 1)
            chatType = it.getInt(ARG_CHAT_TYPE, 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val viewBinding = FragmentAssistantDelegateWhitelistBinding.inflate(inflater, container, false)
        binding = viewBinding
        return viewBinding.root
    }

    override fun onDestroyView() {
        // The popup is dismissed before the binding is dropped, so it does not outlive the view it
        // was anchored to.
        addPopup?.dismiss()
        addPopup = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This local shadows the field for the rest of setup, and the method stops early if the
        // view was not inflated.
        val binding = binding ?: return

        // Each mode has a preferred key and a fallback key, and langOrFallback uses the second
        // when the first resolves blank. In include mode both keys are the same.
        val titleKey = if (isExcludeMode()) {
            "ai_assistant_todo_can_not_reply_objects_title"
        } else {
            "personal_assistant_todo_can_reply_people_title"
        }
        val fallbackTitleKey = if (isExcludeMode()) {
            "personal_assistant_todo_exclude_reply_objects_title"
        } else {
            "personal_assistant_todo_can_reply_people_title"
        }
        AssistantDelegateTitleBarHelper.setupTitleBar(
            titlebar = binding.titlebar,
            title = langOrFallback(titleKey, fallbackTitleKey),
            onBack = {
                (parentFragment as? AssistantDelegateContainerFragment)?.popFragment()
            },
        )
        AssistantDelegateTitleBarHelper.setRightText(
            titlebar = binding.titlebar,
            text = FlutterMultiLangModel.getTextByKey("personal_assistant_todo_add_btn"),
            onClick = { anchor ->
                addPopup?.dismiss()
                if (isExcludeMode()) {
                    // Exclude mode skips the popup entirely, so it can only add people.
                    openPersonPicker()
                    return@setRightText
                }
                val isGroupChat = resolveChatType() == 1
                val popup = AssistantDelegateWhitelistAddPopupWindow(
                    context = requireContext(),
                    allowGroupAdd = isGroupChat,
                    addByPersonCallback = { openPersonPicker() },
                    addByOrgCallback = { openDeptPicker() },
                    addByGroupCallback = if (isGroupChat) {
                        { openGroupPicker() }
                    } else {
                        null
                    },
                )
                addPopup = popup
                popup.setOnDismissListener {
                    // The reference is cleared here so that later dismiss calls from the add
                    // button or onDestroyView do nothing.
                    addPopup = null
                }
                popup.showAtAnchorEnd(anchor)
            },
        )

        binding.textView.text = langOrFallback(
            key = if (isExcludeMode()) "ai_assistant_todo_can_not_reply_no_object" else "personal_assistant_todo_can_reply_no_people",
            fallbackKey = if (isExcludeMode()) "personal_assistant_todo_exclude_no_objects" else "personal_assistant_todo_can_reply_no_people",
        )

        // Rows are deleted by `item.id`, not by `entityId`. On success the whole list is reloaded
        // from the repository instead of the row being removed locally.
        adapter = WhitelistAdapter(entities) { item ->
            AssistantDelegateRepository.removeRestrictedEntity(
                item.id,
                object : AssistantDelegateRepository.ResultCallback<Unit> {
                    override fun onSuccess(data: Unit) {
                        showToast("personal_assistant_todo_del_success")
                        loadRestrictedList()
                    }

                    override fun onError(message: String) {
                        showToast("personal_assistant_todo_del_failed")
                    }
                },
            )
        }
        val ctx = requireContext()
        binding.recyclerView.background =
            SkinManager.getDrawable(com.ocrm.im.R.drawable.shape_assistant_delegate_person_item)
        binding.recyclerView.layoutManager = LinearLayoutManager(ctx)
        binding.recyclerView.adapter = adapter
        // The divider is added only if the drawable resolves.
        ContextCompat.getDrawable(ctx, com.ocrm.im.R.drawable.shape_whitelist_list_divider)?.let {
            binding.recyclerView.addItemDecoration(SkipLastItemDividerDecoration(it))
        }

        // This first load fills `entities` and decides whether the empty text or the list is
        // visible.
        loadRestrictedList()
    }

    /**
     * Ignored in exclude mode. The value is also written back into the arguments so that onCreate
     * restores it if the fragment is recreated.
     */
    fun setChatType(type: Int) {
        if (isExcludeMode()) {
            return
        }
        chatType = type
        arguments?.putInt(ARG_CHAT_TYPE, type)
    }

    /**
     * Prefers the live chat type from the config fragment, which it finds by tag in the
     * container's child fragment manager, and falls back to the stored field. For example, if the
     * config reports 1 while the field holds 0, the result is 1 and the group option appears.
     */
    private fun resolveChatType(): Int {
        val containerFragment = parentFragment as? AssistantDelegateContainerFragment ?: return chatType
        val config = containerFragment.childFragmentManager.findFragmentByTag(
            "assistant_delegate_tag_config",
        ) as? AssistantDelegateConfigFragment
        return config?.currentChatType() ?: chatType
    }

    /**
     * The people already in the list are passed to the picker as pre-selection through the
     * IntentExtraData singleton. The singleton is cleared first so data left by an earlier picker
     * is not reused. requireActivity throws when the fragment is detached, and that case ends in
     * the failure toast.
     */
    fun openPersonPicker() {
        try {
            val activity = requireActivity()
            val extraList = collectPersonEntities()
            IntentExtraData.getInstance().clear()
            if (extraList.isNotEmpty()) {
                IntentExtraData.getInstance().setData(extraList)
            }
            val intent = Intent(activity, PersonContactsSelectActivity::class.java)
            intent.putExtra("intent_extra_extfriend", false)
            intent.putExtra("is_multiple_choice", true)
            if (extraList.isNotEmpty()) {
                // The initial-selection flag is set only when there is something to pre-select.
                intent.putExtra("is_initselectpersononcreate_choice", true)
            }
            personLauncher.launch(intent)
        } catch (ex: Exception) {
            showToast("personal_assistant_todo_select_people_failed")
        }
    }

    /**
     * Unlike the person and group pickers, this one receives its pre-selection as a serializable
     * extra. The picker is not opened when the fragment has no activity.
     */
    fun openDeptPicker() {
        val activity = activity ?: return
        try {
            val orgSelectedList = collectOrgEntities()
            val intent = Intent(activity, DepartmentSelectActivity::class.java)
            val bundle = Bundle().apply {
                putBoolean("is_multiple_choice", true)
                putBoolean("intent_is_from_selectorgs_bridge", true)
                putInt("intent_req_dept_types", 0)
                putBoolean("intent_is_allow_empty", false)
                putBoolean("intent_select_status", true)
                if (orgSelectedList.isNotEmpty()) {
                    putSerializable("INTENT_SELECT_ORGINFOS", orgSelectedList)
                }
            }
            intent.putExtras(bundle)
            orgLauncher.launch(intent)
        } catch (ex: Exception) {
            Toast.makeText(activity, FlutterMultiLangModel.getTextByKey("personal_assistant_todo_select_org_failed"), Toast.LENGTH_SHORT).show()
        }
    }

    fun openGroupPicker() {
        val activity = activity ?: return
        try {
            // Existing groups are sent to the picker as PersonDetail objects marked isFake.
            val extraList = collectFakePersons()
            IntentExtraData.getInstance().clear()
            if (extraList.isNotEmpty()) {
                IntentExtraData.getInstance().setData(extraList)
            }
            val intent = Intent(activity, GroupSelectListActivity::class.java).apply {
                putExtra("forward_multi_mode", true)
                putExtra("from_select_groups_bridge", true)
                putExtra("is_multiple_choice", true)
            }
            groupLauncher.launch(intent)
        } catch (ex: Exception) {
            showToastWithFallback(
                key = "ai_assistant_todo_select_group_failed",
                fallbackKey = "personal_assistant_todo_select_group_failed",
            )
        }
    }

    /**
     * Selected people come back through the IntentExtraData singleton, not the result Intent, and
     * the singleton is cleared at once. A person is skipped only if it has a non-empty id that is
     * already in the list. For example, with existing ids {a, b} and a selection of a and c, only
     * c is sent. If nothing new remains, no request is made.
     */
    private fun handlePersonResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        try {
            val extraData = IntentExtraData.getInstance().getData()
            IntentExtraData.getInstance().clear()
            // If the stored data is not a list, the result is ignored without any message.
            val list = (extraData as? List<PersonDetail>) ?: return
            val existingIds = entities
                .filter { isPersonEntity(it) }
                .map { it.entityId }
                .filter { it.isNotEmpty() }
                .toHashSet()
            val added = JSONArray().apply {
                list.forEach { p ->
                    if (!p.id.isNullOrEmpty() && existingIds.contains(p.id)) return@forEach
                    put(
                        JSONObject().apply {
                            put("constraintType", constraintType)
                            // Entity type codes are 0 for a person, 1 for a department and 2 for a
                            // group; 0 and 1 match the codes checked by isPersonEntity and
                            // isOrgEntity.
                            put("entityType", 0)
                            put("entityId", p.id ?: "")
                            put("entityName", p.name ?: "")
                            put("entityAvatar", p.photoUrl ?: "")
                        },
                    )
                }
            }
            if (added.length() == 0) return
            addRestrictedEntities(added)
        } catch (ex: Exception) {
            showToast("personal_assistant_todo_select_people_failed")
        }
    }

    private fun handleOrgResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        try {
            // Departments come from the result Intent. A missing extra leaves `added` empty, so
            // the method returns before any request.
            val selectedList = (result.data?.getSerializableExtra("intent_select_dept_list") as? ArrayList<OrgInfo>)
            val skipIds = collectExistingOrgIds()
            val added = JSONArray().apply {
                selectedList?.forEach { org ->
                    if (isExcludedOrg(org, skipIds)) return@forEach
                    put(
                        JSONObject().apply {
                            put("constraintType", constraintType)
                            put("entityType", 1)
                            put("entityId", org.id ?: "")
                            put("entityName", org.name ?: "")
                            put("entityAvatar", org.photoUrl ?: "")
                            // The path fields are stored so that collectExistingOrgIds can later
                            // match re-selected departments by path as well as by id.
                            put("orgFullPathName", org.codeNamePath)
                            put("orgFullPathId", org.codePath)
                            put("parentEntityId", org.parentId)
                        },
                    )
                }
            }
            if (added.length() == 0) return
            addRestrictedEntities(added)
        } catch (ex: Exception) {
            showToast("personal_assistant_todo_select_org_failed")
        }
    }

    private fun handleGroupResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        try {
            val extraData = IntentExtraData.getInstance().getData()
            IntentExtraData.getInstance().clear()
            // Groups come back as PersonDetail objects in the singleton, like people. They are
            // deduplicated only against entries whose isGroup is true.
            val list = (extraData as? List<PersonDetail>) ?: return
            val existingIds = entities
                .filter { it.isGroup }
                .map { it.entityId }
                .filter { it.isNotEmpty() }
                .toHashSet()
            val added = JSONArray().apply {
                list.forEach { group ->
                    if (!group.id.isNullOrEmpty() && existingIds.contains(group.id)) return@forEach
                    put(
                        JSONObject().apply {
                            put("constraintType", constraintType)
                            put("entityType", 2)
                            put("entityId", group.id ?: "")
                            put("entityName", group.name ?: "")
                            put("entityAvatar", group.photoUrl ?: "")
                        },
                    )
                }
            }
            if (added.length() == 0) return
            addRestrictedEntities(added)
        } catch (ex: Exception) {
            showToastWithFallback(
                key = "ai_assistant_todo_select_group_failed",
                fallbackKey = "personal_assistant_todo_select_group_failed",
            )
        }
    }

    /**
     * The parameter shadows the `entities` field, so inside this method `entities` is the
     * JSONArray being sent. Success reloads the list so the new server-side entries, with their
     * ids, appear.
     */
    private fun addRestrictedEntities(entities: JSONArray) {
        AssistantDelegateRepository.addEntities(
            entities,
            object : AssistantDelegateRepository.ResultCallback<Unit> {
                override fun onSuccess(data: Unit) {
                    showToast("personal_assistant_todo_add_success")
                    loadRestrictedList()
                }

                override fun onError(message: String) {
                    showToast("personal_assistant_todo_add_failed")
                }
            },
        )
    }

    /**
     * Requires `adapter` to be assigned already, so it may only run from onViewCreated onward.
     * Success replaces the whole list, then shows either the empty text or the RecyclerView, never
     * both.
     */
    private fun loadRestrictedList() {
        AssistantDelegateRepository.loadRestrictedList(
            constraintType,
            object : AssistantDelegateRepository.ResultCallback<List<RestrictedEntityDto>> {
                override fun onSuccess(data: List<RestrictedEntityDto>) {
                    entities.clear()
                    entities.addAll(data)
                    // A full refresh is used because the whole content was swapped.
                    adapter.notifyDataSetChanged()
                    val empty = entities.isEmpty()
                    binding?.textView?.visibility = if (empty) View.VISIBLE else View.GONE
                    binding?.recyclerView?.visibility = if (empty) View.GONE else View.VISIBLE
                }

                override fun onError(message: String) {
                    showToast("personal_assistant_todo_load_people_failed")
                }
            },
        )
    }

    /**
     * When the fragment is detached there is no context, and the toast is silently skipped.
     */
    private fun showToast(key: String) {
        val ctx = context ?: return
        Toast.makeText(ctx, FlutterMultiLangModel.getTextByKey(key), Toast.LENGTH_SHORT).show()
    }

    /**
     * Checks whether `key` resolves to non-blank text and otherwise shows the text for
     * `fallbackKey`; showToast then looks up whichever key was chosen.
     */
    private fun showToastWithFallback(key: String, fallbackKey: String) {
        val text = FlutterMultiLangModel.getTextByKey(key)
        showToast(if (text.isNullOrBlank()) fallbackKey else key)
    }

    /**
     * Returns an empty string when both keys resolve blank.
     */
    private fun langOrFallback(key: String, fallbackKey: String): String {
        val text = FlutterMultiLangModel.getTextByKey(key)
        if (!text.isNullOrBlank()) {
            return text
        }
        return FlutterMultiLangModel.getTextByKey(fallbackKey).orEmpty()
    }

    /**
     * An entity counts as a department if either the string type or the numeric code matches.
     */
    private fun isOrgEntity(item: RestrictedEntityDto): Boolean {
        return item.entityType == "ORG" || item.entityTypeCode == 1
    }

    private fun isPersonEntity(item: RestrictedEntityDto): Boolean {
        return item.entityType == "PERSON" || item.entityTypeCode == 0
    }

    private fun isExcludeMode(): Boolean {
        return constraintType == 0
    }

    /**
     * Mixes department ids and full path ids into one set, which isExcludedOrg uses for both kinds
     * of lookup.
     */
    private fun collectExistingOrgIds(): Set<String> {
        return entities
            .filter { isOrgEntity(it) }
            .flatMap { org ->
                buildList {
                    if (org.entityId.isNotEmpty()) {
                        add(org.entityId)
                    }
                    if (!org.orgFullPathId.isNullOrEmpty()) {
                        add(org.orgFullPathId)
                    }
                }
            }
            .toSet()
    }

    /**
     * A selected department is skipped if its id or its codePath appears in the set. For example,
     * an existing entry with path "p/d1" causes a selected department with codePath "p/d1" to be
     * skipped even if its id differs.
     */
    private fun isExcludedOrg(org: OrgInfo, skipIds: Set<String>): Boolean {
        if (skipIds.isEmpty()) {
            return false
        }
        if (!org.id.isNullOrEmpty() && skipIds.contains(org.id)) {
            return true
        }
        if (!org.codePath.isNullOrEmpty() && skipIds.contains(org.codePath)) {
            return true
        }
        return false
    }

    /**
     * Entries with an empty entityId are left out, so they are never pre-selected in the person
     * picker.
     */
    private fun collectPersonEntities(): ArrayList<PersonDetail> {
        return entities
            .filter { isPersonEntity(it) }
            .filter { it.entityId.isNotEmpty() }
            .mapTo(arrayListOf()) { item ->
                PersonDetail().apply {
                    id = item.entityId
                    name = item.name
                    photoUrl = item.avatarUrl
                }
            }
    }

    private fun collectOrgEntities(): ArrayList<OrgInfo> {
        return entities
            .filter { isOrgEntity(it) }
            .filter { it.entityId.isNotEmpty() }
            .mapTo(arrayListOf()) { item ->
                OrgInfo().apply {
                    id = item.entityId
                    name = item.name
                    photoUrl = item.avatarUrl
                    // Null path fields become empty strings before being handed to the department
                    // picker.
                    codePath = item.orgFullPathId.orEmpty()
                    codeNamePath = item.orgFullPathName.orEmpty()
                    parentId = item.parentEntityId.orEmpty()
                }
            }
    }

    private fun collectFakePersons(): ArrayList<PersonDetail> {
        return entities
            .filter { it.isGroup }
            .filter { it.entityId.isNotEmpty() }
            .mapTo(arrayListOf()) { item ->
                PersonDetail().apply {
                    id = item.entityId
                    name = item.name
                    photoUrl = item.avatarUrl
                    // isFake marks these PersonDetail objects as group entries for the group
                    // picker.
                    isFake = true
                }
            }
    }

    /**
     * Holds a reference to the fragment's list, not a copy, so it reflects every refill once
     * notified.
     */
    private class WhitelistAdapter(
        private val items: List<RestrictedEntityDto>,
        private val onDelete: (RestrictedEntityDto) -> Unit,
    ) : RecyclerView.Adapter<WhitelistAdapter.VH>() {

        class VH(val binding: ItemAssistantRestrictedEntityBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val binding = ItemAssistantRestrictedEntityBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            return VH(binding)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            val imageView = holder.binding.ivAvatar
            // When the name is empty, the entity type string is shown as the label.
            holder.binding.label.text = item.name.ifEmpty { item.entityType }
            item.isGroup

            // An empty avatar URL loads the placeholder drawable directly; the same drawable also
            // covers loading and errors.
            Glide.with(imageView.context)
                .load(if (item.avatarUrl.isEmpty()) com.ocrm.im.R.drawable.placehoimg else item.avatarUrl)
                .placeholder(com.ocrm.im.R.drawable.placehoimg)
                .error(com.ocrm.im.R.drawable.placehoimg)
                .circleCrop()
                .into(imageView)

            // Tapping `firstImage` deletes the row through the fragment's callback.
            holder.binding.firstImage.setOnClickListener { onDelete(item) }
        }
    }

    companion object {
        private const val ARG_CONSTRAINT_TYPE = "arg_constraint_type"
        private const val ARG_CHAT_TYPE = "arg_chat_type"

        /**
         * chatType defaults to 0, which means not a group chat, so the group option stays hidden
         * unless the config fragment reports 1.
         */
        fun newInstance(constraintType: Int, chatType: Int = 0): AssistantDelegateWhitelistFragment {
            val fragment = AssistantDelegateWhitelistFragment()
            fragment.arguments = Bundle().apply {
                putInt(ARG_CONSTRAINT_TYPE, constraintType)
                putInt(ARG_CHAT_TYPE, chatType)
            }
            return fragment
        }
    }
}
