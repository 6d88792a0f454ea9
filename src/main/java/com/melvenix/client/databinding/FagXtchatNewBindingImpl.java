/*
 * Binds the chat screen layout to its views and nested layout bindings. The constructor receives
 * one array of views and nested bindings found in the inflated tree. It passes most of them to the
 * base binding, keeps the rest in private fields and attaches each included layout as a contained
 * binding. A single dirtyFlags bitmask, read and written while synchronized on this instance,
 * records what needs work: invalidateAll sets bit 64, and the onChange helpers set bits 1 to 32
 * when a nested binding changes. executeBindings clears the mask, applies theme colors and
 * drawables only when bit 64 was set, and then runs the nested bindings. invalidateAll,
 * setLifecycleOwner and hasPendingBindings go through the same nested bindings.
 */
package com.melvenix.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.databinding.adapters.Converters;
import androidx.lifecycle.LifecycleOwner;

import com.melvenix.android.ui.view.ChatToolbar;
import com.melvenix.client.R;
import com.alnedex.im.func_skin.DatabindingAdapterUtils;
import com.galvonex.im.chat.view.CusRecyclerView;

public class FagXtchatNewBindingImpl
  extends FagXtchatNewBinding
{
  /**
   * The size 52 must match the slot count passed to mapBindings. The static block fills this table
   * with entries of the form parent index, include name, slot and layout resource. For example,
   * index 5 holds three includes that land in slots 25, 26 and 27.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(52);
  /**
   * Maps the ids of views reached by id rather than by binding tag to slots 35 to 51 of the mapped
   * array.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * Starts with every bit set. The constructor's invalidateAll then replaces it with 64. Bits 1,
   * 2, 4, 8, 16 and 32 mark changes in the six observed nested bindings, and 64 requests the full
   * theme pass.
   */
  private long dirtyFlags = -1L;
  @NonNull
  private final RelativeLayout pTop;
  /**
   * Comes from slot 31. It has no case in onFieldChange, so its changes set no dirty bit here, but
   * executeBindings still runs it.
   */
  @Nullable
  private final SessionFunctionItemBinding sessionFunctionItem;
  @NonNull
  private final LinearLayout vllb;
  @Nullable
  private final ReplyMsgTipBinding replyMsgTip;
  @NonNull
  private final FrameLayout xtChatBottomTab;
  @Nullable
  private final TagChatBottomBinding tagChatBottom;
  /**
   * Filled by bind() from slot 24 instead of being cast from the array. It stays null when that
   * slot is empty, and the rebind, invalidate and lifecycle methods never touch it.
   */
  @Nullable
  private final FagQuickNetworkFailedBinding quickNetworkFailed;
  @NonNull
  private final FrameLayout collectionBannerContainer;
  @Nullable
  private final CollectionChatTopBannerBinding collectionChatTopBanner;
  
  static
  {
    // Index 0 is the root view, so its single include, fag_message_traceless, is stored in slot
    // 34.
    sIncludes.setIncludes(0, new String[] { "fag_message_traceless" }, new int[] { 34 }, new int[] { R.layout.fag_message_traceless });
    sIncludes.setIncludes(3, new String[] { "session_function_item" }, new int[] { 31 }, new int[] { R.layout.session_function_item });
    sIncludes.setIncludes(5, new String[] { "reply_msg_tip", "fag_xtchat_new_content_shortcut_app", "fag_xtchat_new_content_translate" }, new int[] { 25, 26, 27 }, new int[] { R.layout.reply_msg_tip, R.layout.fag_xtchat_new_content_shortcut_app, R.layout.fag_xtchat_new_content_translate });
    sIncludes.setIncludes(6, new String[] { "fag_xt_chat_bottom", "chat_banner_bottom", "msg_more_bottom" }, new int[] { 28, 29, 30 }, new int[] { R.layout.fag_xt_chat_bottom, R.layout.chat_banner_bottom, R.layout.msg_more_bottom });
    sIncludes.setIncludes(8, new String[] { "tag_chat_bottom" }, new int[] { 33 }, new int[] { R.layout.tag_chat_bottom });
    sIncludes.setIncludes(9, new String[] { "collection_chat_top_banner" }, new int[] { 32 }, new int[] { R.layout.collection_chat_top_banner });
    // Holds slot numbers after the include slots 25 to 34, so the two tables never share a slot.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.ViewIds.tv_message_pin, 35);
    sViewsWithIds.put(R.ViewIds.xt_chat_ll_bottom_quick_share, 36);
    sViewsWithIds.put(R.ViewIds.chat_top_lin, 37);
    sViewsWithIds.put(R.ViewIds.chat_top, 38);
    sViewsWithIds.put(R.ViewIds.chat_notification, 39);
    sViewsWithIds.put(R.ViewIds.chat_banner, 40);
    sViewsWithIds.put(R.ViewIds.recording_container, 41);
    sViewsWithIds.put(R.ViewIds.recording_amp, 42);
    sViewsWithIds.put(R.ViewIds.recording_cancel_container, 43);
    sViewsWithIds.put(R.ViewIds.recording_cancel, 44);
    sViewsWithIds.put(R.ViewIds.quick_image_layout, 45);
    sViewsWithIds.put(R.ViewIds.quick_imageView, 46);
    sViewsWithIds.put(R.ViewIds.titlebar_fake_container, 47);
    sViewsWithIds.put(R.ViewIds.v_fake_titlebar_back_btn, 48);
    sViewsWithIds.put(R.ViewIds.titlebar, 49);
    sViewsWithIds.put(R.ViewIds.select_all_msg_below_item, 50);
    sViewsWithIds.put(R.ViewIds.view_stub, 51);
  }
  
  public FagXtchatNewBindingImpl(@Nullable DataBindingComponent paramDataBindingComponent, @NonNull View paramView)
  {
    // mapBindings walks the view tree once and fills a 52-slot array using both tables. The
    // private constructor then casts each slot to the type the base class expects.
    this(paramDataBindingComponent, paramView, mapBindings(paramDataBindingComponent, paramView, 52, sIncludes, sViewsWithIds));
  }
  
  private FagXtchatNewBindingImpl(DataBindingComponent paramDataBindingComponent, View paramView, Object[] paramArrayOfObject)
  {
    // The 6 is the number of observed local fields, which matches onFieldChange cases 0 to 5. The
    // slot order must follow the base constructor's parameter order. Slot 51 holds a ViewStub and
    // is wrapped in a ViewStubProxy so it can be inflated later.
    super(paramDataBindingComponent, paramView, 6, (ChatBannerBottomBinding)paramArrayOfObject[29], (LinearLayout)paramArrayOfObject[19], (TextView)paramArrayOfObject[20], (LinearLayout)paramArrayOfObject[40], (FagXtchatNewContentShortcutAppBinding)paramArrayOfObject[26], (FagXtchatNewContentTranslateBinding)paramArrayOfObject[27], (RelativeLayout)paramArrayOfObject[0], (LinearLayout)paramArrayOfObject[39], (LinearLayout)paramArrayOfObject[38], (LinearLayout)paramArrayOfObject[37], (TextView)paramArrayOfObject[18], (LinearLayout)paramArrayOfObject[17], (RelativeLayout)paramArrayOfObject[4], (FrameLayout)paramArrayOfObject[21], (FagMessageTracelessBinding)paramArrayOfObject[34], (FagXtChatBottomBinding)paramArrayOfObject[28], (MsgMoreBottomBinding)paramArrayOfObject[30], (LinearLayout)paramArrayOfObject[45], (ImageView)paramArrayOfObject[46], (RelativeLayout)paramArrayOfObject[10], (ImageView)paramArrayOfObject[42], (ImageView)paramArrayOfObject[44], (RelativeLayout)paramArrayOfObject[43], (RelativeLayout)paramArrayOfObject[41], (CusRecyclerView)paramArrayOfObject[1], (TextView)paramArrayOfObject[23], (FrameLayout)paramArrayOfObject[50], (View)paramArrayOfObject[22], (ChatToolbar)paramArrayOfObject[49], (LinearLayout)paramArrayOfObject[47], (FrameLayout)paramArrayOfObject[8], (TextView)paramArrayOfObject[16], (TextView)paramArrayOfObject[35], (TextView)paramArrayOfObject[12], (TextView)paramArrayOfObject[14], (TextView)paramArrayOfObject[15], (TextView)paramArrayOfObject[13], (ImageView)paramArrayOfObject[48], new ViewStubProxy((ViewStub)paramArrayOfObject[51]), (LinearLayout)paramArrayOfObject[3], (LinearLayout)paramArrayOfObject[36], (Button)paramArrayOfObject[7], (ImageView)paramArrayOfObject[2]);
    // Links the nested binding to this parent, so rebind requests from the nested binding go
    // through this binding.
    setContainedBinding(this.chatBannerBottom);
    // Clears the tag the layout used to locate this view during mapping, so the view no longer
    // carries a binding marker.
    this.chatTop.setTag(null);
    this.chatTopTitle.setTag(null);
    setContainedBinding(this.fagXtchatNewContentShortcutApp);
    setContainedBinding(this.fagXtchatNewContentTranslate);
    this.msgBottomBannerTab.setTag(null);
    this.noNetworkEmptyTips.setTag(null);
    this.newMsgTip.setTag(null);
    this.pinMessageLayout.setTag(null);
    this.overlay.setTag(null);
    // This view and the other private ones below are kept only here because the base binding
    // exposes no field for them.
    this.pTop = ((RelativeLayout)paramArrayOfObject[11]);
    this.pTop.setTag(null);
    this.sessionFunctionItem = ((SessionFunctionItemBinding)paramArrayOfObject[31]);
    setContainedBinding(this.sessionFunctionItem);
    this.vllb = ((LinearLayout)paramArrayOfObject[5]);
    this.vllb.setTag(null);
    this.replyMsgTip = ((ReplyMsgTipBinding)paramArrayOfObject[25]);
    setContainedBinding(this.replyMsgTip);
    this.xtChatBottomTab = ((FrameLayout)paramArrayOfObject[6]);
    this.xtChatBottomTab.setTag(null);
    this.tagChatBottom = ((TagChatBottomBinding)paramArrayOfObject[33]);
    setContainedBinding(this.tagChatBottom);
    // Slot 24 may be empty, so the value is checked for null before it is passed to bind().
    Object quickNetworkFailedView = paramArrayOfObject[24];
    this.quickNetworkFailed = quickNetworkFailedView != null ? FagQuickNetworkFailedBinding.bind((View)quickNetworkFailedView) : null;
    this.collectionBannerContainer = ((FrameLayout)paramArrayOfObject[9]);
    this.collectionBannerContainer.setTag(null);
    this.collectionChatTopBanner = ((CollectionChatTopBannerBinding)paramArrayOfObject[32]);
    setContainedBinding(this.collectionChatTopBanner);
    setContainedBinding(this.fagMessageTraceless);
    setContainedBinding(this.fagXtChatBottom);
    setContainedBinding(this.msgMoreBottom);
    this.maskLayout.setTag(null);
    this.chatRecyclerView.setTag(null);
    this.selectAllBelowText.setTag(null);
    this.dividerLine.setTag(null);
    this.tagChatBottomContainer.setTag(null);
    this.bottomNewMsgText.setTag(null);
    this.recordingHintText.setTag(null);
    this.recordingCancelHintText.setTag(null);
    this.recordingTipText.setTag(null);
    this.recordingTimeText.setTag(null);
    // Once the stub inflates, the binding it creates is attached to this one, and executeBindings
    // then runs it.
    this.viewStub.setContainingBinding(this);
    this.pChoice.setTag(null);
    this.bottomActionButton.setTag(null);
    this.tabShadowImage.setTag(null);
    // Tags the root view with this binding. invalidateAll then marks the full theme pass and
    // schedules the first rebind.
    setRootTag(paramView);
    invalidateAll();
  }
  
  /**
   * Property id 0 means the whole nested binding changed. That sets bit 2 and returns true so the
   * base class requests a rebind. Any other id is ignored and returns false.
   */
  private boolean onChangeChatBannerBottom(ChatBannerBottomBinding paramChatBannerBottomBinding, int paramInt)
  {
    if (paramInt == 0)
    {
      synchronized (this)
      {
        this.dirtyFlags |= 0x2;
        return true;
      }
    }
    return false;
  }
  
  /**
   * Same pattern as the banner helper, but sets bit 16 for the shortcut app binding.
   */
  private boolean onChangeFagXtchatNewContentShortcutApp(FagXtchatNewContentShortcutAppBinding paramFagXtchatNewContentShortcutAppBinding, int paramInt)
  {
    if (paramInt == 0)
    {
      synchronized (this)
      {
        this.dirtyFlags |= 16L;
        return true;
      }
    }
    return false;
  }
  
  /**
   * Sets bit 1 for the translate binding, which is local field 0.
   */
  private boolean onChangeFagXtchatNewContentTranslate(FagXtchatNewContentTranslateBinding paramFagXtchatNewContentTranslateBinding, int paramInt)
  {
    if (paramInt == 0)
    {
      synchronized (this)
      {
        this.dirtyFlags |= 1L;
        return true;
      }
    }
    return false;
  }
  
  /**
   * Sets bit 8 for the traceless message binding.
   */
  private boolean onChangeFagMessageTraceless(FagMessageTracelessBinding paramFagMessageTracelessBinding, int paramInt)
  {
    if (paramInt == 0)
    {
      synchronized (this)
      {
        this.dirtyFlags |= 8L;
        return true;
      }
    }
    return false;
  }
  
  /**
   * Sets bit 32 for the bottom bar binding.
   */
  private boolean onChangeFagXtChatBottom(FagXtChatBottomBinding paramFagXtChatBottomBinding, int paramInt)
  {
    if (paramInt == 0)
    {
      synchronized (this)
      {
        this.dirtyFlags |= 32L;
        return true;
      }
    }
    return false;
  }
  
  /**
   * Sets bit 4 for the more-actions bottom binding.
   */
  private boolean onChangeMsgMoreBottom(MsgMoreBottomBinding paramMsgMoreBottomBinding, int paramInt)
  {
    if (paramInt == 0)
    {
      synchronized (this)
      {
        this.dirtyFlags |= 4L;
        return true;
      }
    }
    return false;
  }
  
  @Override
  protected void executeBindings()
  {
    long l;
    // The mask is copied and cleared under the lock. A change that arrives during this pass sets a
    // fresh bit and is handled on the next pass instead of being lost.
    synchronized (this)
    {
      l = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    // Only bit 64 drives these assignments. For example, after onChangeMsgMoreBottom alone, l is 4
    // and 4 & 64 is 0, so this block is skipped and only the nested bindings below run.
    if ((l & 0x40) != 0L)
    {
      DatabindingAdapterUtils.setViewBackground(this.chatTop, R.drawable.chat_ai_unread_msg);
      DatabindingAdapterUtils.setTextViewTextColor(this.chatTopTitle, R.color.text_common_base_1);
      DatabindingAdapterUtils.setViewBackground(this.msgBottomBannerTab, R.color.background_navgation_bar);
      DatabindingAdapterUtils.setTextViewTextColor(this.noNetworkEmptyTips, R.color.selector_text_fc18_fc18_50);
      DatabindingAdapterUtils.setViewBackground(this.newMsgTip, R.drawable.unread_msgs_jump_up_btn_normal_shape);
      DatabindingAdapterUtils.setViewBackground(this.pinMessageLayout, R.drawable.message_pin_white_bg);
      DatabindingAdapterUtils.setViewBackground(this.overlay, R.color.background_common_2);
      DatabindingAdapterUtils.setViewBackground(this.pTop, R.drawable.bg_popup_voice);
      DatabindingAdapterUtils.setViewBackground(this.vllb, R.color.background_common_2);
      DatabindingAdapterUtils.setViewBackground(this.maskLayout, R.color.background_mask);
      DatabindingAdapterUtils.setViewBackground(this.chatRecyclerView, R.color.background_chat);
      DatabindingAdapterUtils.setViewBackground(this.selectAllBelowText, R.drawable.chat_select_below_all_msgs_selector);
      DatabindingAdapterUtils.setTextViewTextColor(this.selectAllBelowText, R.color.text_common_base_3);
      DatabindingAdapterUtils.setViewBackground(this.dividerLine, R.color.seprator_line_common_dark);
      DatabindingAdapterUtils.setTextViewTextColor(this.bottomNewMsgText, R.color.text_common_base_1);
      DatabindingAdapterUtils.setTextViewTextColor(this.recordingHintText, R.color.text_common_withe);
      DatabindingAdapterUtils.setTextViewTextColor(this.recordingCancelHintText, R.color.red_common_2);
      DatabindingAdapterUtils.setTextViewTextColor(this.recordingTipText, R.color.text_common_withe);
      DatabindingAdapterUtils.setTextViewTextColor(this.recordingTimeText, R.color.text_common_withe);
      DatabindingAdapterUtils.setViewBackground(this.bottomActionButton, R.color.background_common_2);
      DatabindingAdapterUtils.setTextViewTextColor(this.bottomActionButton, R.color.green_common_2);
      DatabindingAdapterUtils.setImageViewSource(this.tabShadowImage, R.drawable.tab_shadow);
      // Sets the drawable directly through setBackgroundResource, and only when getBuildSdkInt
      // reports 16 or higher.
      if (getBuildSdkInt() >= 16) {
        this.bottomNewMsgText.setBackgroundResource(R.drawable.bottom_new_msg);
      }
    }
    // These calls are made on every pass, whatever l held. The order is reply tip first, traceless
    // message last.
    executeBindingsOn(this.replyMsgTip);
    executeBindingsOn(this.fagXtchatNewContentShortcutApp);
    executeBindingsOn(this.fagXtchatNewContentTranslate);
    executeBindingsOn(this.fagXtChatBottom);
    executeBindingsOn(this.chatBannerBottom);
    executeBindingsOn(this.msgMoreBottom);
    executeBindingsOn(this.sessionFunctionItem);
    executeBindingsOn(this.collectionChatTopBanner);
    executeBindingsOn(this.tagChatBottom);
    executeBindingsOn(this.fagMessageTraceless);
    // The stub's binding exists only after the stub has inflated. Until then it is null and is
    // skipped.
    if (this.viewStub.getBinding() != null) {
      executeBindingsOn(this.viewStub.getBinding());
    }
  }
  
  @Override
  public boolean hasPendingBindings()
  {
    // Checks this binding's own mask first, under the lock. It then checks the ten nested bindings
    // in turn and returns true at the first one that has pending work. The stub's binding and
    // quickNetworkFailed are not checked.
    synchronized (this)
    {
      if (this.dirtyFlags != 0L) {
        return true;
      }
    }
    if (this.replyMsgTip.hasPendingBindings()) {
      return true;
    }
    if (this.fagXtchatNewContentShortcutApp.hasPendingBindings()) {
      return true;
    }
    if (this.fagXtchatNewContentTranslate.hasPendingBindings()) {
      return true;
    }
    if (this.fagXtChatBottom.hasPendingBindings()) {
      return true;
    }
    if (this.chatBannerBottom.hasPendingBindings()) {
      return true;
    }
    if (this.msgMoreBottom.hasPendingBindings()) {
      return true;
    }
    if (this.sessionFunctionItem.hasPendingBindings()) {
      return true;
    }
    if (this.collectionChatTopBanner.hasPendingBindings()) {
      return true;
    }
    if (this.tagChatBottom.hasPendingBindings()) {
      return true;
    }
    if (this.fagMessageTraceless.hasPendingBindings()) {
      return true;
    }
    return false;
  }
  
  @Override
  public void invalidateAll()
  {
    synchronized (this)
    {
      // Assigns 64 rather than OR-ing it in, so any bits set earlier by nested changes are
      // replaced. The nested bindings are invalidated separately below.
      this.dirtyFlags = 64L;
    }
    this.replyMsgTip.invalidateAll();
    this.fagXtchatNewContentShortcutApp.invalidateAll();
    this.fagXtchatNewContentTranslate.invalidateAll();
    this.fagXtChatBottom.invalidateAll();
    this.chatBannerBottom.invalidateAll();
    this.msgMoreBottom.invalidateAll();
    this.sessionFunctionItem.invalidateAll();
    this.collectionChatTopBanner.invalidateAll();
    this.tagChatBottom.invalidateAll();
    this.fagMessageTraceless.invalidateAll();
    // Schedules the pass once every flag is set, so the scheduled executeBindings sees the full
    // invalidation.
    requestRebind();
  }
  
  @Override
  protected boolean onFieldChange(int paramInt1, Object paramObject, int paramInt2)
  {
    // The bit each case sets is 1 shifted left by its field id. Id 0 sets 1, id 3 sets 8 and id 5
    // sets 32. Unknown ids return false and request no rebind.
    switch (paramInt1)
    {
    default: 
      return false;
    case 0: 
      return onChangeFagXtchatNewContentTranslate((FagXtchatNewContentTranslateBinding)paramObject, paramInt2);
    case 1: 
      return onChangeChatBannerBottom((ChatBannerBottomBinding)paramObject, paramInt2);
    case 2: 
      return onChangeMsgMoreBottom((MsgMoreBottomBinding)paramObject, paramInt2);
    case 3: 
      return onChangeFagMessageTraceless((FagMessageTracelessBinding)paramObject, paramInt2);
    case 4: 
      return onChangeFagXtchatNewContentShortcutApp((FagXtchatNewContentShortcutAppBinding)paramObject, paramInt2);
    case 5: 
      return onChangeFagXtChatBottom((FagXtChatBottomBinding)paramObject, paramInt2);
    }
  }
  
  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner paramLifecycleOwner)
  {
    super.setLifecycleOwner(paramLifecycleOwner);
    // The same owner goes to each of the ten contained nested bindings, in the same order as in
    // invalidateAll.
    this.replyMsgTip.setLifecycleOwner(paramLifecycleOwner);
    this.fagXtchatNewContentShortcutApp.setLifecycleOwner(paramLifecycleOwner);
    this.fagXtchatNewContentTranslate.setLifecycleOwner(paramLifecycleOwner);
    this.fagXtChatBottom.setLifecycleOwner(paramLifecycleOwner);
    this.chatBannerBottom.setLifecycleOwner(paramLifecycleOwner);
    this.msgMoreBottom.setLifecycleOwner(paramLifecycleOwner);
    this.sessionFunctionItem.setLifecycleOwner(paramLifecycleOwner);
    this.collectionChatTopBanner.setLifecycleOwner(paramLifecycleOwner);
    this.tagChatBottom.setLifecycleOwner(paramLifecycleOwner);
    this.fagMessageTraceless.setLifecycleOwner(paramLifecycleOwner);
  }
  
  @Override
  public boolean setVariable(int paramInt, @Nullable Object paramObject)
  {
    // This binding keeps no variables. It accepts any id and value, stores nothing and reports
    // true.
    return true;
  }
}
