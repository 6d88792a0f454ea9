package com.zennoria.meeting.zoom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonex.ui.common.CommonListItem;
import com.zennoria.meeting.zoom.R;

/**
 * View binding for the meeting_zoom_act_info layout.
 */
public final class MeetingZoomActInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCopyLink;

  @NonNull
  public final Button btnJoin;

  @NonNull
  public final CommonListItem itemHost;

  @NonNull
  public final CommonListItem itemNum;

  @NonNull
  public final CommonListItem itemPwd;

  @NonNull
  public final TextView ivHostKeyTip;

  @NonNull
  public final View layoutHostKey;

  @NonNull
  public final View layoutZoomOnly;

  @NonNull
  public final TextView tvCopyHostKey;

  @NonNull
  public final TextView tvHostKey;

  @NonNull
  public final TextView tvLink;

  private MeetingZoomActInfoBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnCopyLink,
      @NonNull Button btnJoin,
      @NonNull CommonListItem itemHost,
      @NonNull CommonListItem itemNum,
      @NonNull CommonListItem itemPwd,
      @NonNull TextView ivHostKeyTip,
      @NonNull View layoutHostKey,
      @NonNull View layoutZoomOnly,
      @NonNull TextView tvCopyHostKey,
      @NonNull TextView tvHostKey,
      @NonNull TextView tvLink) {
    this.rootView = rootView;
    this.btnCopyLink = btnCopyLink;
    this.btnJoin = btnJoin;
    this.itemHost = itemHost;
    this.itemNum = itemNum;
    this.itemPwd = itemPwd;
    this.ivHostKeyTip = ivHostKeyTip;
    this.layoutHostKey = layoutHostKey;
    this.layoutZoomOnly = layoutZoomOnly;
    this.tvCopyHostKey = tvCopyHostKey;
    this.tvHostKey = tvHostKey;
    this.tvLink = tvLink;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingZoomActInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingZoomActInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.meeting_zoom_act_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingZoomActInfoBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      id = R.id.btn_copy_link;
      Button btnCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyLink == null) {
        break missingId;
      }

      id = R.id.btn_join;
      Button btnJoin = ViewBindings.findChildViewById(rootView, id);
      if (btnJoin == null) {
        break missingId;
      }

      id = R.id.item_host;
      CommonListItem itemHost = ViewBindings.findChildViewById(rootView, id);
      if (itemHost == null) {
        break missingId;
      }

      id = R.id.item_num;
      CommonListItem itemNum = ViewBindings.findChildViewById(rootView, id);
      if (itemNum == null) {
        break missingId;
      }

      id = R.id.item_pwd;
      CommonListItem itemPwd = ViewBindings.findChildViewById(rootView, id);
      if (itemPwd == null) {
        break missingId;
      }

      id = R.id.iv_host_key_tip;
      TextView ivHostKeyTip = ViewBindings.findChildViewById(rootView, id);
      if (ivHostKeyTip == null) {
        break missingId;
      }

      id = R.id.layout_host_key;
      View layoutHostKey = ViewBindings.findChildViewById(rootView, id);
      if (layoutHostKey == null) {
        break missingId;
      }

      id = R.id.layout_zoom_only;
      View layoutZoomOnly = ViewBindings.findChildViewById(rootView, id);
      if (layoutZoomOnly == null) {
        break missingId;
      }

      id = R.id.tv_copy_host_key;
      TextView tvCopyHostKey = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyHostKey == null) {
        break missingId;
      }

      id = R.id.tv_host_key;
      TextView tvHostKey = ViewBindings.findChildViewById(rootView, id);
      if (tvHostKey == null) {
        break missingId;
      }

      id = R.id.tv_link;
      TextView tvLink = ViewBindings.findChildViewById(rootView, id);
      if (tvLink == null) {
        break missingId;
      }

      return new MeetingZoomActInfoBinding((FrameLayout) rootView, btnCopyLink, btnJoin, itemHost, itemNum, itemPwd, ivHostKeyTip, layoutHostKey, layoutZoomOnly, tvCopyHostKey, tvHostKey, tvLink);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
