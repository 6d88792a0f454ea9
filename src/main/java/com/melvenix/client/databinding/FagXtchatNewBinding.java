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

/**
 * Base binding for the chat screen. It holds public references to its views and to the bindings of
 * its included layouts, and subclasses supply them through the constructor.
 */
public abstract class FagXtchatNewBinding extends ViewDataBinding {

    @NonNull
    public final ChatBannerBottomBinding chatBannerBottom;
    @NonNull
    public final LinearLayout tipLayout;
    @NonNull
    public final FagMessageTracelessBinding messageTraceless;
    @NonNull
    public final LinearLayout bottomContainer;
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final RelativeLayout loadingLayout;
    @NonNull
    public final RelativeLayout messageLayout;
    @NonNull
    public final ChatToolbar toolbar;
    @NonNull
    public final FrameLayout overlayLayout;
    @NonNull
    public final CusRecyclerView recyclerView;
    @NonNull
    public final MsgMoreBottomBinding msgMoreBottom;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final RelativeLayout bannerLayout;
    @NonNull
    public final LinearLayout topContainer;
    @NonNull
    public final LinearLayout emptyLayout;
    @NonNull
    public final LinearLayout replyLayout;
    @NonNull
    public final FrameLayout panelFrame;
    @NonNull
    public final View dividerView;
    @NonNull
    public final LinearLayout listHeaderLayout;
    @NonNull
    public final LinearLayout listFooterLayout;
    @NonNull
    public final LinearLayout topLayout;
    /**
     * Fields of a Binding type are bindings for included layouts, not views. Use their own fields
     * to reach the views inside.
     */
    @NonNull
    public final FagXtchatNewContentShortcutAppBinding contentShortcutApp;
    @NonNull
    public final RelativeLayout noticeLayout;
    @NonNull
    public final FagXtchatNewContentTranslateBinding contentTranslate;
    /**
     * The stub's layout exists only after inflation, so it is reached through this proxy, not a
     * direct view field.
     */
    @NonNull
    public final ViewStubProxy viewStub;
    @NonNull
    public final FagXtChatBottomBinding chatBottom;
    @NonNull
    public final LinearLayout unreadLayout;
    @NonNull
    public final LinearLayout atLayout;
    @NonNull
    public final TextView topTitle;
    @NonNull
    public final ImageView guideImage;
    @NonNull
    public final ImageView hintIcon;
    @NonNull
    public final ImageView arrowIcon;
    @NonNull
    public final TextView newMessageText;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final TextView replyText;
    @NonNull
    public final TextView unreadText;
    @NonNull
    public final TextView atText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView noticeText;
    @NonNull
    public final TextView tipText;
    @NonNull
    public final Button button;
    @NonNull
    public final ImageView tipIcon;
    @NonNull
    public final ImageView imageBottom;

    /**
     * The parameter order differs from the field declaration order. Subclasses pass arguments by
     * position, so a reorder here must be mirrored in every caller. Adjacent same-type parameters
     * can be swapped without a compile error.
     */
    protected FagXtchatNewBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ChatBannerBottomBinding chatBannerBottom
            , LinearLayout tipLayout
            , TextView topTitle
            , LinearLayout bottomContainer
            , FagXtchatNewContentShortcutAppBinding contentShortcutApp
            , FagXtchatNewContentTranslateBinding contentTranslate
            , RelativeLayout bannerLayout
            , LinearLayout topContainer
            , LinearLayout emptyLayout
            , LinearLayout listHeaderLayout
            , TextView emptyText
            , LinearLayout listFooterLayout
            , RelativeLayout noticeLayout
            , FrameLayout overlayLayout
            , FagMessageTracelessBinding messageTraceless
            , FagXtChatBottomBinding chatBottom
            , MsgMoreBottomBinding msgMoreBottom
            , LinearLayout topLayout
            , ImageView guideImage
            , RelativeLayout headerLayout
            , ImageView hintIcon
            , ImageView arrowIcon
            , RelativeLayout loadingLayout
            , RelativeLayout messageLayout
            , CusRecyclerView recyclerView
            , TextView newMessageText
            , FrameLayout contentFrame
            , View dividerView
            , ChatToolbar toolbar
            , LinearLayout replyLayout
            , FrameLayout panelFrame
            , TextView replyText
            , TextView unreadText
            , TextView atText
            , TextView statusText
            , TextView noticeText
            , TextView tipText
            , ImageView tipIcon
            , ViewStubProxy viewStub
            , LinearLayout unreadLayout
            , LinearLayout atLayout
            , Button button
            , ImageView imageBottom
    ) {
        // The local field count passed to ViewDataBinding sizes its tracking of observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        // Each argument is stored exactly as given. The constructor does no null check, despite
        // the @NonNull field annotations.
        this.chatBannerBottom = chatBannerBottom;
        this.tipLayout = tipLayout;
        this.messageTraceless = messageTraceless;
        this.bottomContainer = bottomContainer;
        this.headerLayout = headerLayout;
        this.loadingLayout = loadingLayout;
        this.messageLayout = messageLayout;
        this.toolbar = toolbar;
        this.overlayLayout = overlayLayout;
        this.recyclerView = recyclerView;
        this.msgMoreBottom = msgMoreBottom;
        this.contentFrame = contentFrame;
        this.bannerLayout = bannerLayout;
        this.topContainer = topContainer;
        this.emptyLayout = emptyLayout;
        this.replyLayout = replyLayout;
        this.panelFrame = panelFrame;
        this.dividerView = dividerView;
        this.listHeaderLayout = listHeaderLayout;
        this.listFooterLayout = listFooterLayout;
        this.topLayout = topLayout;
        this.contentShortcutApp = contentShortcutApp;
        this.noticeLayout = noticeLayout;
        this.contentTranslate = contentTranslate;
        this.viewStub = viewStub;
        this.chatBottom = chatBottom;
        this.unreadLayout = unreadLayout;
        this.atLayout = atLayout;
        this.topTitle = topTitle;
        this.guideImage = guideImage;
        this.hintIcon = hintIcon;
        this.arrowIcon = arrowIcon;
        this.newMessageText = newMessageText;
        this.emptyText = emptyText;
        this.replyText = replyText;
        this.unreadText = unreadText;
        this.atText = atText;
        this.statusText = statusText;
        this.noticeText = noticeText;
        this.tipText = tipText;
        this.button = button;
        this.tipIcon = tipIcon;
        this.imageBottom = imageBottom;
    }
}
