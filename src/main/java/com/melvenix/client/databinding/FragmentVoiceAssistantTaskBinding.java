/*
 * Binds the views of the fragment_voice_assistant_task layout to typed final fields, so callers
 * reach them without repeated lookups. inflate builds the view tree and passes its root to bind.
 * bind looks up each required child by resource ID in a fixed order and casts it to its declared
 * type; for assistant_multi_action_bar it wraps the found view in a
 * VoiceAssistantMultiActionBottomBinding instead. Only when every lookup succeeds does bind call
 * the private constructor, which copies the references into the fields. The first missing ID
 * instead ends bind with a NullPointerException that names it, and getRoot returns the
 * RelativeLayout root that both rootView and rootLayout refer to.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.melvenix.client.R;
import com.galvonex.im.chat.view.CusRecyclerView;
import com.galvonex.ui.view.FlowLayout1;
import com.galvonex.voiceassistant.wigdet.ProcessCollectionBottomView;
import com.galvonex.voiceassistant.wigdet.VoiceAssistantDragContainer;
import com.galvonex.voiceassistant.wigdet.VoiceAssistantEditText;

/**
 * Holds one final reference per required view. The constructor is private, so instances come only
 * from bind, called directly or through inflate. Every field is set once in the constructor and
 * never reassigned, so a binding stays tied to the single view tree it was built from; a freshly
 * inflated copy of the layout needs a new binding. While a binding is reachable, it keeps all of
 * these views reachable as well.
 */
public final class FragmentVoiceAssistantTaskBinding implements ViewBinding {
   /**
    * Private root of the bound tree, returned by getRoot. bind passes the same RelativeLayout here
    * and to the public rootLayout field, so the two always refer to one object.
    */
   @NonNull
   private final RelativeLayout rootView;
   /**
    * First view that bind looks up. If assistant_fixed_header_scroll is absent, the error names
    * that ID and no other view is checked, even when later ones are missing too.
    */
   @NonNull
   public final NestedScrollView assistantFixedHeaderScroll;
   /**
    * Typed as VoiceAssistantDragContainer, so the element with ID assistant_list_container must be
    * that class or a subclass. Any other class fails the cast in bind with a ClassCastException
    * rather than the missing-view error.
    */
   @NonNull
   public final VoiceAssistantDragContainer assistantListContainer;
   /**
    * The declared type here and the cast to FrameLayout in bind must change together if the layout
    * element changes class; a mismatch compiles but fails at runtime in bind.
    */
   @NonNull
   public final FrameLayout assistantListLayout;
   /**
    * Not a view but a nested binding. bind finds the element with ID assistant_multi_action_bar
    * and passes it to VoiceAssistantMultiActionBottomBinding.bind, so views inside that part are
    * reached through this object rather than through fields of this class.
    */
   @NonNull
   public final VoiceAssistantMultiActionBottomBinding assistantMultiActionBar;
   /**
    * App-specific view type; the cast in bind requires the
    * assistant_process_collection_bottom_view element to be a ProcessCollectionBottomView or a
    * subclass of it.
    */
   @NonNull
   public final ProcessCollectionBottomView assistantProcessCollectionBottomView;
   /**
    * chatUnread and chatUnreadLayout are separate lookups with the TextView first. If both are
    * missing, the reported ID is chat_unread, and chat_unread_layout is never checked.
    */
   @NonNull
   public final TextView chatUnread;
   @NonNull
   public final LinearLayout chatUnreadLayout;
   /**
    * Uses the Material library's CircularProgressIndicator. The element with ID
    * cpi_jump_bottom_stream must be that class or a subclass, or the cast in bind throws.
    */
   @NonNull
   public final CircularProgressIndicator cpiJumpBottomStream;
   /**
    * Both dividers, along with listViewTopGradient and viewVoiceSecondaryQuickCommandsMask, are
    * typed as plain View. bind does no cast for these four, so any view class under their IDs
    * satisfies them.
    */
   @NonNull
   public final View dividerVoiceAssistantUnderAttachments;
   @NonNull
   public final View dividerVoiceAssistantUnderSelectedQuickEntry;
   /**
    * The only field typed VoiceAssistantEditText. bind uses the etInput ID both when recording it
    * for the error message and when looking the view up; renaming that ID means changing both
    * uses.
    */
   @NonNull
   public final VoiceAssistantEditText etInput;
   @NonNull
   public final FrameLayout flEnterBigInput;
   /**
    * flJumpBottom and cpiJumpBottomStream have separate lookups and null checks, so either can be
    * the one reported missing. flEnterBigInput is checked before both of them.
    */
   @NonNull
   public final FrameLayout flJumpBottom;
   /**
    * The five imv-prefixed ImageViews are bound in the order call keyboard, edit input send,
    * received generating stop, switch file, switch voice. That order decides which ID is reported
    * when more than one is missing.
    */
   @NonNull
   public final ImageView imvCallKeyboard;
   @NonNull
   public final ImageView imvEditInputSend;
   @NonNull
   public final ImageView imvReceivedGeneratingStop;
   @NonNull
   public final ImageView imvSwitchFile;
   @NonNull
   public final ImageView imvSwitchVoice;
   /**
    * The Expert and Shimo attach entries each bind an icon and an arrow as separate ImageViews,
    * icon first, so a missing icon is reported before its arrow is checked.
    */
   @NonNull
   public final ImageView ivAssistantAttachExpert;
   @NonNull
   public final ImageView ivAssistantAttachExpertArrow;
   @NonNull
   public final ImageView ivAssistantAttachShimo;
   @NonNull
   public final ImageView ivAssistantAttachShimoArrow;
   @NonNull
   public final ImageView ivEnterBigInput;
   /**
    * The selected-expert and selected-quick-entry image IDs are written in camel case, exactly
    * like these field names, unlike the underscore IDs used for the assistant attach views.
    */
   @NonNull
   public final ImageView ivSelectedExpertAvatar;
   @NonNull
   public final ImageView ivSelectedExpertClear;
   @NonNull
   public final ImageView ivSelectedQuickEntryClear;
   @NonNull
   public final ImageView ivSelectedQuickEntryIcon;
   /**
    * The six layoutAssistantAttach containers mix classes. Camera, LocalFile, Picture and TtFile
    * are FrameLayouts, while Expert and Shimo are LinearLayouts. Each field type must match both
    * the cast in bind and the element class in the layout.
    */
   @NonNull
   public final FrameLayout layoutAssistantAttachCamera;
   @NonNull
   public final LinearLayout layoutAssistantAttachExpert;
   @NonNull
   public final FrameLayout layoutAssistantAttachLocalFile;
   @NonNull
   public final FrameLayout layoutAssistantAttachPicture;
   @NonNull
   public final LinearLayout layoutAssistantAttachShimo;
   @NonNull
   public final FrameLayout layoutAssistantAttachTtFile;
   @NonNull
   public final LinearLayout layoutSelectedExpert;
   @NonNull
   public final LinearLayout layoutSelectedQuickEntry;
   /**
    * Typed FlowLayout1, so the layoutVoiceDefaultQuickActions element must be that class or a
    * subclass for the cast in bind to pass.
    */
   @NonNull
   public final FlowLayout1 layoutVoiceDefaultQuickActions;
   @NonNull
   public final LinearLayout layoutVoiceQuickEntryExpandRows;
   @NonNull
   public final LinearLayout layoutVoiceSecondaryQuickCommands;
   @NonNull
   public final LinearLayout layoutVoiceSecondaryQuickCommandsPanel;
   @NonNull
   public final View listViewTopGradient;
   @NonNull
   public final LinearLayout quickNetworkFailed;
   /**
    * Typed CusRecyclerView, unlike the plain RecyclerView used for
    * rvVoiceAssistantSelectedAttachments. The two lists therefore need different view classes in
    * the layout.
    */
   @NonNull
   public final CusRecyclerView recyclerView;
   /**
    * Not looked up by ID: bind casts the root it was given. This field and rootView are therefore
    * the same object. A root that is not a RelativeLayout fails with ClassCastException, and only
    * after recyclerView has been found.
    */
   @NonNull
   public final RelativeLayout rootLayout;
   @NonNull
   public final LinearLayout relayoutBottomContainer;
   @NonNull
   public final RecyclerView rvVoiceAssistantSelectedAttachments;
   /**
    * Each of the six attach containers has a matching TextView. The labels are looked up after all
    * containers, so a missing label is reported only when every container was found.
    */
   @NonNull
   public final TextView tvAssistantAttachCamera;
   @NonNull
   public final TextView tvAssistantAttachExpert;
   @NonNull
   public final TextView tvAssistantAttachLocalFile;
   @NonNull
   public final TextView tvAssistantAttachPicture;
   @NonNull
   public final TextView tvAssistantAttachShimo;
   @NonNull
   public final TextView tvAssistantAttachTtFile;
   @NonNull
   public final TextView tvBottomNewMsg;
   @NonNull
   public final TextView tvSelectedExpertName;
   @NonNull
   public final TextView tvSelectedQuickEntryName;
   @NonNull
   public final TextView tvVoiceButton;
   @NonNull
   public final View viewVoiceSecondaryQuickCommandsMask;
   /**
    * voiceFileContainer, the last field, is also the last lookup. Reaching it means every other
    * required view was found, so its null check alone decides between building the binding and
    * raising the missing-view error.
    */
   @NonNull
   public final LinearLayout voiceButtonContainer;
   @NonNull
   public final RelativeLayout voiceButtonInputBar;
   @NonNull
   public final LinearLayout voiceFileContainer;

   private FragmentVoiceAssistantTaskBinding(
      @NonNull RelativeLayout rootView,
      @NonNull NestedScrollView assistantFixedHeaderScroll,
      @NonNull VoiceAssistantDragContainer assistantListContainer,
      @NonNull FrameLayout assistantListLayout,
      @NonNull VoiceAssistantMultiActionBottomBinding assistantMultiActionBar,
      @NonNull ProcessCollectionBottomView assistantProcessCollectionBottomView,
      @NonNull TextView chatUnread,
      @NonNull LinearLayout chatUnreadLayout,
      @NonNull CircularProgressIndicator cpiJumpBottomStream,
      @NonNull View dividerVoiceAssistantUnderAttachments,
      @NonNull View dividerVoiceAssistantUnderSelectedQuickEntry,
      @NonNull VoiceAssistantEditText etInput,
      @NonNull FrameLayout flEnterBigInput,
      @NonNull FrameLayout flJumpBottom,
      @NonNull ImageView imvCallKeyboard,
      @NonNull ImageView imvEditInputSend,
      @NonNull ImageView imvReceivedGeneratingStop,
      @NonNull ImageView imvSwitchFile,
      @NonNull ImageView imvSwitchVoice,
      @NonNull ImageView ivAssistantAttachExpert,
      @NonNull ImageView ivAssistantAttachExpertArrow,
      @NonNull ImageView ivAssistantAttachShimo,
      @NonNull ImageView ivAssistantAttachShimoArrow,
      @NonNull ImageView ivEnterBigInput,
      @NonNull ImageView ivSelectedExpertAvatar,
      @NonNull ImageView ivSelectedExpertClear,
      @NonNull ImageView ivSelectedQuickEntryClear,
      @NonNull ImageView ivSelectedQuickEntryIcon,
      @NonNull FrameLayout layoutAssistantAttachCamera,
      @NonNull LinearLayout layoutAssistantAttachExpert,
      @NonNull FrameLayout layoutAssistantAttachLocalFile,
      @NonNull FrameLayout layoutAssistantAttachPicture,
      @NonNull LinearLayout layoutAssistantAttachShimo,
      @NonNull FrameLayout layoutAssistantAttachTtFile,
      @NonNull LinearLayout layoutSelectedExpert,
      @NonNull LinearLayout layoutSelectedQuickEntry,
      @NonNull FlowLayout1 layoutVoiceDefaultQuickActions,
      @NonNull LinearLayout layoutVoiceQuickEntryExpandRows,
      @NonNull LinearLayout layoutVoiceSecondaryQuickCommands,
      @NonNull LinearLayout layoutVoiceSecondaryQuickCommandsPanel,
      @NonNull View listViewTopGradient,
      @NonNull LinearLayout quickNetworkFailed,
      @NonNull CusRecyclerView recyclerView,
      @NonNull RelativeLayout rootLayout,
      @NonNull LinearLayout relayoutBottomContainer,
      @NonNull RecyclerView rvVoiceAssistantSelectedAttachments,
      @NonNull TextView tvAssistantAttachCamera,
      @NonNull TextView tvAssistantAttachExpert,
      @NonNull TextView tvAssistantAttachLocalFile,
      @NonNull TextView tvAssistantAttachPicture,
      @NonNull TextView tvAssistantAttachShimo,
      @NonNull TextView tvAssistantAttachTtFile,
      @NonNull TextView tvBottomNewMsg,
      @NonNull TextView tvSelectedExpertName,
      @NonNull TextView tvSelectedQuickEntryName,
      @NonNull TextView tvVoiceButton,
      @NonNull View viewVoiceSecondaryQuickCommandsMask,
      @NonNull LinearLayout voiceButtonContainer,
      @NonNull RelativeLayout voiceButtonInputBar,
      @NonNull LinearLayout voiceFileContainer
   ) {
      // Receives the same object as rootLayout, because bind passes rootLayout for both
      // parameters.
      this.rootView = rootView;
      this.assistantFixedHeaderScroll = assistantFixedHeaderScroll;
      this.assistantListContainer = assistantListContainer;
      this.assistantListLayout = assistantListLayout;
      // Stores the nested binding, which bind built from the found view before calling this
      // constructor.
      this.assistantMultiActionBar = assistantMultiActionBar;
      this.assistantProcessCollectionBottomView = assistantProcessCollectionBottomView;
      this.chatUnread = chatUnread;
      this.chatUnreadLayout = chatUnreadLayout;
      this.cpiJumpBottomStream = cpiJumpBottomStream;
      this.dividerVoiceAssistantUnderAttachments = dividerVoiceAssistantUnderAttachments;
      this.dividerVoiceAssistantUnderSelectedQuickEntry = dividerVoiceAssistantUnderSelectedQuickEntry;
      this.etInput = etInput;
      this.flEnterBigInput = flEnterBigInput;
      this.flJumpBottom = flJumpBottom;
      this.imvCallKeyboard = imvCallKeyboard;
      this.imvEditInputSend = imvEditInputSend;
      this.imvReceivedGeneratingStop = imvReceivedGeneratingStop;
      this.imvSwitchFile = imvSwitchFile;
      this.imvSwitchVoice = imvSwitchVoice;
      this.ivAssistantAttachExpert = ivAssistantAttachExpert;
      this.ivAssistantAttachExpertArrow = ivAssistantAttachExpertArrow;
      this.ivAssistantAttachShimo = ivAssistantAttachShimo;
      this.ivAssistantAttachShimoArrow = ivAssistantAttachShimoArrow;
      this.ivEnterBigInput = ivEnterBigInput;
      this.ivSelectedExpertAvatar = ivSelectedExpertAvatar;
      this.ivSelectedExpertClear = ivSelectedExpertClear;
      this.ivSelectedQuickEntryClear = ivSelectedQuickEntryClear;
      this.ivSelectedQuickEntryIcon = ivSelectedQuickEntryIcon;
      this.layoutAssistantAttachCamera = layoutAssistantAttachCamera;
      this.layoutAssistantAttachExpert = layoutAssistantAttachExpert;
      this.layoutAssistantAttachLocalFile = layoutAssistantAttachLocalFile;
      this.layoutAssistantAttachPicture = layoutAssistantAttachPicture;
      this.layoutAssistantAttachShimo = layoutAssistantAttachShimo;
      this.layoutAssistantAttachTtFile = layoutAssistantAttachTtFile;
      this.layoutSelectedExpert = layoutSelectedExpert;
      this.layoutSelectedQuickEntry = layoutSelectedQuickEntry;
      this.layoutVoiceDefaultQuickActions = layoutVoiceDefaultQuickActions;
      this.layoutVoiceQuickEntryExpandRows = layoutVoiceQuickEntryExpandRows;
      this.layoutVoiceSecondaryQuickCommands = layoutVoiceSecondaryQuickCommands;
      this.layoutVoiceSecondaryQuickCommandsPanel = layoutVoiceSecondaryQuickCommandsPanel;
      this.listViewTopGradient = listViewTopGradient;
      this.quickNetworkFailed = quickNetworkFailed;
      this.recyclerView = recyclerView;
      this.rootLayout = rootLayout;
      this.relayoutBottomContainer = relayoutBottomContainer;
      this.rvVoiceAssistantSelectedAttachments = rvVoiceAssistantSelectedAttachments;
      this.tvAssistantAttachCamera = tvAssistantAttachCamera;
      this.tvAssistantAttachExpert = tvAssistantAttachExpert;
      this.tvAssistantAttachLocalFile = tvAssistantAttachLocalFile;
      this.tvAssistantAttachPicture = tvAssistantAttachPicture;
      this.tvAssistantAttachShimo = tvAssistantAttachShimo;
      this.tvAssistantAttachTtFile = tvAssistantAttachTtFile;
      this.tvBottomNewMsg = tvBottomNewMsg;
      this.tvSelectedExpertName = tvSelectedExpertName;
      this.tvSelectedQuickEntryName = tvSelectedQuickEntryName;
      this.tvVoiceButton = tvVoiceButton;
      this.viewVoiceSecondaryQuickCommandsMask = viewVoiceSecondaryQuickCommandsMask;
      this.voiceButtonContainer = voiceButtonContainer;
      this.voiceButtonInputBar = voiceButtonInputBar;
      this.voiceFileContainer = voiceFileContainer;
   }

   /**
    * Resolves every required view under rootView and returns a binding only when all of them are
    * present. Each step records the ID about to be searched, looks it up with
    * ViewBindings.findChildViewById, casts the result and nests the next step inside a null check,
    * so the first null stops all further lookups. For example, if assistant_fixed_header_scroll
    * and assistant_list_container are found but assistant_list_layout is not, control falls out of
    * the nested ifs with id holding the assistant_list_layout ID, and that name goes into the
    * message.
    */
   @NonNull
   public static FragmentVoiceAssistantTaskBinding bind(@NonNull View rootView) {
      // Holds the ID currently being looked up, reported if that view is missing.
      int id = R.id.assistant_fixed_header_scroll;
      // The cast comes before the null check. Casting null yields null, so a missing view still
      // reaches the check; only a view that is present but of the wrong class throws here.
      NestedScrollView assistantFixedHeaderScroll = (NestedScrollView)ViewBindings.findChildViewById(rootView, R.id.assistant_fixed_header_scroll);
      if (assistantFixedHeaderScroll != null) {
         id = R.id.assistant_list_container;
         VoiceAssistantDragContainer assistantListContainer = (VoiceAssistantDragContainer)ViewBindings.findChildViewById(rootView, R.id.assistant_list_container);
         if (assistantListContainer != null) {
            id = R.id.assistant_list_layout;
            FrameLayout assistantListLayout = (FrameLayout)ViewBindings.findChildViewById(rootView, R.id.assistant_list_layout);
            if (assistantListLayout != null) {
               id = R.id.assistant_multi_action_bar;
               // Kept as a plain View because it is not stored itself; only the nested binding
               // built from it becomes a field.
               View assistantMultiActionBarView = ViewBindings.findChildViewById(rootView, R.id.assistant_multi_action_bar);
               if (assistantMultiActionBarView != null) {
                  // Builds the nested binding before the next lookup. If that nested bind throws,
                  // the exception leaves this method at once and the missing-ID message at the end
                  // is never built.
                  VoiceAssistantMultiActionBottomBinding assistantMultiActionBar = VoiceAssistantMultiActionBottomBinding.bind(assistantMultiActionBarView);
                  id = R.id.assistant_process_collection_bottom_view;
                  ProcessCollectionBottomView assistantProcessCollectionBottomView = (ProcessCollectionBottomView)ViewBindings.findChildViewById(rootView, R.id.assistant_process_collection_bottom_view);
                  if (assistantProcessCollectionBottomView != null) {
                     id = R.id.chat_unread;
                     TextView chatUnread = (TextView)ViewBindings.findChildViewById(rootView, R.id.chat_unread);
                     if (chatUnread != null) {
                        id = R.id.chat_unread_layout;
                        LinearLayout chatUnreadLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.chat_unread_layout);
                        if (chatUnreadLayout != null) {
                           id = R.id.cpi_jump_bottom_stream;
                           CircularProgressIndicator cpiJumpBottomStream = (CircularProgressIndicator)ViewBindings.findChildViewById(rootView, R.id.cpi_jump_bottom_stream);
                           if (cpiJumpBottomStream != null) {
                              id = R.id.divider_voice_assistant_under_attachments;
                              // No cast here: the field type is View, so any view class under this
                              // ID is accepted.
                              View dividerVoiceAssistantUnderAttachments = ViewBindings.findChildViewById(rootView, R.id.divider_voice_assistant_under_attachments);
                              if (dividerVoiceAssistantUnderAttachments != null) {
                                 id = R.id.divider_voice_assistant_under_selected_quick_entry;
                                 View dividerVoiceAssistantUnderSelectedQuickEntry = ViewBindings.findChildViewById(rootView, R.id.divider_voice_assistant_under_selected_quick_entry);
                                 if (dividerVoiceAssistantUnderSelectedQuickEntry != null) {
                                    id = R.id.etInput;
                                    VoiceAssistantEditText etInput = (VoiceAssistantEditText)ViewBindings.findChildViewById(rootView, R.id.etInput);
                                    if (etInput != null) {
                                       id = R.id.fl_enter_big_input;
                                       FrameLayout flEnterBigInput = (FrameLayout)ViewBindings.findChildViewById(rootView, R.id.fl_enter_big_input);
                                       if (flEnterBigInput != null) {
                                          id = R.id.fl_jump_bottom;
                                          FrameLayout flJumpBottom = (FrameLayout)ViewBindings.findChildViewById(rootView, R.id.fl_jump_bottom);
                                          if (flJumpBottom != null) {
                                             id = R.id.imv_call_keyboard;
                                             ImageView imvCallKeyboard = (ImageView)ViewBindings.findChildViewById(rootView, R.id.imv_call_keyboard);
                                             if (imvCallKeyboard != null) {
                                                id = R.id.imv_edit_input_send;
                                                ImageView imvEditInputSend = (ImageView)ViewBindings.findChildViewById(rootView, R.id.imv_edit_input_send);
                                                if (imvEditInputSend != null) {
                                                   id = R.id.imv_received_generating_stop;
                                                   ImageView imvReceivedGeneratingStop = (ImageView)ViewBindings.findChildViewById(rootView, R.id.imv_received_generating_stop);
                                                   if (imvReceivedGeneratingStop != null) {
                                                      id = R.id.imv_switch_file;
                                                      ImageView imvSwitchFile = (ImageView)ViewBindings.findChildViewById(rootView, R.id.imv_switch_file);
                                                      if (imvSwitchFile != null) {
                                                         id = R.id.imv_switch_voice;
                                                         ImageView imvSwitchVoice = (ImageView)ViewBindings.findChildViewById(rootView, R.id.imv_switch_voice);
                                                         if (imvSwitchVoice != null) {
                                                            id = R.id.iv_assistant_attach_expert;
                                                            ImageView ivAssistantAttachExpert = (ImageView)ViewBindings.findChildViewById(rootView, R.id.iv_assistant_attach_expert);
                                                            if (ivAssistantAttachExpert != null) {
                                                               id = R.id.iv_assistant_attach_expert_arrow;
                                                               ImageView ivAssistantAttachExpertArrow = (ImageView)ViewBindings.findChildViewById(rootView, R.id.iv_assistant_attach_expert_arrow);
                                                               if (ivAssistantAttachExpertArrow != null) {
                                                                  id = R.id.iv_assistant_attach_shimo;
                                                                  ImageView ivAssistantAttachShimo = (ImageView)ViewBindings.findChildViewById(rootView, R.id.iv_assistant_attach_shimo);
                                                                  if (ivAssistantAttachShimo != null) {
                                                                     id = R.id.iv_assistant_attach_shimo_arrow;
                                                                     ImageView ivAssistantAttachShimoArrow = (ImageView)ViewBindings.findChildViewById(rootView, R.id.iv_assistant_attach_shimo_arrow);
                                                                     if (ivAssistantAttachShimoArrow != null) {
                                                                        id = R.id.iv_enter_big_input;
                                                                        ImageView ivEnterBigInput = (ImageView)ViewBindings.findChildViewById(rootView, R.id.iv_enter_big_input);
                                                                        if (ivEnterBigInput != null) {
                                                                           id = R.id.ivSelectedExpertAvatar;
                                                                           ImageView ivSelectedExpertAvatar = (ImageView)ViewBindings.findChildViewById(rootView, R.id.ivSelectedExpertAvatar);
                                                                           if (ivSelectedExpertAvatar != null) {
                                                                              id = R.id.ivSelectedExpertClear;
                                                                              ImageView ivSelectedExpertClear = (ImageView)ViewBindings.findChildViewById(rootView, R.id.ivSelectedExpertClear);
                                                                              if (ivSelectedExpertClear != null) {
                                                                                 id = R.id.ivSelectedQuickEntryClear;
                                                                                 ImageView ivSelectedQuickEntryClear = (ImageView)ViewBindings.findChildViewById(rootView, R.id.ivSelectedQuickEntryClear);
                                                                                 if (ivSelectedQuickEntryClear != null) {
                                                                                    id = R.id.ivSelectedQuickEntryIcon;
                                                                                    ImageView ivSelectedQuickEntryIcon = (ImageView)ViewBindings.findChildViewById(rootView, R.id.ivSelectedQuickEntryIcon);
                                                                                    if (ivSelectedQuickEntryIcon != null) {
                                                                                       // The six attach containers are checked in the order
                                                                                       // camera, expert, local file, picture, shimo, tt
                                                                                       // file. The same order repeats later for their
                                                                                       // TextViews.
                                                                                       id = R.id.layout_assistant_attach_camera;
                                                                                       FrameLayout layoutAssistantAttachCamera = (FrameLayout)ViewBindings.findChildViewById(rootView, R.id.layout_assistant_attach_camera);
                                                                                       if (layoutAssistantAttachCamera != null) {
                                                                                          id = R.id.layout_assistant_attach_expert;
                                                                                          LinearLayout layoutAssistantAttachExpert = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.layout_assistant_attach_expert);
                                                                                          if (layoutAssistantAttachExpert != null) {
                                                                                             id = R.id.layout_assistant_attach_local_file;
                                                                                             FrameLayout layoutAssistantAttachLocalFile = (FrameLayout)ViewBindings.findChildViewById(rootView, R.id.layout_assistant_attach_local_file);
                                                                                             if (layoutAssistantAttachLocalFile != null) {
                                                                                                id = R.id.layout_assistant_attach_picture;
                                                                                                FrameLayout layoutAssistantAttachPicture = (FrameLayout)ViewBindings.findChildViewById(rootView, R.id.layout_assistant_attach_picture);
                                                                                                if (layoutAssistantAttachPicture != null) {
                                                                                                   id = R.id.layout_assistant_attach_shimo;
                                                                                                   LinearLayout layoutAssistantAttachShimo = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.layout_assistant_attach_shimo);
                                                                                                   if (layoutAssistantAttachShimo != null) {
                                                                                                      id = R.id.layout_assistant_attach_tt_file;
                                                                                                      FrameLayout layoutAssistantAttachTtFile = (FrameLayout)ViewBindings.findChildViewById(rootView, R.id.layout_assistant_attach_tt_file);
                                                                                                      if (layoutAssistantAttachTtFile != null) {
                                                                                                         id = R.id.layoutSelectedExpert;
                                                                                                         LinearLayout layoutSelectedExpert = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.layoutSelectedExpert);
                                                                                                         if (layoutSelectedExpert != null) {
                                                                                                            id = R.id.layoutSelectedQuickEntry;
                                                                                                            LinearLayout layoutSelectedQuickEntry = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.layoutSelectedQuickEntry);
                                                                                                            if (layoutSelectedQuickEntry != null) {
                                                                                                               id = R.id.layoutVoiceDefaultQuickActions;
                                                                                                               // The cast to FlowLayout1 is the only check on this
                                                                                                               // element's class; a different class in the layout
                                                                                                               // throws ClassCastException here instead of
                                                                                                               // producing the missing-view message.
                                                                                                               FlowLayout1 layoutVoiceDefaultQuickActions = (FlowLayout1)ViewBindings.findChildViewById(rootView, R.id.layoutVoiceDefaultQuickActions);
                                                                                                               if (layoutVoiceDefaultQuickActions != null) {
                                                                                                                  id = R.id.layoutVoiceQuickEntryExpandRows;
                                                                                                                  LinearLayout layoutVoiceQuickEntryExpandRows = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.layoutVoiceQuickEntryExpandRows);
                                                                                                                  if (layoutVoiceQuickEntryExpandRows != null) {
                                                                                                                     id = R.id.layoutVoiceSecondaryQuickCommands;
                                                                                                                     LinearLayout layoutVoiceSecondaryQuickCommands = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.layoutVoiceSecondaryQuickCommands);
                                                                                                                     if (layoutVoiceSecondaryQuickCommands != null) {
                                                                                                                        id = R.id.layoutVoiceSecondaryQuickCommandsPanel;
                                                                                                                        LinearLayout layoutVoiceSecondaryQuickCommandsPanel = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.layoutVoiceSecondaryQuickCommandsPanel);
                                                                                                                        if (layoutVoiceSecondaryQuickCommandsPanel != null) {
                                                                                                                           id = R.id.list_view_top_gradient;
                                                                                                                           View listViewTopGradient = ViewBindings.findChildViewById(rootView, R.id.list_view_top_gradient);
                                                                                                                           if (listViewTopGradient != null) {
                                                                                                                              id = R.id.quick_network_failed;
                                                                                                                              LinearLayout quickNetworkFailed = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.quick_network_failed);
                                                                                                                              if (quickNetworkFailed != null) {
                                                                                                                                 id = R.id.recyclerView;
                                                                                                                                 // Last lookup before the root is handled. A plain
                                                                                                                                 // RecyclerView under this ID would fail the cast,
                                                                                                                                 // because the field needs CusRecyclerView.
                                                                                                                                 CusRecyclerView recyclerView = (CusRecyclerView)ViewBindings.findChildViewById(rootView, R.id.recyclerView);
                                                                                                                                 if (recyclerView != null) {
                                                                                                                                    // Not a lookup, so no ID is recorded and no null
                                                                                                                                    // check is needed, since rootView is already the
                                                                                                                                    // required root. The cast throws ClassCastException
                                                                                                                                    // if the layout root is another class, and it runs
                                                                                                                                    // only once every view before it has been found.
                                                                                                                                    RelativeLayout rootLayout = (RelativeLayout)rootView;
                                                                                                                                    // Overwrites the recyclerView ID still held in id,
                                                                                                                                    // so a missing relayout_bottom_container is reported
                                                                                                                                    // under its own name.
                                                                                                                                    id = R.id.relayout_bottom_container;
                                                                                                                                    LinearLayout relayoutBottomContainer = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.relayout_bottom_container);
                                                                                                                                    if (relayoutBottomContainer != null) {
                                                                                                                                       id = R.id.rv_voice_assistant_selected_attachments;
                                                                                                                                       RecyclerView rvVoiceAssistantSelectedAttachments = (RecyclerView)ViewBindings.findChildViewById(rootView, R.id.rv_voice_assistant_selected_attachments);
                                                                                                                                       if (rvVoiceAssistantSelectedAttachments != null) {
                                                                                                                                          // The attach labels are resolved in the same camera,
                                                                                                                                          // expert, local file, picture, shimo, tt file order
                                                                                                                                          // as their containers.
                                                                                                                                          id = R.id.tv_assistant_attach_camera;
                                                                                                                                          TextView tvAssistantAttachCamera = (TextView)ViewBindings.findChildViewById(rootView, R.id.tv_assistant_attach_camera);
                                                                                                                                          if (tvAssistantAttachCamera != null) {
                                                                                                                                             id = R.id.tv_assistant_attach_expert;
                                                                                                                                             TextView tvAssistantAttachExpert = (TextView)ViewBindings.findChildViewById(rootView, R.id.tv_assistant_attach_expert);
                                                                                                                                             if (tvAssistantAttachExpert != null) {
                                                                                                                                                id = R.id.tv_assistant_attach_local_file;
                                                                                                                                                TextView tvAssistantAttachLocalFile = (TextView)ViewBindings.findChildViewById(rootView, R.id.tv_assistant_attach_local_file);
                                                                                                                                                if (tvAssistantAttachLocalFile != null) {
                                                                                                                                                   id = R.id.tv_assistant_attach_picture;
                                                                                                                                                   TextView tvAssistantAttachPicture = (TextView)ViewBindings.findChildViewById(rootView, R.id.tv_assistant_attach_picture);
                                                                                                                                                   if (tvAssistantAttachPicture != null) {
                                                                                                                                                      id = R.id.tv_assistant_attach_shimo;
                                                                                                                                                      TextView tvAssistantAttachShimo = (TextView)ViewBindings.findChildViewById(rootView, R.id.tv_assistant_attach_shimo);
                                                                                                                                                      if (tvAssistantAttachShimo != null) {
                                                                                                                                                         id = R.id.tv_assistant_attach_tt_file;
                                                                                                                                                         TextView tvAssistantAttachTtFile = (TextView)ViewBindings.findChildViewById(rootView, R.id.tv_assistant_attach_tt_file);
                                                                                                                                                         if (tvAssistantAttachTtFile != null) {
                                                                                                                                                            id = R.id.tv_bottom_new_msg;
                                                                                                                                                            TextView tvBottomNewMsg = (TextView)ViewBindings.findChildViewById(rootView, R.id.tv_bottom_new_msg);
                                                                                                                                                            if (tvBottomNewMsg != null) {
                                                                                                                                                               id = R.id.tvSelectedExpertName;
                                                                                                                                                               TextView tvSelectedExpertName = (TextView)ViewBindings.findChildViewById(rootView, R.id.tvSelectedExpertName);
                                                                                                                                                               if (tvSelectedExpertName != null) {
                                                                                                                                                                  id = R.id.tvSelectedQuickEntryName;
                                                                                                                                                                  TextView tvSelectedQuickEntryName = (TextView)ViewBindings.findChildViewById(rootView, R.id.tvSelectedQuickEntryName);
                                                                                                                                                                  if (tvSelectedQuickEntryName != null) {
                                                                                                                                                                     id = R.id.tvVoiceButton;
                                                                                                                                                                     TextView tvVoiceButton = (TextView)ViewBindings.findChildViewById(rootView, R.id.tvVoiceButton);
                                                                                                                                                                     if (tvVoiceButton != null) {
                                                                                                                                                                        id = R.id.viewVoiceSecondaryQuickCommandsMask;
                                                                                                                                                                        // Like the dividers and the top gradient, this view
                                                                                                                                                                        // needs no cast because its field is typed View.
                                                                                                                                                                        View viewVoiceSecondaryQuickCommandsMask = ViewBindings.findChildViewById(rootView, R.id.viewVoiceSecondaryQuickCommandsMask);
                                                                                                                                                                        if (viewVoiceSecondaryQuickCommandsMask != null) {
                                                                                                                                                                           id = R.id.voiceButtonContainer;
                                                                                                                                                                           LinearLayout voiceButtonContainer = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.voiceButtonContainer);
                                                                                                                                                                           if (voiceButtonContainer != null) {
                                                                                                                                                                              id = R.id.voice_button_input_bar;
                                                                                                                                                                              RelativeLayout voiceButtonInputBar = (RelativeLayout)ViewBindings.findChildViewById(rootView, R.id.voice_button_input_bar);
                                                                                                                                                                              if (voiceButtonInputBar != null) {
                                                                                                                                                                                 id = R.id.voiceFileContainer;
                                                                                                                                                                                 LinearLayout voiceFileContainer = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.voiceFileContainer);
                                                                                                                                                                                 if (voiceFileContainer != null) {
                                                                                                                                                                                    // Passes rootLayout twice, once for the private root
                                                                                                                                                                                    // and once for the public field, and lists the other
                                                                                                                                                                                    // views in the constructor's parameter order. This
                                                                                                                                                                                    // is the only path on which bind returns normally.
                                                                                                                                                                                    return new FragmentVoiceAssistantTaskBinding(rootLayout, assistantFixedHeaderScroll, assistantListContainer, assistantListLayout, assistantMultiActionBar, assistantProcessCollectionBottomView, chatUnread, chatUnreadLayout, cpiJumpBottomStream, dividerVoiceAssistantUnderAttachments, dividerVoiceAssistantUnderSelectedQuickEntry, etInput, flEnterBigInput, flJumpBottom, imvCallKeyboard, imvEditInputSend, imvReceivedGeneratingStop, imvSwitchFile, imvSwitchVoice, ivAssistantAttachExpert, ivAssistantAttachExpertArrow, ivAssistantAttachShimo, ivAssistantAttachShimoArrow, ivEnterBigInput, ivSelectedExpertAvatar, ivSelectedExpertClear, ivSelectedQuickEntryClear, ivSelectedQuickEntryIcon, layoutAssistantAttachCamera, layoutAssistantAttachExpert, layoutAssistantAttachLocalFile, layoutAssistantAttachPicture, layoutAssistantAttachShimo, layoutAssistantAttachTtFile, layoutSelectedExpert, layoutSelectedQuickEntry, layoutVoiceDefaultQuickActions, layoutVoiceQuickEntryExpandRows, layoutVoiceSecondaryQuickCommands, layoutVoiceSecondaryQuickCommandsPanel, listViewTopGradient, quickNetworkFailed, recyclerView, rootLayout, relayoutBottomContainer, rvVoiceAssistantSelectedAttachments, tvAssistantAttachCamera, tvAssistantAttachExpert, tvAssistantAttachLocalFile, tvAssistantAttachPicture, tvAssistantAttachShimo, tvAssistantAttachTtFile, tvBottomNewMsg, tvSelectedExpertName, tvSelectedQuickEntryName, tvVoiceButton, viewVoiceSecondaryQuickCommandsMask, voiceButtonContainer, voiceButtonInputBar, voiceFileContainer);
                                                                                                                                                                                 }
                                                                                                                                                                              }
                                                                                                                                                                           }
                                                                                                                                                                        }
                                                                                                                                                                     }
                                                                                                                                                                  }
                                                                                                                                                               }
                                                                                                                                                            }
                                                                                                                                                         }
                                                                                                                                                      }
                                                                                                                                                   }
                                                                                                                                                }
                                                                                                                                             }
                                                                                                                                          }
                                                                                                                                       }
                                                                                                                                    }
                                                                                                                                 }
                                                                                                                              }
                                                                                                                           }
                                                                                                                        }
                                                                                                                     }
                                                                                                                  }
                                                                                                               }
                                                                                                            }
                                                                                                         }
                                                                                                      }
                                                                                                   }
                                                                                                }
                                                                                             }
                                                                                          }
                                                                                       }
                                                                                    }
                                                                                 }
                                                                              }
                                                                           }
                                                                        }
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached only when some lookup returned null, because the fully successful chain ends in a
      // return. getResourceName turns the numeric ID into its package:type/entry name so the
      // message is readable. It would throw Resources.NotFoundException for an unknown ID, but id
      // here is always one of the constants assigned above.
      String missingId = rootView.getResources().getResourceName(id);
      // Reports a missing view as a NullPointerException. For example, when chat_unread_layout is
      // the first absent view, the message ends in id/chat_unread_layout, which tells which
      // element the layout lacks.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   /**
    * Inflates fragment_voice_assistant_task and binds it in one call. parent may be null only when
    * attachToParent is false; with attachToParent true, a null parent makes the addView call throw
    * NullPointerException.
    */
   @NonNull
   public static FragmentVoiceAssistantTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Always inflates with attach set to false, so the returned view is the layout's own root
      // rather than parent. Passing parent still lets the inflater build layout params suited to
      // that parent's type.
      View root = inflater.inflate(R.layout.fragment_voice_assistant_task, parent, false);
      if (attachToParent) {
         // Adds the root by hand instead of letting the inflater attach it. Attaching during
         // inflation would return parent, while bind needs the layout root both to find its
         // children and to cast it to RelativeLayout. Because this happens before bind, a
         // missing-view failure leaves the inflated root already added to parent.
         parent.addView(root);
      }

      // bind runs against the inflated root, so a layout missing any required ID fails here with
      // the missing-view error rather than returning a partial binding.
      return bind(root);
   }

   /**
    * Narrows the View return type of ViewBinding.getRoot to RelativeLayout, so callers can use
    * RelativeLayout methods without a cast. The value is the root given to bind, the same object
    * as rootLayout.
    */
   @Override
   @NonNull
   public RelativeLayout getRoot() {
      return this.rootView;
   }
}
