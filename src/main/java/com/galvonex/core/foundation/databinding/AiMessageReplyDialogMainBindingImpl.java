/*
 * Binds the AI message reply dialog layout; its only dynamic work is setting the root background.
 * mapBindings fills 12 slots, with slots 1 to 11 found by id and slot 0 as the tagged root. The
 * constructor passes those views to AiMessageReplyDialogMainBinding, clears the root's tag and
 * invalidates. executeBindings then reads and clears mDirtyFlags under the lock and, when bit 0x1
 * was set, applies R.drawable.bg_mydialog_bg.
 */
package com.galvonex.core.foundation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.core.foundation.R;

public class AiMessageReplyDialogMainBindingImpl extends AiMessageReplyDialogMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Every view except the root is found by id here, so only layoutRoot has its tag cleared
        // in the constructor.
        sViewsWithIds.put(R.ViewIds.pageIndicator22, 1);
        sViewsWithIds.put(R.ViewIds.ai_message_replay_close, 2);
        sViewsWithIds.put(R.ViewIds.ai_message_replay_show_layout, 3);
        sViewsWithIds.put(R.ViewIds.ai_message_replay_recycler_view, 4);
        sViewsWithIds.put(R.ViewIds.btnPrevious, 5);
        sViewsWithIds.put(R.ViewIds.tvPageIndicator, 6);
        sViewsWithIds.put(R.ViewIds.btnNext, 7);
        sViewsWithIds.put(R.ViewIds.ai_message_replay_content, 8);
        sViewsWithIds.put(R.ViewIds.ai_message_replay_again, 9);
        sViewsWithIds.put(R.ViewIds.ai_message_replay_tip_layout, 10);
        sViewsWithIds.put(R.ViewIds.ai_message_replay_loading, 11);
    }
    // views
    @NonNull
    private final LinearLayout layoutRoot;

    /**
     * -1 keeps all bits dirty until invalidateAll sets exactly 0x1.
     */
    private long mDirtyFlags = -1L;

    public AiMessageReplyDialogMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 must cover slot 11, the highest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private AiMessageReplyDialogMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields. The argument order maps slot 9 to btnAgain, slot 2 to btnClose, and
        // so on through slot 6 to tvPageIndicator.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[2]
            , (android.widget.EditText) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            );
        this.layoutRoot = (android.widget.LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The bit test is folded into the assignment: with flags 0x1 the id is
        // R.drawable.bg_mydialog_bg, with 0 it stays 0, and the guarded call below then does not
        // run.
        int bgMydialogBg = (dirtyFlags & 0x1L) != 0 ? R.drawable.bg_mydialog_bg : 0;

        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setViewBackground(this.layoutRoot, bgMydialogBg);
        }
    }
}
