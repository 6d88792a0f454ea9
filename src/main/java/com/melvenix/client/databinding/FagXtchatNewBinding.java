/*
 * Holds the view references of the main chat screen layout as public final fields, so callers read
 * them directly. A subclass collects the views and passes them to the protected constructor. The
 * constructor hands the binding component, root and observable field count to ViewDataBinding,
 * then stores each argument in its field. Included sub-layouts come in as their own bindings, for
 * example FagXtChatBottomBinding, whose implementation above sets the input bar skin, while a
 * ViewStubProxy holds a part that is inflated only when needed.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.melvenix.android.ui.view.ChatToolbar;
import com.galvonex.im.chat.view.CusRecyclerView;

public abstract class FagXtchatNewBinding extends ViewDataBinding {

    /**
     * Included layouts are exposed as nested bindings; reach their views through these fields
     * rather than by searching the root.
     */
    @NonNull
    public final ChatBannerBottomBinding chatBannerBottom;
    @NonNull
    public final LinearLayout chatTop;
    @NonNull
    public final FagMessageTracelessBinding fagMessageTraceless;
    @NonNull
    public final LinearLayout bottomContainer;
    @NonNull
    public final RelativeLayout maskLayout;
    @NonNull
    public final RelativeLayout loadingLayout;
    @NonNull
    public final RelativeLayout messageLayout;
    @NonNull
    public final ChatToolbar toolbar;
    @NonNull
    public final FrameLayout overlay;
    /**
     * Typed as CusRecyclerView rather than RecyclerView, so callers get that class's own methods
     * without a cast.
     */
    @NonNull
    public final CusRecyclerView chatRecyclerView;
    @NonNull
    public final MsgMoreBottomBinding msgMoreBottom;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final RelativeLayout msgBottomBannerTab;
    @NonNull
    public final LinearLayout topContainer;
    @NonNull
    public final LinearLayout emptyLayout;
    @NonNull
    public final LinearLayout replyLayout;
    @NonNull
    public final FrameLayout tagChatBottomContainer;
    @NonNull
    public final View dividerLine;
    @NonNull
    public final LinearLayout listHeaderLayout;
    @NonNull
    public final LinearLayout newMsgTip;
    @NonNull
    public final LinearLayout topLayout;
    @NonNull
    public final FagXtchatNewContentShortcutAppBinding fagXtchatNewContentShortcutApp;
    @NonNull
    public final RelativeLayout pinMessageLayout;
    @NonNull
    public final FagXtchatNewContentTranslateBinding fagXtchatNewContentTranslate;
    /**
     * Holds the proxy, not the ViewStub itself. The inflated view and its binding exist only after
     * the stub is inflated, so check the proxy before you use them.
     */
    @NonNull
    public final ViewStubProxy viewStub;
    /**
     * FagXtChatBottomBindingImpl above implements this type and sets the input bar drawables and
     * colours in its own executeBindings.
     */
    @NonNull
    public final FagXtChatBottomBinding fagXtChatBottom;
    @NonNull
    public final LinearLayout pChoice;
    @NonNull
    public final LinearLayout atLayout;
    @NonNull
    public final TextView chatTopTitle;
    @NonNull
    public final ImageView guideImage;
    @NonNull
    public final ImageView hintIcon;
    @NonNull
    public final ImageView arrowIcon;
    @NonNull
    public final TextView selectAllBelowText;
    @NonNull
    public final TextView noNetworkEmptyTips;
    @NonNull
    public final TextView bottomNewMsgText;
    @NonNull
    public final TextView unreadText;
    @NonNull
    public final TextView recordingHintText;
    @NonNull
    public final TextView recordingCancelHintText;
    @NonNull
    public final TextView recordingTipText;
    @NonNull
    public final TextView recordingTimeText;
    @NonNull
    public final Button bottomActionButton;
    @NonNull
    public final ImageView tipIcon;
    @NonNull
    public final ImageView tabShadowImage;

    /**
     * Arguments are matched only by position, and this order differs from the order of the fields
     * above. A subclass must follow this list, or views of the same type, such as the many
     * LinearLayout or TextView parameters, swap without any error.
     */
    protected FagXtchatNewBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ChatBannerBottomBinding chatBannerBottom
            , LinearLayout chatTop
            , TextView chatTopTitle
            , LinearLayout bottomContainer
            , FagXtchatNewContentShortcutAppBinding fagXtchatNewContentShortcutApp
            , FagXtchatNewContentTranslateBinding fagXtchatNewContentTranslate
            , RelativeLayout msgBottomBannerTab
            , LinearLayout topContainer
            , LinearLayout emptyLayout
            , LinearLayout listHeaderLayout
            , TextView noNetworkEmptyTips
            , LinearLayout newMsgTip
            , RelativeLayout pinMessageLayout
            , FrameLayout overlay
            , FagMessageTracelessBinding fagMessageTraceless
            , FagXtChatBottomBinding fagXtChatBottom
            , MsgMoreBottomBinding msgMoreBottom
            , LinearLayout topLayout
            , ImageView guideImage
            , RelativeLayout maskLayout
            , ImageView hintIcon
            , ImageView arrowIcon
            , RelativeLayout loadingLayout
            , RelativeLayout messageLayout
            , CusRecyclerView chatRecyclerView
            , TextView selectAllBelowText
            , FrameLayout contentFrame
            , View dividerLine
            , ChatToolbar toolbar
            , LinearLayout replyLayout
            , FrameLayout tagChatBottomContainer
            , TextView bottomNewMsgText
            , TextView unreadText
            , TextView recordingHintText
            , TextView recordingCancelHintText
            , TextView recordingTipText
            , TextView recordingTimeText
            , ImageView tipIcon
            , ViewStubProxy viewStub
            , LinearLayout pChoice
            , LinearLayout atLayout
            , Button bottomActionButton
            , ImageView tabShadowImage
    ) {
        // Java requires this call before any field is set. _localFieldCount tells ViewDataBinding
        // how many observable field slots to reserve for change listeners.
        super(_bindingComponent, _root, _localFieldCount);
        // Each field is final and written only here, so the references stay fixed for the life of
        // the binding.
        this.chatBannerBottom = chatBannerBottom;
        this.chatTop = chatTop;
        this.fagMessageTraceless = fagMessageTraceless;
        this.bottomContainer = bottomContainer;
        this.maskLayout = maskLayout;
        this.loadingLayout = loadingLayout;
        this.messageLayout = messageLayout;
        this.toolbar = toolbar;
        this.overlay = overlay;
        this.chatRecyclerView = chatRecyclerView;
        this.msgMoreBottom = msgMoreBottom;
        this.contentFrame = contentFrame;
        this.msgBottomBannerTab = msgBottomBannerTab;
        this.topContainer = topContainer;
        this.emptyLayout = emptyLayout;
        this.replyLayout = replyLayout;
        this.tagChatBottomContainer = tagChatBottomContainer;
        this.dividerLine = dividerLine;
        this.listHeaderLayout = listHeaderLayout;
        this.newMsgTip = newMsgTip;
        this.topLayout = topLayout;
        this.fagXtchatNewContentShortcutApp = fagXtchatNewContentShortcutApp;
        this.pinMessageLayout = pinMessageLayout;
        this.fagXtchatNewContentTranslate = fagXtchatNewContentTranslate;
        // The proxy is stored, not the stub view, so this reference stays usable after inflation
        // removes the stub from the view tree.
        this.viewStub = viewStub;
        this.fagXtChatBottom = fagXtChatBottom;
        this.pChoice = pChoice;
        this.atLayout = atLayout;
        this.chatTopTitle = chatTopTitle;
        this.guideImage = guideImage;
        this.hintIcon = hintIcon;
        this.arrowIcon = arrowIcon;
        this.selectAllBelowText = selectAllBelowText;
        this.noNetworkEmptyTips = noNetworkEmptyTips;
        this.bottomNewMsgText = bottomNewMsgText;
        this.unreadText = unreadText;
        this.recordingHintText = recordingHintText;
        this.recordingCancelHintText = recordingCancelHintText;
        this.recordingTipText = recordingTipText;
        this.recordingTimeText = recordingTimeText;
        this.bottomActionButton = bottomActionButton;
        this.tipIcon = tipIcon;
        this.tabShadowImage = tabShadowImage;
    }
}
