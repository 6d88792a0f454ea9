package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;

/**
 * A view binding object that holds references to the views in its corresponding layout
 * file.
 *
 * <p>A binding for v8_group_item.xml.</p>
 *
 * @see ViewBinding
 */
public final class V8GroupItemBinding implements ViewBinding {
  @NonNull
  private final CommonListItem rootItem;

  @NonNull
  public final CommonListItem listItem;

  /**
   * Both fields hold the same view, since the layout's root is itself the list item.
   */
  private V8GroupItemBinding(@NonNull CommonListItem rootItem, @NonNull CommonListItem listItem) {
    this.rootItem = rootItem;
    this.listItem = listItem;
  }

  @Override
  @NonNull
  public CommonListItem getRoot() {
    return rootItem;
  }

  /**
   * Inflates v8_group_item and binds it.
   *
   * @param inflater Inflates the view binding.
   * @param parent Parent passed to the inflater; must not be {@code null} when
   *     {@code attachToParent} is true.
   * @param attachToParent Whether the inflated view is added to {@code parent}.
   * @return A new binding for the inflated view.
   */
  @NonNull
  public static V8GroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand so the binding wraps the item itself.
    // Attaching during inflate would return the parent instead.
    final View root = inflater.inflate(R.layout.v8_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return V8GroupItemBinding.bind(root);
  }

  /**
   * Binds an existing root view, which is itself the list item.
   *
   * @param view The root view of the layout.
   * @return A new binding for the view.
   * @throws NullPointerException If {@code view} is {@code null}.
   */
  @NonNull
  public static V8GroupItemBinding bind(@NonNull View view) {
    if (view == null) {
      throw new NullPointerException("rootView");
    }
      // Throws ClassCastException if the view is not a CommonListItem.
      return new V8GroupItemBinding((CommonListItem) view, (CommonListItem) view);
  }
}
