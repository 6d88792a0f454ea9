/*
 * Maps the views of the merge layout meeting_ly_phone_icon, which has no root of its own. inflate
 * puts them straight into the given parent and binds that parent, so getRoot returns the parent.
 * bind searches for the icon and text under whatever view it gets.
 */
package com.galvonex.meeting.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonex.common.ui.widget.PressAlphaRoundImageView;
import com.galvonex.meeting.common.R;

/**
 * View binding for the meeting_ly_phone_icon layout (a merge layout: its views go straight into
 * the parent).
 */
public final class MeetingLyPhoneIconBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PressAlphaRoundImageView ivIcon;

  @NonNull
  public final TextView tvText;

  private MeetingLyPhoneIconBinding(@NonNull View rootView,
      @NonNull PressAlphaRoundImageView ivIcon,
      @NonNull TextView tvText) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingLyPhoneIconBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A merge layout needs a parent to inflate into, so a null one is refused here with a named
    // message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent and returns it, which is why bind receives
    // parent.
    inflater.inflate(R.layout.meeting_ly_phone_icon, parent);
    return bind(parent);
  }

  @NonNull
  public static MeetingLyPhoneIconBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      id = R.id.iv_icon;
      PressAlphaRoundImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // rootView is kept uncast, since it is the caller's parent and may be of any type.
      return new MeetingLyPhoneIconBinding(rootView, ivIcon, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
