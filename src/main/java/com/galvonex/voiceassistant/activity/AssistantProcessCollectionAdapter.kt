/*
 * Keeps a per-field answer state for a list of form fields and shows them in a RecyclerView,
 * either as numbered "single" rows or as "wizard" rows, depending on an adapter-wide layout
 * string. Chosen option ids and custom text live in two maps keyed by field id. These maps are
 * seeded from default options whenever the items are set, and each row's
 * ProcessCollectionMultiLayout writes back into them through callbacks handed over at bind time.
 * In "single" layout every change reports an answered/total count. In wizard layout, a radio-type
 * field passes the completion callback through to the row. The stored answers are exported as two
 * JSONObjects: one for valid option selections and one for non-blank custom text.
 */
package com.galvonex.voiceassistant.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.data.prefs.UserPrefs
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.voiceassistant.data.ProcessCollectionField
import com.galvonex.voiceassistant.wigdet.ProcessCollectionMultiLayout
import org.json.JSONArray
import org.json.JSONObject

/**
 * layout is compared with "wizard" to pick the row type and with "single" to decide whether counts
 * are reported, so any other value gets single rows but no count callbacks.
 */
class AssistantProcessCollectionAdapter(
    items: List<ProcessCollectionField>,
    private var layout: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener

    private var items: List<ProcessCollectionField> = items

    private val selectedIds = LinkedHashMap<String, List<String>>() // fieldId -> 选中的 optionID 列表
    private val customInputs = LinkedHashMap<String, String>() // fieldId -> 自定义输入文本

    /**
     * Invoked only from notifyCountChanged, and only while layout is "single".
     */
    private var onCountChanged: ((answered: Int, total: Int) -> Unit)? = null
    private var onCompleted: (() -> Unit)? = null

    init {
        // Seeds the default selections at construction; no count is reported here.
        rebuildSelections(this.items)
    }

    /**
     * Previous answers are discarded: rebuildSelections clears both maps before the rows are
     * rebound, so rebound rows read only the new defaults.
     */
    fun update(items: List<ProcessCollectionField>, layout: String) {
        this.items = items
        this.layout = layout
        rebuildSelections(items)
        notifyDataSetChanged()
        notifyCountChanged()
    }

    fun setOnCountChangedListener(listener: ((answered: Int, total: Int) -> Unit)?) {
        onCountChanged = listener
    }

    fun setOnCompletedListener(listener: (() -> Unit)?) {
        onCompleted = listener
    }

    /**
     * Only options marked default without allowInput are preselected; for options A(default),
     * B(default, allowInput) and C, the stored list is [A]. Fields with a null id or no such
     * option get no entry, and custom text is never seeded.
     */
    private fun rebuildSelections(items: List<ProcessCollectionField>) {
        selectedIds.clear()
        customInputs.clear()
        items.forEach { field ->
            val fieldId = field.id ?: return@forEach
            val defaultIds = field.options.asSequence()
                .filter { it.isDefault && !it.allowInput }
                .mapNotNull { it.id }
                .toMutableList()
            if (defaultIds.isNotEmpty()) {
                selectedIds[fieldId] = defaultIds
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The layout is shared by the whole adapter, so every row has the same view type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (layout == "wizard") {
            VIEW_TYPE_WIZARD
        } else {
            VIEW_TYPE_SINGLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_SINGLE) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.assistant_process_collection_dialog_item_single, parent, false)
            SingleViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.assistant_process_collection_dialog_item_wizard, parent, false)
            WizardViewHolder(view)
        }
    }

    /**
     * State is read from the maps on every bind, so a recycled row shows the answers kept for its
     * field rather than whatever the view last held.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val field = items[position]
        val selected = getSelectedIds(field)
        val customText = getCustomInput(field)

        when (holder) {
            is SingleViewHolder -> holder.bind(
                position,
                field,
                selected,
                customText,
                ::updateFieldSelection,
                ::updateCustomInput
            )

            is WizardViewHolder -> holder.bind(
                field,
                selected,
                customText,
                ::updateFieldSelection,
                onCompleted
            )
        }
    }

    private fun getSelectedIds(field: ProcessCollectionField): List<String> {
        return field.id?.let { selectedIds[it] } ?: emptyList()
    }

    private fun getCustomInput(field: ProcessCollectionField): String? {
        return field.id?.let { customInputs[it] }
    }

    /**
     * Blank text removes the entry, so a field holding only spaces counts as unanswered.
     */
    private fun updateCustomInput(field: ProcessCollectionField, text: String?) {
        val fieldId = field.id ?: return
        if (text.isNullOrBlank()) {
            customInputs.remove(fieldId)
        } else {
            customInputs[fieldId] = text
        }
        notifyCountChanged()
    }

    /**
     * An empty id list removes the key instead of storing an empty list. The text is always
     * forwarded, so a null text also clears custom input, and updateCustomInput sends the single
     * count notification for this change.
     */
    private fun updateFieldSelection(
        field: ProcessCollectionField,
        ids: List<String>,
        text: String?
    ) {
        val fieldId = field.id ?: return
        if (ids.isEmpty()) {
            selectedIds.remove(fieldId)
        } else {
            selectedIds[fieldId] = ids.toMutableList()
        }
        updateCustomInput(field, text)
    }

    val data: List<ProcessCollectionField> get() = items

    /**
     * Checkbox fields export an array of all valid ids, for example "f1": ["a","b"]; every other
     * type exports only the first valid id, for example "f2": "a". Fields with no valid selection
     * are left out.
     */
    fun toSelectionJson(): JSONObject {
        val json = JSONObject()
        items.forEach { field ->
            val fieldId = field.id ?: return@forEach
            val valid = getValidSelections(field)
            if (valid.isEmpty()) return@forEach
            if (field.type.isCheckboxType()) {
                val arr = JSONArray()
                valid.forEach { arr.put(it) }
                json.put(fieldId, arr)
            } else {
                json.put(fieldId, valid.first())
            }
        }
        return json
    }

    /**
     * Holds text from input-type fields as well as text typed for allowInput options, in the order
     * the entries were first added to the map.
     */
    fun toCustomInputJson(): JSONObject {
        val json = JSONObject()
        customInputs.forEach { (fieldId, inputText) ->
            if (inputText.isBlank()) {
                return@forEach
            }
            json.put(fieldId, inputText)
        }
        return json
    }

    /**
     * An option with allowInput counts only when the field has non-blank custom text, and ids not
     * found among the field's options are dropped. For example, selection [x, other] where other
     * allows input and the text is null yields [x]; input-type fields never yield selections.
     */
    private fun getValidSelections(field: ProcessCollectionField): List<String> {
        if (field.type.isInputType()) return emptyList()
        val fieldId = field.id ?: return emptyList()
        val inputText = customInputs[fieldId]
        val selected = selectedIds[fieldId] ?: emptyList()
        return selected.filter { optionId ->
            val option = field.options.find { it.id == optionId }
            option != null && (!option.allowInput || !inputText.isNullOrBlank())
        }
    }

    /**
     * For three fields, an input holding "hi", a radio with nothing chosen and a checkbox with
     * [a], this reports (2, 3).
     */
    private fun notifyCountChanged() {
        if (layout != "single") return
        val answered = items.count { field ->
            if (field.type.isInputType()) {
                !getCustomInput(field).isNullOrBlank()
            } else {
                getValidSelections(field).isNotEmpty()
            }
        }
        onCountChanged?.invoke(answered, items.size)
    }

    private class SingleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val numView: TextView = itemView.findViewById<TextView>(R.id.process_collection_item_single_num)!!
        private val nameView: TextView =
            itemView.findViewById<TextView>(R.id.process_collection_item_single_name)!!
        private val contentLayout: LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.process_collection_item_single_content_layout)!!
        private val multiLayout: ProcessCollectionMultiLayout =
            itemView.findViewById<ProcessCollectionMultiLayout>(R.id.process_collection_item_single_multi)!!
        private var customInputActive = false
        private var onCustomInputChanged: ((String) -> Unit)? = null

        fun bind(
            position: Int,
            item: ProcessCollectionField,
            initialSelectedIds: List<String>,
            initialInputText: String?,
            onSelectionChanged: (ProcessCollectionField, List<String>, String?) -> Unit,
            onCustomInputChanged: (ProcessCollectionField, String?) -> Unit
        ) {
            val skinManager = SkinManager
            // Row numbers are 1-based.
            numView.text = "${position + 1}."
            numView.setTextColor(skinManager.getColor(R.color.text_common_base_1))
            nameView.text = item.label
            nameView.setTextColor(skinManager.getColor(R.color.text_common_base_1))

            // Input-type fields hide the option layout and show only the content area.
            val isInput = item.type.isInputType()
            if (isInput) {
                contentLayout.visibility = View.VISIBLE
                multiLayout.visibility = View.GONE
                this.onCustomInputChanged = { text: String ->
                    onCustomInputChanged(item, text)
                }
                customInputActive = false
            } else {
                contentLayout.visibility = View.VISIBLE
                multiLayout.visibility =
                    if (item.options.isNotEmpty()) View.VISIBLE else View.GONE
                // The listener is detached before the view is repopulated, so any callback fired
                // while the list, text and selection are restored cannot write into a field.
                multiLayout.onSelectionChanged = null
                multiLayout.setWizardMode(false)
                multiLayout.optionType = item.type
                // The maximum input length is read from UserPrefs on every bind.
                multiLayout.setInputMaxLength(UserPrefs.getProcessCollectionInputMaxLength())
                multiLayout.setInputText(initialInputText)
                multiLayout.setList(item.options)
                multiLayout.setSelectedOptionIds(initialSelectedIds)
                multiLayout.onSelectionChanged = { ids, text ->
                    onSelectionChanged(item, ids, text)
                }
                this.onCustomInputChanged = null
            }
        }
    }

    /**
     * Shows the field label, an optional description and the option layout in wizard mode, with no
     * row number.
     */
    private class WizardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById<TextView>(R.id.apc_item_name)!!
        private val descView: TextView = itemView.findViewById<TextView>(R.id.apc_item_desc)!!
        private val multiLayout: ProcessCollectionMultiLayout =
            itemView.findViewById<ProcessCollectionMultiLayout>(R.id.apc_item_multi)!!

        fun bind(
            item: ProcessCollectionField,
            initialSelectedIds: List<String>,
            initialInputText: String?,
            onSelectionChanged: (ProcessCollectionField, List<String>, String?) -> Unit,
            onWizardRadioSelected: (() -> Unit)?
        ) {
            val skinManager = SkinManager
            nameView.text = item.label
            nameView.setTextColor(skinManager.getColor(R.color.text_common_base_1))
            // A null description becomes empty, and an empty description hides its view.
            val desc = item.description ?: ""
            descView.text = desc
            descView.setTextColor(skinManager.getColor(R.color.text_common_base_3))
            descView.visibility = if (!desc.isNullOrEmpty()) View.VISIBLE else View.GONE

            // Both listeners are cleared before the view is repopulated, for the same reason as in
            // the single row.
            multiLayout.onSelectionChanged = null
            multiLayout.onWizardRadioSelected = null
            multiLayout.setWizardMode(true)
            multiLayout.optionType = item.type
            multiLayout.setInputMaxLength(UserPrefs.getProcessCollectionInputMaxLength())
            multiLayout.setInputText(initialInputText)
            multiLayout.setList(item.options)
            multiLayout.setSelectedOptionIds(initialSelectedIds)
            multiLayout.onSelectionChanged = { ids, text ->
                onSelectionChanged(item, ids, text)
            }
            // The completion callback fires only for radio-type fields; radio selections on other
            // field types are ignored here.
            multiLayout.onWizardRadioSelected = {
                if (item.type.isRadioType()) {
                    onWizardRadioSelected?.invoke()
                }
            }
        }
    }

    companion object {
        private const val VIEW_TYPE_SINGLE = 1
        private const val VIEW_TYPE_WIZARD = 2

        private fun String?.isCheckboxType(): Boolean = this == "checkbox"
        private fun String?.isRadioType(): Boolean = this == "radio"
        /**
         * Both "input" and "text" are treated as free-text fields with no options.
         */
        private fun String?.isInputType(): Boolean =
            this == "input" || this == "text"
    }
}
