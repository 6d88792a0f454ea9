/*
 * Declares typed references to the voice assistant screen's views, which a data-binding subclass
 * must supply, and keeps them as public final fields for the fragment to use. It finds no views
 * itself. A subclass resolves them and passes them through the protected constructor, together
 * with the binding component, the root and the observed-field count. The constructor forwards
 * those first three to ViewDataBinding and assigns the rest. Unlike the other fields,
 * multiActionBottomBar holds a nested binding object for an included layout rather than a view.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.im.chat.view.CusRecyclerView;
import com.galvonex.voiceassistant.wigdet.ProcessCollectionBottomView;
import com.galvonex.voiceassistant.wigdet.VoiceAssistantDragContainer;
import com.galvonex.voiceassistant.wigdet.VoiceAssistantEditText;

/**
 * 语音助手 Fragment 布局绑定类
 */
public abstract class FragmentVoiceAssistantBinding extends ViewDataBinding {
    /**
     * Holds a nested binding object for the bottom bar, not a view; the bar's own views are
     * reached through that object's fields.
     */
    @NonNull
    public final VoiceAssistantMultiActionBottomBinding multiActionBottomBar;
    @NonNull
    public final VoiceAssistantDragContainer dragContainer;
    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    public final TextView unreadText;
    @NonNull
    public final LinearLayout unreadLayout;
    @NonNull
    public final VoiceAssistantEditText inputEditText;
    @NonNull
    public final HorizontalScrollView defaultQuickActions;
    @NonNull
    public final LinearLayout networkFailedLayout;
    @NonNull
    public final LinearLayout bottomControlsContainer;
    @NonNull
    public final LinearLayout secondaryQuickCommandsLayout;
    @NonNull
    public final LinearLayout secondaryQuickCommandsPanel;
    @NonNull
    public final LinearLayout voiceButtonContainer;
    @NonNull
    public final LinearLayout quickCmdModeLayout;
    @NonNull
    public final LinearLayout voiceFileContainer;
    /**
     * topGradient, secondaryQuickCommandsMask and dividerUnderAttachments are typed as plain View,
     * so only View methods are available on them without a cast.
     */
    @NonNull
    public final View topGradient;
    @NonNull
    public final View secondaryQuickCommandsMask;
    @NonNull
    public final View dividerUnderAttachments;
    @NonNull
    public final CusRecyclerView chatRecyclerView;
    @NonNull
    public final RecyclerView attachmentsRecyclerView;
    @NonNull
    public final TextView newMsgText;
    @NonNull
    public final TextView handleText;
    @NonNull
    public final TextView recordText;
    @NonNull
    public final TextView searchText;
    @NonNull
    public final TextView voiceButtonText;
    @NonNull
    public final TextView sendModeTitleText;
    @NonNull
    public final TextView cameraText;
    @NonNull
    public final TextView localFileText;
    @NonNull
    public final TextView pictureText;
    @NonNull
    public final TextView shimoText;
    @NonNull
    public final TextView ttFileText;
    @NonNull
    public final ProcessCollectionBottomView processCollectionBottomView;
    @NonNull
    public final RelativeLayout voiceButtonInputBar;
    @NonNull
    public final RelativeLayout bottomContainer;
    @NonNull
    public final FrameLayout cameraAttachLayout;
    @NonNull
    public final FrameLayout localFileAttachLayout;
    @NonNull
    public final FrameLayout pictureAttachLayout;
    @NonNull
    public final FrameLayout shimoAttachLayout;
    @NonNull
    public final FrameLayout ttFileAttachLayout;
    @NonNull
    public final FrameLayout enterBigInputContainer;
    @NonNull
    public final ImageView callKeyboardImage;
    @NonNull
    public final ImageView editSendImage;
    @NonNull
    public final ImageView receivedStopImage;
    @NonNull
    public final ImageView switchFileImage;
    @NonNull
    public final ImageView switchVoiceImage;
    @NonNull
    public final ImageView closeSendModeImage;
    @NonNull
    public final ImageView enterBigInputImage;

    /**
     * Arguments are matched purely by position, and their order differs from the order in which
     * the fields are declared, so a subclass call must follow this parameter list, not the field
     * list. Seven ImageView, twelve TextView and seven FrameLayout parameters share types, so a
     * swap among them compiles but binds the wrong views. No argument is checked here; each is
     * stored as given.
     */
    protected FragmentVoiceAssistantBinding(Object _bindingComponent, View _root, int _localFieldCount,
            VoiceAssistantDragContainer dragContainer, FrameLayout frameContainer,
            VoiceAssistantMultiActionBottomBinding multiActionBottomBar,
            ProcessCollectionBottomView processCollectionBottomView,
            TextView unreadText, LinearLayout unreadLayout,
            View dividerUnderAttachments,
            VoiceAssistantEditText inputEditText,
            FrameLayout enterBigInputContainer,
            ImageView callKeyboardImage, ImageView editSendImage, ImageView receivedStopImage,
            ImageView switchFileImage, ImageView switchVoiceImage, ImageView closeSendModeImage, ImageView enterBigInputImage,
            FrameLayout cameraAttachLayout, FrameLayout localFileAttachLayout, FrameLayout pictureAttachLayout, FrameLayout shimoAttachLayout, FrameLayout ttFileAttachLayout,
            HorizontalScrollView defaultQuickActions,LinearLayout quickCmdModeLayout, LinearLayout secondaryQuickCommandsLayout, LinearLayout secondaryQuickCommandsPanel, View topGradient,
            LinearLayout networkFailedLayout, CusRecyclerView chatRecyclerView, RelativeLayout bottomContainer, LinearLayout bottomControlsContainer,
            RecyclerView attachmentsRecyclerView,
            TextView cameraText, TextView localFileText, TextView pictureText, TextView shimoText, TextView ttFileText,
            TextView newMsgText, TextView handleText,
            TextView recordText, TextView searchText, TextView voiceButtonText, TextView sendModeTitleText,
            View secondaryQuickCommandsMask,
            LinearLayout voiceButtonContainer, RelativeLayout voiceButtonInputBar,
            LinearLayout voiceFileContainer
    ) {
        // The first three arguments go to ViewDataBinding, which keeps the root and sizes its
        // observed-field tracking from _localFieldCount. The assignments that follow only store
        // references.
        super(_bindingComponent, _root, _localFieldCount);
        // Assignment order does not matter: each field is written exactly once and none reads
        // another, which is why the order here differs from both the parameter order and the
        // declaration order.
        this.multiActionBottomBar = multiActionBottomBar;
        this.dragContainer = dragContainer;
        this.frameContainer = frameContainer;
        this.unreadText = unreadText;
        this.unreadLayout = unreadLayout;
        this.dividerUnderAttachments = dividerUnderAttachments;
        this.inputEditText = inputEditText;
        this.enterBigInputContainer = enterBigInputContainer;
        this.callKeyboardImage = callKeyboardImage;
        this.editSendImage = editSendImage;
        this.receivedStopImage = receivedStopImage;
        this.switchFileImage = switchFileImage;
        this.switchVoiceImage = switchVoiceImage;
        this.closeSendModeImage = closeSendModeImage;
        this.enterBigInputImage = enterBigInputImage;
        this.cameraAttachLayout = cameraAttachLayout;
        this.localFileAttachLayout = localFileAttachLayout;
        this.pictureAttachLayout = pictureAttachLayout;
        this.shimoAttachLayout = shimoAttachLayout;
        this.ttFileAttachLayout = ttFileAttachLayout;
        this.defaultQuickActions = defaultQuickActions;
        this.quickCmdModeLayout = quickCmdModeLayout;
        this.secondaryQuickCommandsLayout = secondaryQuickCommandsLayout;
        this.secondaryQuickCommandsPanel = secondaryQuickCommandsPanel;
        this.topGradient = topGradient;
        this.networkFailedLayout = networkFailedLayout;
        this.chatRecyclerView = chatRecyclerView;
        this.bottomContainer = bottomContainer;
        this.bottomControlsContainer = bottomControlsContainer;
        this.attachmentsRecyclerView = attachmentsRecyclerView;
        this.cameraText = cameraText;
        this.localFileText = localFileText;
        this.pictureText = pictureText;
        this.shimoText = shimoText;
        this.ttFileText = ttFileText;
        this.newMsgText = newMsgText;
        this.handleText = handleText;
        this.recordText = recordText;
        this.searchText = searchText;
        this.voiceButtonText = voiceButtonText;
        this.sendModeTitleText = sendModeTitleText;
        this.secondaryQuickCommandsMask = secondaryQuickCommandsMask;
        this.voiceButtonContainer = voiceButtonContainer;
        this.voiceButtonInputBar = voiceButtonInputBar;
        this.voiceFileContainer = voiceFileContainer;
        // processCollectionBottomView is passed fourth but assigned last. Moving this line changes
        // nothing as long as it stays in the constructor, because final fields must be set before
        // the constructor returns.
        this.processCollectionBottomView = processCollectionBottomView;
    }
}
