/*
 * Wraps a FragmentContainerView as a view binding; getRoot returns whatever view the private
 * rootView field holds.
 */
package com.galvonex.core.foundation.databinding;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

public final class SwipeActFragmentContainerBinding implements ViewBinding {
  @NonNull
  private FragmentContainerView rootView;

  @Override
  public @NonNull FragmentContainerView getRoot() {
    return rootView;
  }
}
