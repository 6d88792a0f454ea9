/*
 * Binds a search filter bar: a LinearLayout root with four text views for file type, label, reset
 * and time. bind looks them up by snake_case resource ids while exposing camelCase fields. It
 * constructs the binding only after all four are found, and otherwise reports the first missing
 * id.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

public final class LayoutAssistantSearchFilterBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView tvFilterFileType;

  @NonNull
  public final TextView tvFilterLabel;

  @NonNull
  public final TextView tvFilterReset;

  @NonNull
  public final TextView tvFilterTime;

  private LayoutAssistantSearchFilterBarBinding(@NonNull LinearLayout root,
      @NonNull TextView tvFilterFileType, @NonNull TextView tvFilterLabel,
      @NonNull TextView tvFilterReset, @NonNull TextView tvFilterTime) {
    this.root = root;
    this.tvFilterFileType = tvFilterFileType;
    this.tvFilterLabel = tvFilterLabel;
    this.tvFilterReset = tvFilterReset;
    this.tvFilterTime = tvFilterTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Lookups run in the order file type, label, reset, time, so a bar missing both label and time
   * reports tv_filter_label. The root cast happens only in the constructor call, so a wrong root
   * type shows up as ClassCastException after all lookups pass.
   */
  @NonNull
  public static LayoutAssistantSearchFilterBarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.ViewIds.tv_filter_file_type;
      TextView tvFilterFileType = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterFileType == null) {
        break missingId;
      }

      id = R.ViewIds.tv_filter_label;
      TextView tvFilterLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterLabel == null) {
        break missingId;
      }

      id = R.ViewIds.tv_filter_reset;
      TextView tvFilterReset = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterReset == null) {
        break missingId;
      }

      id = R.ViewIds.tv_filter_time;
      TextView tvFilterTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterTime == null) {
        break missingId;
      }

      return new LayoutAssistantSearchFilterBarBinding((LinearLayout) rootView, tvFilterFileType,
          tvFilterLabel, tvFilterReset, tvFilterTime);
    }
    // getResourceName gives the full resource name, so the message shows the snake_case id rather
    // than the field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
