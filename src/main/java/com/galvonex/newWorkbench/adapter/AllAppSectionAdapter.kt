/*
 * Shows app categories as a vertical list in which each row has a title and a four-column grid of
 * apps, and each row has its own grid adapter from the factory. Callers set the providers and
 * listeners, then call setSections. Binding turns each category's apps into AppGridItem entries
 * and passes them to that row's grid. Events from any grid go to the section-level listeners, and
 * refreshEditState reapplies edit mode to every row without rebuilding its items.
 */
package com.galvonex.newWorkbench.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melvenix.client.databinding.ItemAllAppSectionBinding
import com.galvonex.newWorkbench.model.AllAppClassifyBean
import com.galvonex.newWorkbench.widget.NonScrollableRecyclerView

/**
 * The factory is called once per created view holder, so rows never share a grid adapter.
 */
class AllAppSectionAdapter(
    private val gridAdapterFactory: () -> AllListGridAdapter
) : RecyclerView.Adapter<AllAppSectionAdapter.SectionViewHolder>() {

    private var sections: List<AllAppClassifyBean> = emptyList()
    /**
     * Read again on each bind and refresh, so it always gives the current state: first is the
     * edit-mode flag and second is the set passed to setEditMode. While it is null, edit state is
     * never applied.
     */
    private var editStateProvider: (() -> Pair<Boolean, Set<String>>)? = null
    private var appClickListener: ((AllListGridAdapter.AppGridItem) -> Unit)? = null
    private var appLongClickListener: ((AllListGridAdapter.AppGridItem) -> Unit)? = null
    private var sectionChangedListener: (() -> Unit)? = null
    private var categoryNameProvider: ((String) -> String)? = null

    fun setCategoryNameProvider(provider: (String) -> String) {
        categoryNameProvider = provider
    }

    fun setEditStateProvider(provider: () -> Pair<Boolean, Set<String>>) {
        editStateProvider = provider
    }

    fun setAppClickListener(listener: (AllListGridAdapter.AppGridItem) -> Unit) {
        appClickListener = listener
    }

    fun setAppLongClickListener(listener: (AllListGridAdapter.AppGridItem) -> Unit) {
        appLongClickListener = listener
    }

    fun setSectionChangedListener(listener: () -> Unit) {
        sectionChangedListener = listener
    }

    // Rebinds only the edit state of every section via a partial payload
    fun refreshEditState() {
        // With no rows there is nothing to notify, and without a provider applyEditState would
        // return before changing anything.
        if (itemCount == 0 || editStateProvider == null) return
        notifyItemRangeChanged(0, itemCount, PAYLOAD_EDIT_STATE)
    }

    fun setSections(data: List<AllAppClassifyBean>) {
        sections = data
        // Replacing the whole list triggers a full bind of every visible row.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val binding = ItemAllAppSectionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        val holder = SectionViewHolder(binding)
        val gridAdapter = gridAdapterFactory()
        // Listeners are wired once per holder, not per bind, and they read the outer fields when
        // an event fires, so listeners set later still take effect. Items that are not AppGridItem
        // are ignored.
        gridAdapter.setItemClickListener { item ->
            (item as? AllListGridAdapter.AppGridItem)?.let { appClickListener?.invoke(it) }
        }
        gridAdapter.setEditListener { item ->
            (item as? AllListGridAdapter.AppGridItem)?.let { appLongClickListener?.invoke(it) }
        }
        // A long click in any grid reports only that a section changed, without saying which item.
        gridAdapter.setLongClickListener {
            sectionChangedListener?.invoke()
        }
        holder.getGridRecyclerView().layoutManager = GridLayoutManager(parent.context, 4)
        holder.getGridRecyclerView().adapter = gridAdapter
        holder.setGridAdapter(gridAdapter)
        return holder
    }

    override fun getItemCount(): Int = sections.size

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        // getOrNull skips binding if the position is past the end of the current sections list.
        val section = sections.getOrNull(position) ?: return
        holder.bind(section)
    }

    override fun onBindViewHolder(
        holder: SectionViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        when {
            // When the edit-state payload is present, only edit mode is reapplied and the title
            // and items are left as they are. Any other payload falls through to super, which does
            // a full bind.
            payloads.contains(PAYLOAD_EDIT_STATE) -> {
                holder.applyEditState()
            }

            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }

    inner class SectionViewHolder(
        private val binding: ItemAllAppSectionBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        private var gridAdapter: AllListGridAdapter? = null
        private val gridRecyclerView: NonScrollableRecyclerView = binding.sectionGridRecyclerView

        fun setGridAdapter(adapter: AllListGridAdapter?) {
            gridAdapter = adapter
        }

        fun getGridRecyclerView(): NonScrollableRecyclerView = gridRecyclerView

        fun bind(section: AllAppClassifyBean) {
            // A provider turns the raw category name into display text, while the grid items still
            // carry the raw name.
            val displayName = categoryNameProvider?.invoke(section.categoryName)
                ?: section.categoryName
            binding.sectionTitleView.text = displayName
            // The title is set even when no grid adapter is attached, but items and edit state are
            // then skipped.
            val adapter = gridAdapter ?: return
            val displayList = section.list
            val gridItems = displayList.map { app ->
                AllListGridAdapter.AppGridItem(
                    app.appId,
                    app.displayName(),
                    app.applogo,
                    app.badge,
                    app.mobileShowSign,
                    section.categoryName
                )
            }
            adapter.setItems(gridItems)
            // This runs after setItems so the new items show the current edit mode.
            applyEditState()
        }

        fun applyEditState() {
            val adapter = gridAdapter ?: return
            val editState = editStateProvider?.invoke() ?: return
            adapter.setEditMode(editState.first, editState.second)
        }
    }

    companion object {
        private const val PAYLOAD_EDIT_STATE = "payload_edit_state"
    }
}
