/*
 * Binds the chat toolbar layout. inflate builds the view tree from R.layout.chat_tool_bar and
 * passes it to bind. bind resolves 23 descendants by id in a fixed order and hands them, with the
 * root, to the private constructor. If any lookup comes back null, binding stops with a
 * NullPointerException naming that id, so a constructed binding holds every view. The container
 * field is not looked up: it is the root view itself, so root and container refer to the same
 * LinearLayout.
 */
package com.galvonex.core.foundation.databinding;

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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.galvonex.core.foundation.R;

public final class ChatToolBarBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the view passed to bind, not one of its
   * children.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout announcement;

  @NonNull
  public final LinearLayout announcementLayout;

  @NonNull
  public final ImageView announcementPic;

  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final TextView btnRightTwo;

  @NonNull
  public final FrameLayout chatTitleLayout;

  @NonNull
  public final RelativeLayout fetchLayout;

  @NonNull
  public final LottieAnimationView fetchLoading;

  @NonNull
  public final ImageView ivBtnRightRedPoint;

  @NonNull
  public final TextView statusGrouptopExtIcon;

  @NonNull
  public final ImageView statusGrouptopIvIcon;

  @NonNull
  public final ImageView statusGrouptopIvStatus;

  @NonNull
  public final LinearLayout statusGrouptopLlRoot;

  @NonNull
  public final LinearLayout statusGrouptopLlStatus;

  @NonNull
  public final TextView statusGrouptopLocalTime;

  @NonNull
  public final ImageView statusGrouptopLocalTimeIcon;

  @NonNull
  public final View statusGrouptopLocalTimeLine;

  @NonNull
  public final TextView statusGrouptopTvContent;

  @NonNull
  public final TextView statusGrouptopTvName;

  @NonNull
  public final View titleDivideline;

  @NonNull
  public final View titleSignNameLine;

  @NonNull
  public final TextView titleSignNameText;

  /**
   * Holds the same object as root (see bind), giving a second public handle on the top-level
   * LinearLayout rather than a separate child view.
   */
  @NonNull
  public final LinearLayout container;

  /**
   * Stores references only; all checking happens in bind, its only caller.
   */
  private ChatToolBarBinding(@NonNull LinearLayout root, @NonNull LinearLayout announcement,
      @NonNull LinearLayout announcementLayout, @NonNull ImageView announcementPic,
      @NonNull TextView btnLeft, @NonNull TextView btnRight, @NonNull TextView btnRightTwo,
      @NonNull FrameLayout chatTitleLayout, @NonNull RelativeLayout fetchLayout,
      @NonNull LottieAnimationView fetchLoading, @NonNull ImageView ivBtnRightRedPoint,
      @NonNull TextView statusGrouptopExtIcon, @NonNull ImageView statusGrouptopIvIcon,
      @NonNull ImageView statusGrouptopIvStatus, @NonNull LinearLayout statusGrouptopLlRoot,
      @NonNull LinearLayout statusGrouptopLlStatus, @NonNull TextView statusGrouptopLocalTime,
      @NonNull ImageView statusGrouptopLocalTimeIcon, @NonNull View statusGrouptopLocalTimeLine,
      @NonNull TextView statusGrouptopTvContent, @NonNull TextView statusGrouptopTvName,
      @NonNull View titleDivideline, @NonNull View titleSignNameLine,
      @NonNull TextView titleSignNameText, @NonNull LinearLayout container) {
    this.root = root;
    this.announcement = announcement;
    this.announcementLayout = announcementLayout;
    this.announcementPic = announcementPic;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.btnRightTwo = btnRightTwo;
    this.chatTitleLayout = chatTitleLayout;
    this.fetchLayout = fetchLayout;
    this.fetchLoading = fetchLoading;
    this.ivBtnRightRedPoint = ivBtnRightRedPoint;
    this.statusGrouptopExtIcon = statusGrouptopExtIcon;
    this.statusGrouptopIvIcon = statusGrouptopIvIcon;
    this.statusGrouptopIvStatus = statusGrouptopIvStatus;
    this.statusGrouptopLlRoot = statusGrouptopLlRoot;
    this.statusGrouptopLlStatus = statusGrouptopLlStatus;
    this.statusGrouptopLocalTime = statusGrouptopLocalTime;
    this.statusGrouptopLocalTimeIcon = statusGrouptopLocalTimeIcon;
    this.statusGrouptopLocalTimeLine = statusGrouptopLocalTimeLine;
    this.statusGrouptopTvContent = statusGrouptopTvContent;
    this.statusGrouptopTvName = statusGrouptopTvName;
    this.titleDivideline = titleDivideline;
    this.titleSignNameLine = titleSignNameLine;
    this.titleSignNameText = titleSignNameText;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ChatToolBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. LayoutInflater.inflate returns the
    // parent instead of the new view when asked to attach, so inflating detached keeps root
    // pointing at the toolbar's own top view. Passing parent still lets the inflater build
    // matching layout params.
    View root = inflater.inflate(R.layout.chat_tool_bar, parent, false);
    // Attaching is done by hand after inflation; with attachToParent true, parent must be non-null
    // because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the freshly inflated tree, so a layout that lacks any required id fails here
    // with the exception thrown by bind.
    return bind(root);
  }

  @NonNull
  public static ChatToolBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the exception names the
      // earliest one in this sequence, starting with the three announcement views.
      id = R.ViewIds.announcement;
      LinearLayout announcement = ViewBindings.findChildViewById(rootView, id);
      if (announcement == null) {
        break missingId;
      }

      id = R.ViewIds.announcement_layout;
      LinearLayout announcementLayout = ViewBindings.findChildViewById(rootView, id);
      if (announcementLayout == null) {
        break missingId;
      }

      id = R.ViewIds.announcement_pic;
      ImageView announcementPic = ViewBindings.findChildViewById(rootView, id);
      if (announcementPic == null) {
        break missingId;
      }

      id = R.ViewIds.btn_left;
      TextView btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.ViewIds.btn_right;
      TextView btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.ViewIds.btn_right_two;
      TextView btnRightTwo = ViewBindings.findChildViewById(rootView, id);
      if (btnRightTwo == null) {
        break missingId;
      }

      id = R.ViewIds.chat_title_layout;
      FrameLayout chatTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatTitleLayout == null) {
        break missingId;
      }

      // findChildViewById infers its return type from the assigned variable. A view of another
      // class under this id therefore fails with ClassCastException rather than returning null, as
      // with the LottieAnimationView lookup next.
      id = R.ViewIds.fetchLayout;
      RelativeLayout fetchLayout = ViewBindings.findChildViewById(rootView, id);
      if (fetchLayout == null) {
        break missingId;
      }

      id = R.ViewIds.fetch_loading;
      LottieAnimationView fetchLoading = ViewBindings.findChildViewById(rootView, id);
      if (fetchLoading == null) {
        break missingId;
      }

      id = R.ViewIds.iv_btn_right_red_point;
      ImageView ivBtnRightRedPoint = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnRightRedPoint == null) {
        break missingId;
      }

      // The ten status_chat_grouptop_* lookups start here. Their field names drop the chat part of
      // the id, so match fields to the layout by id, not by field name.
      id = R.ViewIds.status_chat_grouptop_ext_icon;
      TextView statusGrouptopExtIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusGrouptopExtIcon == null) {
        break missingId;
      }

      id = R.ViewIds.status_chat_grouptop_iv_icon;
      ImageView statusGrouptopIvIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusGrouptopIvIcon == null) {
        break missingId;
      }

      id = R.ViewIds.status_chat_grouptop_iv_status;
      ImageView statusGrouptopIvStatus = ViewBindings.findChildViewById(rootView, id);
      if (statusGrouptopIvStatus == null) {
        break missingId;
      }

      id = R.ViewIds.status_chat_grouptop_ll_root;
      LinearLayout statusGrouptopLlRoot = ViewBindings.findChildViewById(rootView, id);
      if (statusGrouptopLlRoot == null) {
        break missingId;
      }

      id = R.ViewIds.status_chat_grouptop_ll_status;
      LinearLayout statusGrouptopLlStatus = ViewBindings.findChildViewById(rootView, id);
      if (statusGrouptopLlStatus == null) {
        break missingId;
      }

      id = R.ViewIds.status_chat_grouptop_local_time;
      TextView statusGrouptopLocalTime = ViewBindings.findChildViewById(rootView, id);
      if (statusGrouptopLocalTime == null) {
        break missingId;
      }

      id = R.ViewIds.status_chat_grouptop_local_time_icon;
      ImageView statusGrouptopLocalTimeIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusGrouptopLocalTimeIcon == null) {
        break missingId;
      }

      // This id maps to statusGrouptopLocalTimeLine; the field name also drops the separate part
      // of the id.
      id = R.ViewIds.status_chat_grouptop_local_time_separate_line;
      View statusGrouptopLocalTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (statusGrouptopLocalTimeLine == null) {
        break missingId;
      }

      id = R.ViewIds.status_chat_grouptop_tv_content;
      TextView statusGrouptopTvContent = ViewBindings.findChildViewById(rootView, id);
      if (statusGrouptopTvContent == null) {
        break missingId;
      }

      id = R.ViewIds.status_chat_grouptop_tv_name;
      TextView statusGrouptopTvName = ViewBindings.findChildViewById(rootView, id);
      if (statusGrouptopTvName == null) {
        break missingId;
      }

      // The three title_* views are the last ones checked; getting past them means every required
      // id resolved.
      id = R.ViewIds.title_divideline;
      View titleDivideline = ViewBindings.findChildViewById(rootView, id);
      if (titleDivideline == null) {
        break missingId;
      }

      id = R.ViewIds.title_sign_name_line;
      View titleSignNameLine = ViewBindings.findChildViewById(rootView, id);
      if (titleSignNameLine == null) {
        break missingId;
      }

      id = R.ViewIds.title_sign_name_text;
      TextView titleSignNameText = ViewBindings.findChildViewById(rootView, id);
      if (titleSignNameText == null) {
        break missingId;
      }

      // There is no lookup for container: the root itself is reused. This cast and the one in the
      // constructor call below act on the same object, and both require rootView to be a
      // LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      // Argument order must match the constructor's parameter list exactly. Several neighbours
      // share a type, such as the three TextView buttons, so a swap would still compile and
      // silently bind the wrong view.
      return new ChatToolBarBinding((LinearLayout) rootView, announcement, announcementLayout,
          announcementPic, btnLeft, btnRight, btnRightTwo, chatTitleLayout, fetchLayout,
          fetchLoading, ivBtnRightRedPoint, statusGrouptopExtIcon, statusGrouptopIvIcon,
          statusGrouptopIvStatus, statusGrouptopLlRoot, statusGrouptopLlStatus,
          statusGrouptopLocalTime, statusGrouptopLocalTimeIcon, statusGrouptopLocalTimeLine,
          statusGrouptopTvContent, statusGrouptopTvName, titleDivideline, titleSignNameLine,
          titleSignNameText, container);
    }
    // Reached only by a break from the block above; id then holds the first unresolved lookup,
    // which is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
