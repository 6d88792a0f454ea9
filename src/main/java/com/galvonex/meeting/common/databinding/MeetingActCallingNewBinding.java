/*
 * Maps the meeting_act_calling_new layout to typed fields. inflate inflates the layout detached,
 * adds it to the parent only when asked, and hands the root to bind. bind looks up six child views
 * by id and throws with the resource name of the first one missing. The root must be a
 * FrameLayout, since bind casts it, and the fields are set once from the views found at bind time.
 */
package com.galvonex.meeting.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonex.meeting.common.R;

/**
 * View binding for the meeting_act_calling_new layout.
 */
public final class MeetingActCallingNewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView j;

  @NonNull
  public final ImageView k;

  @NonNull
  public final TextView l;

  @NonNull
  public final TextView m;

  @NonNull
  public final TextView o;

  @NonNull
  public final ViewStub p;

  private MeetingActCallingNewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView j,
      @NonNull ImageView k,
      @NonNull TextView l,
      @NonNull TextView m,
      @NonNull TextView o,
      @NonNull ViewStub p) {
    this.rootView = rootView;
    this.j = j;
    this.k = k;
    this.l = l;
    this.m = m;
    this.o = o;
    this.p = p;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingActCallingNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingActCallingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because inflate would then return the parent
    // instead of the layout's root; the root is added by hand below.
    View root = inflater.inflate(R.layout.meeting_act_calling_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingActCallingNewBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // A miss breaks out of this labeled block to the throw below; reaching the return means all
    // six lookups succeeded.
    missingId: {
      id = R.id.j;
      ImageView j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.k;
      ImageView k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      id = R.id.l;
      TextView l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      id = R.id.m;
      TextView m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
        break missingId;
      }

      id = R.id.o;
      TextView o = ViewBindings.findChildViewById(rootView, id);
      if (o == null) {
        break missingId;
      }

      id = R.id.p;
      // A ViewStub replaces itself in the hierarchy once inflated, so this lookup only succeeds
      // before that.
      ViewStub p = ViewBindings.findChildViewById(rootView, id);
      if (p == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new MeetingActCallingNewBinding((FrameLayout) rootView, j, k, l, m, o, p);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
