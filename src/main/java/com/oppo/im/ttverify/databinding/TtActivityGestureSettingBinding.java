/*
 * Gives typed access to the tt_activity_gesture_setting layout, a FrameLayout root holding the
 * NoPreloadViewPager content_vp. inflate always inflates detached and adds the root itself when
 * asked. bind then looks up content_vp and either builds the binding or throws a
 * NullPointerException naming the missing id.
 */
package com.oppo.im.ttverify.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oppo.im.ttverify.R;
import com.oppo.im.ui.widget.gesture.NoPreloadViewPager;

public final class TtActivityGestureSettingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NoPreloadViewPager contentVp;

  @NonNull
  public static TtActivityGestureSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TtActivityGestureSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tt_activity_gesture_setting, parent, false);
    // Passing attachToParent as true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  private TtActivityGestureSettingBinding(@NonNull FrameLayout rootView,
      @NonNull NoPreloadViewPager contentVp) {
    this.rootView = rootView;
    this.contentVp = contentVp;
  }

  @NonNull
  public static TtActivityGestureSettingBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a missing view break out to the shared error path below, where id
    // names the view that was not found.
    missingId: {
      id = R.id.content_vp;
      NoPreloadViewPager contentVp = ViewBindings.findChildViewById(rootView, id);
      if (contentVp == null) {
        break missingId;
      }

      // The cast requires the given root to be a FrameLayout; any other view type throws
      // ClassCastException.
      return new TtActivityGestureSettingBinding((FrameLayout) rootView, contentVp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
