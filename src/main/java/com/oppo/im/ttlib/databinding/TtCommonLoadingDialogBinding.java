/*
 * Binds the common loading dialog layout, whose LinearLayout root carries a single status
 * TextView. inflate builds the tree from tt_common_loading_dialog, and bind looks up the message
 * view by id, throwing with its resource name when it is missing.
 */
package com.oppo.im.ttlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oppo.im.ttlib.R;

public final class TtCommonLoadingDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView loadingStatusMessage;

  private TtCommonLoadingDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView loadingStatusMessage) {
    this.rootView = rootView;
    this.loadingStatusMessage = loadingStatusMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TtCommonLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TtCommonLoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned root goes to bind; attaching is explicit
    // and fails on a null parent.
    View root = inflater.inflate(R.layout.tt_common_loading_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TtCommonLoadingDialogBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found
    int id;
    missingId: {
      // The same id name is searched as in the progress dialog binding, but only within this
      // root's own tree.
      id = R.id.loading_status_message;
      TextView loadingStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadingStatusMessage == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new TtCommonLoadingDialogBinding((LinearLayout) rootView, loadingStatusMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
