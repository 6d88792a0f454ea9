/*
 * Collects 17 views of a file-list screen — search bar, file and selection RecyclerViews, empty
 * state, progress bar and bottom actions — and passes them to ActivityConversationFilesBinding.
 * Only the root LinearLayout (slot 0) and the empty-state ImageView (slot 1) are found by binding
 * tag; viewIdMap places the rest in slots 2–16. invalidateAll in the constructor schedules one
 * pass, which sets the empty-state image.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;

public class ActivityConversationFilesBindingImpl extends ActivityConversationFilesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Ids fill slots 2–16. Slots 0 and 1 are the tagged bottomBar and emptyIcon.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private long dirtyFlags = -1;

    static {
        // titlebar is an included layout, so its slot is wrapped in a
        // LayoutAssistantDelegateHeaderBinding rather than cast to a view.
        viewIdMap.put(R.id.titlebar, 2);
        viewIdMap.put(R.id.layoutSearchBar, 3);
        viewIdMap.put(R.id.ivSearchIcon, 4);
        viewIdMap.put(R.id.etSearch, 5);
        viewIdMap.put(R.id.browsePanel, 6);
        viewIdMap.put(R.id.rvConversationFiles, 7);
        viewIdMap.put(R.id.layoutEmpty, 8);
        viewIdMap.put(R.id.tvEmpty, 9);
        viewIdMap.put(R.id.progressLoading, 10);
        viewIdMap.put(R.id.rvSelectedFiles, 11);
        viewIdMap.put(R.id.layoutBottomActions, 12);
        viewIdMap.put(R.id.layoutSelectedCount, 13);
        viewIdMap.put(R.id.tvSelectedCount, 14);
        viewIdMap.put(R.id.ivSelectedArrow, 15);
        viewIdMap.put(R.id.btnConfirmPick, 16);
    }

    public ActivityConversationFilesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the highest slot, 16, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includedLayouts, viewIdMap));
    }

    private ActivityConversationFilesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The view arguments are not in slot order. For example, slot 16 (btnConfirmPick) is
        // passed second and slot 0 (the root) twelfth. If no titlebar view was found, the header
        // binding is null.
        super(bindingComponent, root, 0, (FrameLayout) bindings[6], (TextView) bindings[16], (AppCompatEditText) bindings[5], (ImageView) bindings[1], (ImageView) bindings[4], (ImageView) bindings[15], (LinearLayout) bindings[12], (LinearLayout) bindings[8], (LinearLayout) bindings[3], (LinearLayout) bindings[13], (ProgressBar) bindings[10], (LinearLayout) bindings[0], (RecyclerView) bindings[7], (RecyclerView) bindings[11], (bindings[2] != null) ? LayoutAssistantDelegateHeaderBinding.bind((View) bindings[2]) : null, (TextView) bindings[9], (TextView) bindings[14]);
        // The two views found by tag, emptyIcon and layoutRoot, have their binding tags cleared.
        this.emptyIcon.setTag(null);
        this.layoutRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Example: after construction the flags read 0x1, the snapshot is non-zero and the
        // empty-state drawable is set. The field is already 0 by then, so a later pass does
        // nothing until invalidateAll runs again.
        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setImageViewSource(this.emptyIcon, R.drawable.icon_assistant_todo_empty_data);
        }
    }
}
