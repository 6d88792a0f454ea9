/*
 * Binds the loading progress dialog layout: a LinearLayout root with one TextView for the status
 * message. inflate creates the tree, and bind finds the message view by id, throwing a
 * NullPointerException that names the id if the view is absent.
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

public final class LoadingProgressDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView loadingStatusMessage;

  private LoadingProgressDialogBinding(@NonNull LinearLayout rootView,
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
  public static LoadingProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the root itself; attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.loading_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingProgressDialogBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found
    int id;
    missingId: {
      // If this lookup returns null, control leaves the block and loading_status_message is named
      // in the exception.
      id = R.id.loading_status_message;
      TextView loadingStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadingStatusMessage == null) {
        break missingId;
      }

      // A root of any other view type fails the LinearLayout cast with ClassCastException.
      return new LoadingProgressDialogBinding((LinearLayout) rootView, loadingStatusMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
