/*
 * Binds a multi-image viewer frame, whose three labels (more, image expired and view original)
 * take localized strings from a shared static map. The constructor maps nine view slots and calls
 * invalidateAll, which sets bit 0x2 and asks for a rebind. executeBindings copies the flags and
 * clears them under the lock. When bit 0x2 is set it reads the map and writes all three labels.
 * The expired label falls back to a bundled string resource when no translation exists. The
 * language model variable is only stored and plays no part in what gets displayed.
 */
package com.galvonex.ui.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.github.chrisbanes.photoview.HackyViewPager;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.ui.lib.BR;
import com.galvonex.ui.lib.R;

import java.util.Map;

public class MultiImagesFrameBindingImpl extends MultiImagesFrameBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts mIncludes = null;
    @Nullable
    private static final SparseIntArray mViewsWithIds = new SparseIntArray();

    static {
        // Slots 4 to 8 are views found by id. Slots 0 to 3 are the root and the tagged views that
        // have no id, so mapBindings is sized at 9.
        mViewsWithIds.put(R.id.viewer, 4);
        mViewsWithIds.put(R.id.multi_images_frame_top_container, 5);
        mViewsWithIds.put(R.id.tv_indicator, 6);
        mViewsWithIds.put(R.id.go_to_group_pic, 7);
        mViewsWithIds.put(R.id.fl_expire_view_container, 8);
    }

    /**
     * -1 keeps bindings pending until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final TextView mExpireText;

    public MultiImagesFrameBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                       @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, mIncludes, mViewsWithIds));
    }

    private MultiImagesFrameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast order must match the superclass constructor's parameter order. Each index must
        // match the slot that mapBindings filled.
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (FrameLayout) bindings[8]
                , (ImageView) bindings[7]
                , (RelativeLayout) bindings[0]
                , (RelativeLayout) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[1]
                , (HackyViewPager) bindings[4]
        );
        // Clears the tags mapBindings used to find these views so the tags are not left on them.
        this.tvMore.setTag(null);
        this.mExpireText = (TextView) bindings[3];
        this.mExpireText.setTag(null);
        this.expireViewContainer.setTag(null);
        this.tvOriginal.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the bit that executeBindings checks before reading strings and writing the
            // labels.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the langModel id is accepted. Any other id returns false and stores nothing.
        if (BR.langModel == variableId) {
            setLangModel((FlutterMultiLangModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * This only stores the model. It sets no dirty bit and requests no rebind. executeBindings
     * reads the static FlutterMultiLangModel.multiLangMap, not this field.
     */
    public void setLangModel(@Nullable FlutterMultiLangModel LangModel) {
        this.mLangModel = LangModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and then zeroing inside the lock means an invalidateAll that runs after this
            // point sets the bit again and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String moreLabel = null;
        String expiredLabel = null;
        String originalImageLabel = null;
        boolean expiredLabelMissing = false;
        String expiredText = null;

        if ((dirtyFlags & 0x2L) != 0) {

            // The map is static and is read fresh on every pass. If it is null, all three labels
            // stay null, so the more and original labels are set to null text and the expired
            // label falls back.
            Map<String, String> langMap = FlutterMultiLangModel.multiLangMap;
            if (langMap != null) {
                moreLabel = langMap.get("more");
                expiredLabel = langMap.get("image_expired");
                originalImageLabel = langMap.get("view_original_image");
            }
            // This is true when the map is null, when the key is absent, or when the key maps to
            // null.
            expiredLabelMissing = expiredLabel == null;
            if ((dirtyFlags & 0x2L) != 0) {
                // The 0x4 and 0x8 bits go only into the local copy. Nothing below reads them; the
                // fallback choice is made from expiredLabelMissing instead.
                dirtyFlags |= expiredLabelMissing ? 0x8L : 0x4L;
            }
        }

        if ((dirtyFlags & 0x2L) != 0) {
            // fall back to the bundled string when no translation is available
            expiredText = expiredLabelMissing
                    ? mExpireText.getResources().getString(R.string.image_expired)
                    : expiredLabel;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            TextViewBindingAdapter.setText(this.tvMore, moreLabel);
            TextViewBindingAdapter.setText(this.mExpireText, expiredText);
            TextViewBindingAdapter.setText(this.tvOriginal, originalImageLabel);
        }
    }
}
