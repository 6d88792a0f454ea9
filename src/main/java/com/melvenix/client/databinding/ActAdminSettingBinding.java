/*
 * Base binding for the admin settings screen, one field per view of the layout. It exposes text
 * views, buttons, frame and linear layouts, fourteen SwitchCompat toggles and an included toolbar
 * binding. A subclass supplies all of them through one long positional constructor, and the fields
 * never change after that.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.databinding.ToolbarBinding;

/**
 * 后台管理设置页。
 */
public abstract class ActAdminSettingBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvSummary;

    @NonNull
    public final Button btnPrimary;

    @NonNull
    public final FrameLayout flContent;

    @NonNull
    public final LinearLayout llAdminEntry;

    @NonNull
    public final TextView tvAdminName;

    @NonNull
    public final FrameLayout flBanner;

    @NonNull
    public final TextView tvTips;

    /**
     * There are thirteen setting rows, llSettingOne through llSettingThirteen, stored in the same
     * order as their constructor parameters.
     */
    @NonNull
    public final LinearLayout llSettingOne;

    @NonNull
    public final LinearLayout llSettingTwo;

    @NonNull
    public final LinearLayout llSettingThree;

    @NonNull
    public final LinearLayout llSettingFour;

    @NonNull
    public final LinearLayout llSettingFive;

    @NonNull
    public final LinearLayout llSettingSix;

    @NonNull
    public final LinearLayout llSettingSeven;

    @NonNull
    public final LinearLayout llSettingEight;

    @NonNull
    public final LinearLayout llSettingNine;

    @NonNull
    public final LinearLayout llSettingTen;

    @NonNull
    public final LinearLayout llSettingEleven;

    @NonNull
    public final LinearLayout llSettingTwelve;

    @NonNull
    public final LinearLayout llSettingThirteen;

    /**
     * There are fourteen toggles, switchOption1 through switchOption14. Their numbering follows
     * parameter order, not necessarily their order on screen.
     */
    @NonNull
    public final SwitchCompat switchOption1;

    @NonNull
    public final SwitchCompat switchOption2;

    @NonNull
    public final SwitchCompat switchOption3;

    @NonNull
    public final SwitchCompat switchOption4;

    @NonNull
    public final SwitchCompat switchOption5;

    @NonNull
    public final SwitchCompat switchOption6;

    @NonNull
    public final SwitchCompat switchOption7;

    @NonNull
    public final SwitchCompat switchOption8;

    @NonNull
    public final SwitchCompat switchOption9;

    @NonNull
    public final SwitchCompat switchOption10;

    @NonNull
    public final SwitchCompat switchOption11;

    @NonNull
    public final SwitchCompat switchOption12;

    @NonNull
    public final SwitchCompat switchOption13;

    @NonNull
    public final SwitchCompat switchOption14;

    /**
     * This is a child binding for the included toolbar layout, not a plain view. Its views are
     * reached through it.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    /**
     * There are eighteen label text views, tvLabel1 through tvLabel18, assigned one to one from
     * the constructor.
     */
    @NonNull
    public final TextView tvLabel1;

    @NonNull
    public final TextView tvLabel2;

    @NonNull
    public final TextView tvLabel3;

    @NonNull
    public final TextView tvLabel4;

    @NonNull
    public final TextView tvLabel5;

    @NonNull
    public final TextView tvLabel6;

    @NonNull
    public final TextView tvLabel7;

    @NonNull
    public final TextView tvLabel8;

    @NonNull
    public final TextView tvLabel9;

    @NonNull
    public final TextView tvLabel10;

    @NonNull
    public final TextView tvLabel11;

    @NonNull
    public final TextView tvLabel12;

    @NonNull
    public final TextView tvLabel13;

    @NonNull
    public final TextView tvLabel14;

    @NonNull
    public final TextView tvLabel15;

    @NonNull
    public final TextView tvLabel16;

    @NonNull
    public final TextView tvLabel17;

    @NonNull
    public final TextView tvLabel18;

    @NonNull
    public final Button btnSecondary;

    @NonNull
    public final TextView tvFooter;

    @NonNull
    public final LinearLayout llFooter;

    /**
     * All 57 views are assigned purely by position. Neighboring parameters of the same type, such
     * as the setting rows, switches and labels, would compile just as well if swapped. Any change
     * to this list must be mirrored exactly in the subclass call.
     */
    protected ActAdminSettingBinding(Object bindingComponent, View root, int localFieldCount,
                                     TextView tvSummary,
                                     Button btnPrimary,
                                     FrameLayout flContent,
                                     LinearLayout llAdminEntry,
                                     TextView tvAdminName,
                                     FrameLayout flBanner,
                                     TextView tvTips,
                                     LinearLayout llSettingOne,
                                     LinearLayout llSettingTwo,
                                     LinearLayout llSettingThree,
                                     LinearLayout llSettingFour,
                                     LinearLayout llSettingFive,
                                     LinearLayout llSettingSix,
                                     LinearLayout llSettingSeven,
                                     LinearLayout llSettingEight,
                                     LinearLayout llSettingNine,
                                     LinearLayout llSettingTen,
                                     LinearLayout llSettingEleven,
                                     LinearLayout llSettingTwelve,
                                     LinearLayout llSettingThirteen,
                                     SwitchCompat switchOption1,
                                     SwitchCompat switchOption2,
                                     SwitchCompat switchOption3,
                                     SwitchCompat switchOption4,
                                     SwitchCompat switchOption5,
                                     SwitchCompat switchOption6,
                                     SwitchCompat switchOption7,
                                     SwitchCompat switchOption8,
                                     SwitchCompat switchOption9,
                                     SwitchCompat switchOption10,
                                     SwitchCompat switchOption11,
                                     SwitchCompat switchOption12,
                                     SwitchCompat switchOption13,
                                     SwitchCompat switchOption14,
                                     ToolbarBinding toolbar,
                                     TextView tvLabel1,
                                     TextView tvLabel2,
                                     TextView tvLabel3,
                                     TextView tvLabel4,
                                     TextView tvLabel5,
                                     TextView tvLabel6,
                                     TextView tvLabel7,
                                     TextView tvLabel8,
                                     TextView tvLabel9,
                                     TextView tvLabel10,
                                     TextView tvLabel11,
                                     TextView tvLabel12,
                                     TextView tvLabel13,
                                     TextView tvLabel14,
                                     TextView tvLabel15,
                                     TextView tvLabel16,
                                     TextView tvLabel17,
                                     TextView tvLabel18,
                                     Button btnSecondary,
                                     TextView tvFooter,
                                     LinearLayout llFooter) {
        // localFieldCount is passed straight to ViewDataBinding. It is the number of observed
        // fields the subclass tracks and has nothing to do with the count of views stored here.
        super(bindingComponent, root, localFieldCount);
        // Each assignment copies the reference unchanged. Nothing here inflates, tags or validates
        // views.
        this.tvSummary = tvSummary;
        this.btnPrimary = btnPrimary;
        this.flContent = flContent;
        this.llAdminEntry = llAdminEntry;
        this.tvAdminName = tvAdminName;
        this.flBanner = flBanner;
        this.tvTips = tvTips;
        this.llSettingOne = llSettingOne;
        this.llSettingTwo = llSettingTwo;
        this.llSettingThree = llSettingThree;
        this.llSettingFour = llSettingFour;
        this.llSettingFive = llSettingFive;
        this.llSettingSix = llSettingSix;
        this.llSettingSeven = llSettingSeven;
        this.llSettingEight = llSettingEight;
        this.llSettingNine = llSettingNine;
        this.llSettingTen = llSettingTen;
        this.llSettingEleven = llSettingEleven;
        this.llSettingTwelve = llSettingTwelve;
        this.llSettingThirteen = llSettingThirteen;
        this.switchOption1 = switchOption1;
        this.switchOption2 = switchOption2;
        this.switchOption3 = switchOption3;
        this.switchOption4 = switchOption4;
        this.switchOption5 = switchOption5;
        this.switchOption6 = switchOption6;
        this.switchOption7 = switchOption7;
        this.switchOption8 = switchOption8;
        this.switchOption9 = switchOption9;
        this.switchOption10 = switchOption10;
        this.switchOption11 = switchOption11;
        this.switchOption12 = switchOption12;
        this.switchOption13 = switchOption13;
        this.switchOption14 = switchOption14;
        this.toolbar = toolbar;
        this.tvLabel1 = tvLabel1;
        this.tvLabel2 = tvLabel2;
        this.tvLabel3 = tvLabel3;
        this.tvLabel4 = tvLabel4;
        this.tvLabel5 = tvLabel5;
        this.tvLabel6 = tvLabel6;
        this.tvLabel7 = tvLabel7;
        this.tvLabel8 = tvLabel8;
        this.tvLabel9 = tvLabel9;
        this.tvLabel10 = tvLabel10;
        this.tvLabel11 = tvLabel11;
        this.tvLabel12 = tvLabel12;
        this.tvLabel13 = tvLabel13;
        this.tvLabel14 = tvLabel14;
        this.tvLabel15 = tvLabel15;
        this.tvLabel16 = tvLabel16;
        this.tvLabel17 = tvLabel17;
        this.tvLabel18 = tvLabel18;
        this.btnSecondary = btnSecondary;
        this.tvFooter = tvFooter;
        this.llFooter = llFooter;
    }
}
