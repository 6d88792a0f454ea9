package com.zennoria.meeting.zoom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonex.ui.common.CommonListItem;
import com.zennoria.meeting.zoom.R;

/**
 * View binding for the meeting_zoom_act_edit_join layout.
 */
public final class MeetingZoomActEditJoinBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button joinButton;

  @NonNull
  public final EditText meetingNoEdit;

  @NonNull
  public final CommonListItem micSwitch;

  @NonNull
  public final EditText nicknameEdit;

  @NonNull
  public final EditText passwordEdit;

  @NonNull
  public final CommonListItem videoSwitch;

  @NonNull
  public final Button zoomTipButton;

  @NonNull
  public final TextView zoomTipLabel;

  private MeetingZoomActEditJoinBinding(@NonNull FrameLayout rootView,
      @NonNull Button joinButton,
      @NonNull EditText meetingNoEdit,
      @NonNull CommonListItem micSwitch,
      @NonNull EditText nicknameEdit,
      @NonNull EditText passwordEdit,
      @NonNull CommonListItem videoSwitch,
      @NonNull Button zoomTipButton,
      @NonNull TextView zoomTipLabel) {
    this.rootView = rootView;
    this.joinButton = joinButton;
    this.meetingNoEdit = meetingNoEdit;
    this.micSwitch = micSwitch;
    this.nicknameEdit = nicknameEdit;
    this.passwordEdit = passwordEdit;
    this.videoSwitch = videoSwitch;
    this.zoomTipButton = zoomTipButton;
    this.zoomTipLabel = zoomTipLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingZoomActEditJoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingZoomActEditJoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.meeting_zoom_act_edit_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingZoomActEditJoinBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      id = R.id.join_button;
      Button joinButton = ViewBindings.findChildViewById(rootView, id);
      if (joinButton == null) {
        break missingId;
      }

      id = R.id.meeting_no_edit;
      EditText meetingNoEdit = ViewBindings.findChildViewById(rootView, id);
      if (meetingNoEdit == null) {
        break missingId;
      }

      id = R.id.mic_switch;
      CommonListItem micSwitch = ViewBindings.findChildViewById(rootView, id);
      if (micSwitch == null) {
        break missingId;
      }

      id = R.id.nickname_edit;
      EditText nicknameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nicknameEdit == null) {
        break missingId;
      }

      id = R.id.password_edit;
      EditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.video_switch;
      CommonListItem videoSwitch = ViewBindings.findChildViewById(rootView, id);
      if (videoSwitch == null) {
        break missingId;
      }

      id = R.id.zoom_tip_button;
      Button zoomTipButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomTipButton == null) {
        break missingId;
      }

      id = R.id.zoom_tip_label;
      TextView zoomTipLabel = ViewBindings.findChildViewById(rootView, id);
      if (zoomTipLabel == null) {
        break missingId;
      }

      return new MeetingZoomActEditJoinBinding((FrameLayout) rootView, joinButton, meetingNoEdit, micSwitch, nicknameEdit, passwordEdit, videoSwitch, zoomTipButton, zoomTipLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
