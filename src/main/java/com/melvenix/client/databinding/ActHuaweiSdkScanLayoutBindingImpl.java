/*
 * Maps the views of the scan screen layout into the typed fields of its base binding and runs an
 * empty data-binding cycle over them. The static table sViewsWithIds gives each view id a slot,
 * the public constructor has mapBindings fill a 49-slot array from the view tree, and the private
 * constructor casts each slot into the base class. invalidateAll, hasPendingBindings and
 * executeBindings share the mDirtyFlags word under the instance lock: invalidateAll sets it and
 * requests a rebind, executeBindings clears it, and hasPendingBindings reports whether it is
 * nonzero.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.client.R;

/**
 * Binds the views of the act_huawei_sdk_scan_layout layout.
 */
public class ActHuaweiSdkScanLayoutBindingImpl extends ActHuaweiSdkScanLayoutBinding {

    /**
     * Null because no included layout is resolved through an include table; the toolbar in slot 34
     * is found by its id like any other view and then bound by hand in the private constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry sends a view id to its slot in the bindings array. Slot 0 is kept for the
        // root, so the 48 ids fill slots 1 to 48 and mapBindings is asked for 49 slots; for
        // example R.id.scanner_view lands in slot 2 and is later cast to AutoScannerView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rootLayout, 1);
        sViewsWithIds.put(R.id.scanner_view, 2);
        sViewsWithIds.put(R.id.blurTarget, 3);
        sViewsWithIds.put(R.id.blur_view_top, 4);
        sViewsWithIds.put(R.id.blur_view_bottom, 5);
        sViewsWithIds.put(R.id.blur_view_left, 6);
        sViewsWithIds.put(R.id.blur_view_right, 7);
        sViewsWithIds.put(R.id.blur_view_center, 8);
        sViewsWithIds.put(R.id.blur_view_header, 9);
        sViewsWithIds.put(R.id.back_icon, 10);
        sViewsWithIds.put(R.id.title_text, 11);
        sViewsWithIds.put(R.id.flash_frame, 12);
        sViewsWithIds.put(R.id.gallery_frame, 13);
        sViewsWithIds.put(R.id.help_frame, 14);
        sViewsWithIds.put(R.id.flash_icon, 15);
        sViewsWithIds.put(R.id.gallery_icon, 16);
        sViewsWithIds.put(R.id.bottom_menu_layout, 17);
        sViewsWithIds.put(R.id.help_icon, 18);
        sViewsWithIds.put(R.id.close_icon, 19);
        sViewsWithIds.put(R.id.album_icon, 20);
        sViewsWithIds.put(R.id.scan_icon, 21);
        sViewsWithIds.put(R.id.light_icon, 22);
        sViewsWithIds.put(R.id.flash_layout, 23);
        sViewsWithIds.put(R.id.gallery_layout, 24);
        sViewsWithIds.put(R.id.help_layout, 25);
        sViewsWithIds.put(R.id.code_layout, 26);
        sViewsWithIds.put(R.id.tip_layout, 27);
        sViewsWithIds.put(R.id.result_layout, 28);
        sViewsWithIds.put(R.id.result_frame, 29);
        sViewsWithIds.put(R.id.remote_result_view, 30);
        sViewsWithIds.put(R.id.preview_layout, 31);
        sViewsWithIds.put(R.id.camera_frame, 32);
        sViewsWithIds.put(R.id.texture_view, 33);
        sViewsWithIds.put(R.id.toolbar, 34);
        sViewsWithIds.put(R.id.tip_text, 35);
        sViewsWithIds.put(R.id.glass_frame, 36);
        sViewsWithIds.put(R.id.glass_icon, 37);
        sViewsWithIds.put(R.id.label_text1, 38);
        sViewsWithIds.put(R.id.label_text2, 39);
        sViewsWithIds.put(R.id.label_text3, 40);
        sViewsWithIds.put(R.id.label_text4, 41);
        sViewsWithIds.put(R.id.label_text5, 42);
        sViewsWithIds.put(R.id.label_text6, 43);
        sViewsWithIds.put(R.id.label_text7, 44);
        sViewsWithIds.put(R.id.glass_fill_view, 45);
        sViewsWithIds.put(R.id.divider1, 46);
        sViewsWithIds.put(R.id.divider2, 47);
        sViewsWithIds.put(R.id.result_drop_view, 48);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActHuaweiSdkScanLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and fills an array of the given size, putting each
        // view whose id is in the table into that id's slot; a slot whose id is not found in the
        // tree stays null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 49, sIncludes, sViewsWithIds));
    }

    private ActHuaweiSdkScanLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are observed. Each slot is cast to the type the base constructor takes
        // at that position, so slot numbers here must agree with the table; a view of another type
        // in a slot throws ClassCastException. Slot 34 is wrapped with ToolbarBinding.bind only
        // when present, otherwise null is passed.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (com.galvonex.scan.AutoScannerView) bindings[2]
            , (eightbitlab.com.blurview.BlurTarget) bindings[3]
            , (eightbitlab.com.blurview.BlurView) bindings[4]
            , (eightbitlab.com.blurview.BlurView) bindings[5]
            , (eightbitlab.com.blurview.BlurView) bindings[6]
            , (eightbitlab.com.blurview.BlurView) bindings[7]
            , (eightbitlab.com.blurview.BlurView) bindings[8]
            , (eightbitlab.com.blurview.BlurView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.FrameLayout) bindings[29]
            , (com.galvonex.scan.draw.RemoteScanResultView) bindings[30]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.FrameLayout) bindings[32]
            , (android.view.TextureView) bindings[33]
            , bindings[34] != null ? com.galvonex.core.foundation.databinding.ToolbarBinding.bind((android.view.View) bindings[34]) : null
            , (android.widget.TextView) bindings[35]
            , (android.widget.FrameLayout) bindings[36]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[44]
            , (com.galvonex.scan.draw.GlassFillView) bindings[45]
            , (android.view.View) bindings[46]
            , (android.view.View) bindings[47]
            , (com.galvonex.scan.draw.ScanResultDropView) bindings[48]
            );
        // Slot 0 is the root FrameLayout; its tag is cleared after mapping so the view no longer
        // carries the layout tag.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so a later lookup of the binding from that view
        // returns this instance.
        setRootTag(root);
        // The first pass is scheduled here, once every field is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag in the mapping; setting it marks the whole layout dirty,
                // and requestRebind then asks for a later pass that calls executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones value the field starts with,
            // so an instance reports true until a pass clears the word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Both arguments are ignored and true is returned for every id and value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change notification ever leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared in one locked step so an invalidateAll on another
            // thread cannot slip in between. No view is written afterward, so the only effect of a
            // pass is that hasPendingBindings turns false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
