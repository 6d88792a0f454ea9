/*
 * Holds direct references to the views of dialog_voice_record_fullscreen, without any data
 * binding. Either inflate overload inflates the layout detached, adds it to the parent by hand
 * when asked, and passes the tree to bind. bind looks up each required child by id in a fixed
 * order; at the first one that is absent it stops and throws with that id's resource name, and
 * only when every lookup succeeds does it call the private constructor. The result is immutable:
 * every field is final and set once, and getRoot returns the FrameLayout the tree was bound from.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonex.voiceassistant.wigdet.VoiceCancelButtonView;
import com.galvonex.voiceassistant.wigdet.VoiceEditButtonView;
import com.galvonex.voiceassistant.wigdet.VoiceWaveView;
import com.melvenix.client.R;

/**
 * View binding for the dialog_voice_record_fullscreen layout.
 */
public final class DialogVoiceRecordFullscreenBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose override narrows the View that ViewBinding
   * declares to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VoiceCancelButtonView cancelButton;

  @NonNull
  public final TextView cancelHintText;

  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final ConstraintLayout cancelLayout;

  @NonNull
  public final ConstraintLayout closeLayout;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final TextView confirmTextView;

  @NonNull
  public final VoiceEditButtonView editButton;

  @NonNull
  public final TextView editHintText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final LinearLayout idleLayout;

  @NonNull
  public final EditText inputEditText;

  @NonNull
  public final ImageView micIcon;

  @NonNull
  public final TextView noTextHintText;

  @NonNull
  public final VoiceWaveView primaryWaveView;

  @NonNull
  public final VoiceWaveView secondaryWaveView;

  @NonNull
  public final RelativeLayout sendButtonLayout;

  @NonNull
  public final TextView sendButtonText;

  @NonNull
  public final TextView sendTextView;

  @NonNull
  public final TextView shutdownTimeText;

  @NonNull
  public final LinearLayout speechHintLayout;

  @NonNull
  public final RelativeLayout textBackgroundLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Typed as plain View, so whatever view class carries this id is accepted.
   */
  @NonNull
  public final View voiceRecordingDialogMain;

  /**
   * Only bind calls this, and only after every lookup returned non-null, so no field ends up null.
   */
  private DialogVoiceRecordFullscreenBinding(@NonNull FrameLayout rootView,
      @NonNull VoiceCancelButtonView cancelButton,
      @NonNull TextView cancelHintText,
      @NonNull ImageView cancelIcon,
      @NonNull ConstraintLayout cancelLayout,
      @NonNull ConstraintLayout closeLayout,
      @NonNull TextView confirmButton,
      @NonNull TextView confirmTextView,
      @NonNull VoiceEditButtonView editButton,
      @NonNull TextView editHintText,
      @NonNull TextView hintText,
      @NonNull LinearLayout idleLayout,
      @NonNull EditText inputEditText,
      @NonNull ImageView micIcon,
      @NonNull TextView noTextHintText,
      @NonNull VoiceWaveView primaryWaveView,
      @NonNull VoiceWaveView secondaryWaveView,
      @NonNull RelativeLayout sendButtonLayout,
      @NonNull TextView sendButtonText,
      @NonNull TextView sendTextView,
      @NonNull TextView shutdownTimeText,
      @NonNull LinearLayout speechHintLayout,
      @NonNull RelativeLayout textBackgroundLayout,
      @NonNull TextView titleText,
      @NonNull View voiceRecordingDialogMain) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.cancelHintText = cancelHintText;
    this.cancelIcon = cancelIcon;
    this.cancelLayout = cancelLayout;
    this.closeLayout = closeLayout;
    this.confirmButton = confirmButton;
    this.confirmTextView = confirmTextView;
    this.editButton = editButton;
    this.editHintText = editHintText;
    this.hintText = hintText;
    this.idleLayout = idleLayout;
    this.inputEditText = inputEditText;
    this.micIcon = micIcon;
    this.noTextHintText = noTextHintText;
    this.primaryWaveView = primaryWaveView;
    this.secondaryWaveView = secondaryWaveView;
    this.sendButtonLayout = sendButtonLayout;
    this.sendButtonText = sendButtonText;
    this.sendTextView = sendTextView;
    this.shutdownTimeText = shutdownTimeText;
    this.speechHintLayout = speechHintLayout;
    this.textBackgroundLayout = textBackgroundLayout;
    this.titleText = titleText;
    this.voiceRecordingDialogMain = voiceRecordingDialogMain;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVoiceRecordFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and the root element's layout parameters
    // are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVoiceRecordFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout parameters only and attaching happens separately below, so
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_voice_record_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing view throws with the tree already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static DialogVoiceRecordFullscreenBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and landing on the
    // throw below.
    missingId: {
      // Lookups run in this order, so when several views are absent only the first one reached
      // here is named in the exception.
      id = R.id.cancel_button;
      // findChildViewById searches below rootView and casts its result to the declared type, so a
      // view of another class under this id throws ClassCastException instead of being reported as
      // missing.
      VoiceCancelButtonView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancel_hint_text;
      TextView cancelHintText = ViewBindings.findChildViewById(rootView, id);
      if (cancelHintText == null) {
        break missingId;
      }

      id = R.id.cancel_icon;
      ImageView cancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.id.cancel_layout;
      ConstraintLayout cancelLayout = ViewBindings.findChildViewById(rootView, id);
      if (cancelLayout == null) {
        break missingId;
      }

      id = R.id.close_layout;
      ConstraintLayout closeLayout = ViewBindings.findChildViewById(rootView, id);
      if (closeLayout == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.confirm_text_view;
      TextView confirmTextView = ViewBindings.findChildViewById(rootView, id);
      if (confirmTextView == null) {
        break missingId;
      }

      id = R.id.edit_button;
      VoiceEditButtonView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.edit_hint_text;
      TextView editHintText = ViewBindings.findChildViewById(rootView, id);
      if (editHintText == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.idle_layout;
      LinearLayout idleLayout = ViewBindings.findChildViewById(rootView, id);
      if (idleLayout == null) {
        break missingId;
      }

      id = R.id.input_edit_text;
      EditText inputEditText = ViewBindings.findChildViewById(rootView, id);
      if (inputEditText == null) {
        break missingId;
      }

      id = R.id.mic_icon;
      ImageView micIcon = ViewBindings.findChildViewById(rootView, id);
      if (micIcon == null) {
        break missingId;
      }

      id = R.id.no_text_hint_text;
      TextView noTextHintText = ViewBindings.findChildViewById(rootView, id);
      if (noTextHintText == null) {
        break missingId;
      }

      id = R.id.primary_wave_view;
      // The two wave views are looked up separately, and both must be present.
      VoiceWaveView primaryWaveView = ViewBindings.findChildViewById(rootView, id);
      if (primaryWaveView == null) {
        break missingId;
      }

      id = R.id.secondary_wave_view;
      VoiceWaveView secondaryWaveView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryWaveView == null) {
        break missingId;
      }

      id = R.id.send_button_layout;
      RelativeLayout sendButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendButtonLayout == null) {
        break missingId;
      }

      id = R.id.send_button_text;
      TextView sendButtonText = ViewBindings.findChildViewById(rootView, id);
      if (sendButtonText == null) {
        break missingId;
      }

      id = R.id.send_text_view;
      TextView sendTextView = ViewBindings.findChildViewById(rootView, id);
      if (sendTextView == null) {
        break missingId;
      }

      id = R.id.shutdown_time_text;
      TextView shutdownTimeText = ViewBindings.findChildViewById(rootView, id);
      if (shutdownTimeText == null) {
        break missingId;
      }

      id = R.id.speech_hint_layout;
      LinearLayout speechHintLayout = ViewBindings.findChildViewById(rootView, id);
      if (speechHintLayout == null) {
        break missingId;
      }

      id = R.id.text_background_layout;
      RelativeLayout textBackgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (textBackgroundLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.voice_recording_dialog_main;
      // Assigned to a plain View variable, so unlike most lookups here this one can fail only by
      // being absent.
      View voiceRecordingDialogMain = ViewBindings.findChildViewById(rootView, id);
      if (voiceRecordingDialogMain == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a FrameLayout; any other root class fails
      // here with ClassCastException even after all lookups succeeded.
      return new DialogVoiceRecordFullscreenBinding((FrameLayout) rootView, cancelButton, cancelHintText, cancelIcon, cancelLayout, closeLayout, confirmButton, confirmTextView, editButton, editHintText, hintText, idleLayout, inputEditText, micIcon, noTextHintText, primaryWaveView, secondaryWaveView, sendButtonLayout, sendButtonText, sendTextView, shutdownTimeText, speechHintLayout, textBackgroundLayout, titleText, voiceRecordingDialogMain);
    }
    // getResourceName gives the full package:type/entry form of the id, so the message reads like
    // Missing required view with ID: <package>:id/mic_icon.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means bind either yields a complete binding or fails.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
