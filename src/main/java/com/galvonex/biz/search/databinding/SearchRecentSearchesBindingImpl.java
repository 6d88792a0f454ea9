/*
 * Binds fixed skin colors onto a recent-searches header: a background view, a text view and the
 * root layout. The layout declares no variables, so setVariable accepts anything and returns true,
 * and onFieldChange never reports a change. The constructor maps the view tree into a five-slot
 * array, hands the ImageView, root LinearLayout and RecyclerView to the superclass, and ends with
 * invalidateAll. That call sets the single dirty bit and requests a rebind. executeBindings then
 * takes and clears the flags under the lock and applies the colors through DatabindingAdapterUtils
 * while bit 0x1 is set.
 */
package com.galvonex.biz.search.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.biz.search.R;

public class SearchRecentSearchesBindingImpl extends SearchRecentSearchesBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 3 and 4 put these id-only views after the three tagged views (root 0, background
        // 1, text 2), and the constructor reads them back from those slots.
        sViewsWithIds.put(R.id.clear_history, 3);
        sViewsWithIds.put(R.id.search_history_recycler, 4);
    }
    // views
    @NonNull
    private final android.view.View backgroundView;
    @NonNull
    private final android.widget.TextView textView;

    public SearchRecentSearchesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 5 covers slots 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SearchRecentSearchesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            );
        this.backgroundView = (android.view.View) bindings[1];
        // Clearing the tags that mapBindings used to find these views leaves them as ordinary
        // untagged views.
        this.backgroundView.setTag(null);
        this.textView = (android.widget.TextView) bindings[2];
        this.textView.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The dirty bit set here makes the first pending-bindings pass apply the colors.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR is enough because 0x1 is the only bit this binding
                // uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings stay pending while any bit is still set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // With no variables declared, every id is accepted and ignored.
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under one lock means an invalidateAll arriving during the color
            // calls sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            DatabindingAdapterUtils.setViewBackground(this.backgroundView, R.color.background_common_1);
            DatabindingAdapterUtils.setTextViewTextColor(this.textView, R.color.text_common_base_1);
            DatabindingAdapterUtils.setViewBackground(this.rootLayout, R.color.background_common_2);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
