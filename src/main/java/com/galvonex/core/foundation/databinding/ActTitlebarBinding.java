/*
 * Holds one typed, final reference per view of the title bar layout, so callers reach those views
 * as fields instead of looking them up by id. ActTitlebarBindingImpl casts slots of the array
 * built by mapBindings and passes them to the constructor here. The constructor hands the binding
 * component, root and observed-field count to ViewDataBinding first, then stores each view. Some
 * of these views later get theme colors and drawables in ActTitlebarBindingImpl.executeBindings;
 * the rest are only exposed.
 */
package com.galvonex.core.foundation.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Every field is public final and assigned only in the constructor. A subclass must pass views in
 * the exact parameter order, because most parameters share the type TextView, ImageView or
 * LinearLayout, so a swapped pair still compiles and attaches the wrong view to a field.
 */
public abstract class ActTitlebarBinding extends ViewDataBinding {

    /**
     * Slot 6 of the mapped array; each full rebind sets its background to R.color.blue_common_3.
     */
    @NonNull
    public final LinearLayout layoutTitlebarBg;

    /**
     * Slot 23, found through the id announcement_layout rather than a binding tag; no theme value
     * is applied to it.
     */
    @NonNull
    public final LinearLayout layoutAnnouncement;

    @NonNull
    public final ImageView ivAnnouncementPic;

    /**
     * Slot 36, id btn_admin; in the id table it sits between layoutBtnAdmin (slot 35) and
     * tvUserAdminTip (slot 37).
     */
    @NonNull
    public final TextView btnAdmin;

    /**
     * Slot 3; on each rebind its image source is set to R.drawable.selector_nav_btn_close_v8.
     */
    @NonNull
    public final ImageView ivNavClose;

    /**
     * Slot 2; text color R.color.text_common_base_1, the same value given to the subtitle,
     * secondary, status, hint and bottom titles.
     */
    @NonNull
    public final TextView tvLeftTitle;

    @NonNull
    public final TextView btnMoreBottom;

    @NonNull
    public final ImageView ivMoreRedPoint;

    @NonNull
    public final TextView btnPopup;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView btnRightRegister;

    @NonNull
    public final TextView btnRightSwitch;

    @NonNull
    public final TextView tvTitleRight;

    @NonNull
    public final LinearLayout layoutChatGroupName;

    @NonNull
    public final LinearLayout layoutChatTitle;

    /**
     * Slot 12; unlike the plain titles it gets both a background, R.drawable.bg_ext_group_icon,
     * and the text color R.color.text_common_withe, the same pair as tvOptionalTitle.
     */
    @NonNull
    public final TextView tvTitle;

    /**
     * Slots 51 and 52 hold this layout and the Lottie view below, both found by id (fetchLayout,
     * fetch_loading).
     */
    @NonNull
    public final RelativeLayout layoutFetch;

    @NonNull
    public final LottieAnimationView lottieFetchLoading;

    @NonNull
    public final TextView tvSecondaryTitle;

    @NonNull
    public final ImageView ivGroupNameStatus;

    @NonNull
    public final ImageView ivRightRedPoint;

    @NonNull
    public final LinearLayout layoutBtnAdmin;

    @NonNull
    public final LinearLayout layoutRightStatus;

    /**
     * Slot 20, the first entry of the id table.
     */
    @NonNull
    public final RelativeLayout rlFellowAvatar;

    @NonNull
    public final RelativeLayout rlFirstRight;

    @NonNull
    public final RelativeLayout rlSecondRight;

    /**
     * Slot 9; text color R.color.text_common_withe and no background.
     */
    @NonNull
    public final TextView tvRightTitle;

    @NonNull
    public final LinearLayout layoutSpecialAttention;

    @NonNull
    public final ImageView ivSpecialAttentionIcon;

    @NonNull
    public final TextView tvSpecialAttentionText;

    /**
     * Slot 14; gets the same background and text color pair as tvTitle.
     */
    @NonNull
    public final TextView tvOptionalTitle;

    /**
     * Slot 49; this view and the other three status_chat_grouptop views fill slots 46 to 49, all
     * found by id.
     */
    @NonNull
    public final ImageView ivStatusChatGroupTopIcon;

    @NonNull
    public final ImageView ivStatusChatGroupTopStatus;

    @NonNull
    public final LinearLayout layoutStatusChatGroupTopRoot;

    @NonNull
    public final LinearLayout layoutStatusChatGroupTopStatus;

    @NonNull
    public final TextView tvStatusTop;

    @NonNull
    public final TextView tvTitleBottom;

    /**
     * Slot 18; declared as a plain View and given the background
     * R.color.seprator_line_common_light.
     */
    @NonNull
    public final View viewSeparator;

    /**
     * Slot 1; the titlebar_center_title include is registered under this slot, and its child
     * binding is stored in slot 19.
     */
    @NonNull
    public final RelativeLayout rlTitleCenter;

    @NonNull
    public final ImageView ivTitle;

    @NonNull
    public final ImageView ivTitleFrame;

    /**
     * Slot 0, the layout root; like the other tagged views, its tag is cleared with setTag(null).
     */
    @NonNull
    public final LinearLayout layoutTitlebarContainer;

    @NonNull
    public final TextView tvTitleHint;

    @NonNull
    public final RelativeLayout layoutTodoTitle;

    @NonNull
    public final TextView tvAppStoreBtn;

    /**
     * tvFirstRight and tvSecondRight come from slots 25 and 27, right after rlFirstRight (24) and
     * rlSecondRight (26) in the id table.
     */
    @NonNull
    public final TextView tvFirstRight;

    @NonNull
    public final TextView tvSecondRight;

    /**
     * Slots 4 and 5 hold tvLeftLabel and tvLeftSub, and both get the color
     * R.color.text_common_withe.
     */
    @NonNull
    public final TextView tvLeftLabel;

    @NonNull
    public final TextView tvLeftSub;

    @NonNull
    public final TextView tvUserAdminTip;

    /**
     * Slot 10; although it is a TextView, it gets the drawable
     * R.drawable.selector_icon_user_info_share as a background instead of a text color.
     */
    @NonNull
    public final TextView tvTitleRightHint;

    /**
     * localFieldCount is the number of observable fields the subclass tracks, and
     * ActTitlebarBindingImpl passes 0. The views must arrive in the order the fields are declared
     * above.
     */
    protected ActTitlebarBinding(Object bindingComponent, View root, int localFieldCount,
                                  LinearLayout layoutTitlebarBg,
                                  LinearLayout layoutAnnouncement,
                                  ImageView ivAnnouncementPic,
                                  TextView btnAdmin,
                                  ImageView ivNavClose,
                                  TextView tvLeftTitle,
                                  TextView btnMoreBottom,
                                  ImageView ivMoreRedPoint,
                                  TextView btnPopup,
                                  TextView tvSubtitle,
                                  TextView btnRightRegister,
                                  TextView btnRightSwitch,
                                  TextView tvTitleRight,
                                  LinearLayout layoutChatGroupName,
                                  LinearLayout layoutChatTitle,
                                  TextView tvTitle,
                                  RelativeLayout layoutFetch,
                                  LottieAnimationView lottieFetchLoading,
                                  TextView tvSecondaryTitle,
                                  ImageView ivGroupNameStatus,
                                  ImageView ivRightRedPoint,
                                  LinearLayout layoutBtnAdmin,
                                  LinearLayout layoutRightStatus,
                                  RelativeLayout rlFellowAvatar,
                                  RelativeLayout rlFirstRight,
                                  RelativeLayout rlSecondRight,
                                  TextView tvRightTitle,
                                  LinearLayout layoutSpecialAttention,
                                  ImageView ivSpecialAttentionIcon,
                                  TextView tvSpecialAttentionText,
                                  TextView tvOptionalTitle,
                                  ImageView ivStatusChatGroupTopIcon,
                                  ImageView ivStatusChatGroupTopStatus,
                                  LinearLayout layoutStatusChatGroupTopRoot,
                                  LinearLayout layoutStatusChatGroupTopStatus,
                                  TextView tvStatusTop,
                                  TextView tvTitleBottom,
                                  View viewSeparator,
                                  RelativeLayout rlTitleCenter,
                                  ImageView ivTitle,
                                  ImageView ivTitleFrame,
                                  LinearLayout layoutTitlebarContainer,
                                  TextView tvTitleHint,
                                  RelativeLayout layoutTodoTitle,
                                  TextView tvAppStoreBtn,
                                  TextView tvFirstRight,
                                  TextView tvSecondRight,
                                  TextView tvLeftLabel,
                                  TextView tvLeftSub,
                                  TextView tvUserAdminTip,
                                  TextView tvTitleRightHint) {
        // Java requires super to run first; nothing here reads the fields, so the order of the
        // assignments among themselves does not matter.
        super(bindingComponent, root, localFieldCount);
        this.layoutTitlebarBg = layoutTitlebarBg;
        this.layoutAnnouncement = layoutAnnouncement;
        this.ivAnnouncementPic = ivAnnouncementPic;
        this.btnAdmin = btnAdmin;
        this.ivNavClose = ivNavClose;
        this.tvLeftTitle = tvLeftTitle;
        this.btnMoreBottom = btnMoreBottom;
        this.ivMoreRedPoint = ivMoreRedPoint;
        this.btnPopup = btnPopup;
        this.tvSubtitle = tvSubtitle;
        this.btnRightRegister = btnRightRegister;
        this.btnRightSwitch = btnRightSwitch;
        this.tvTitleRight = tvTitleRight;
        this.layoutChatGroupName = layoutChatGroupName;
        this.layoutChatTitle = layoutChatTitle;
        this.tvTitle = tvTitle;
        this.layoutFetch = layoutFetch;
        this.lottieFetchLoading = lottieFetchLoading;
        this.tvSecondaryTitle = tvSecondaryTitle;
        this.ivGroupNameStatus = ivGroupNameStatus;
        this.ivRightRedPoint = ivRightRedPoint;
        this.layoutBtnAdmin = layoutBtnAdmin;
        this.layoutRightStatus = layoutRightStatus;
        this.rlFellowAvatar = rlFellowAvatar;
        this.rlFirstRight = rlFirstRight;
        this.rlSecondRight = rlSecondRight;
        this.tvRightTitle = tvRightTitle;
        this.layoutSpecialAttention = layoutSpecialAttention;
        this.ivSpecialAttentionIcon = ivSpecialAttentionIcon;
        this.tvSpecialAttentionText = tvSpecialAttentionText;
        this.tvOptionalTitle = tvOptionalTitle;
        this.ivStatusChatGroupTopIcon = ivStatusChatGroupTopIcon;
        this.ivStatusChatGroupTopStatus = ivStatusChatGroupTopStatus;
        this.layoutStatusChatGroupTopRoot = layoutStatusChatGroupTopRoot;
        this.layoutStatusChatGroupTopStatus = layoutStatusChatGroupTopStatus;
        this.tvStatusTop = tvStatusTop;
        this.tvTitleBottom = tvTitleBottom;
        this.viewSeparator = viewSeparator;
        this.rlTitleCenter = rlTitleCenter;
        this.ivTitle = ivTitle;
        this.ivTitleFrame = ivTitleFrame;
        this.layoutTitlebarContainer = layoutTitlebarContainer;
        this.tvTitleHint = tvTitleHint;
        this.layoutTodoTitle = layoutTodoTitle;
        this.tvAppStoreBtn = tvAppStoreBtn;
        this.tvFirstRight = tvFirstRight;
        this.tvSecondRight = tvSecondRight;
        this.tvLeftLabel = tvLeftLabel;
        this.tvLeftSub = tvLeftSub;
        this.tvUserAdminTip = tvUserAdminTip;
        this.tvTitleRightHint = tvTitleRightHint;
    }
}
