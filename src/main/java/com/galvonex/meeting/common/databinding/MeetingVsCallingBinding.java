/*
 * Maps the meeting_vs_calling layout to its two child text views. inflate inflates it detached,
 * adds it to the parent only when asked, and passes the root to bind. bind throws with the
 * resource name of the first id not found.
 */
package com.galvonex.meeting.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonex.meeting.common.R;

/**
 * View binding for the meeting_vs_calling layout.
 */
public final class MeetingVsCallingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView j;

  @NonNull
  public final TextView k;

  private MeetingVsCallingBinding(@NonNull FrameLayout rootView, @NonNull TextView j,
      @NonNull TextView k) {
    this.rootView = rootView;
    this.j = j;
    this.k = k;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingVsCallingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingVsCallingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the layout's root as the return value, while a given
    // parent still supplies its layout params.
    View root = inflater.inflate(R.layout.meeting_vs_calling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingVsCallingBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // Each miss breaks to the throw with id left at the missing view, so when both are missing the
    // first is reported.
    missingId: {
      id = R.id.j;
      TextView j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.k;
      TextView k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other view throws
      // ClassCastException.
      return new MeetingVsCallingBinding((FrameLayout) rootView, j, k);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
