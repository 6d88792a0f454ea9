/*
 * Holds typed references to the views of the expert list layout, with a LinearLayout root. inflate
 * creates the tree from R.layout.fragment_expert_list without attaching it, adds it to the parent
 * only when asked, and then calls bind. bind finds each required child by id in a fixed order and
 * throws a NullPointerException naming the first id that is missing. Otherwise it builds an
 * instance whose public fields are all non-null.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

public final class FragmentExpertListBinding implements ViewBinding {
  /**
   * The top view, returned by getRoot; bind casts the given view to LinearLayout, so a root of
   * another type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnMine;

  @NonNull
  public final EditText etSearch;

  /**
   * Refers to the same object as rootView, since bind takes it from the root itself rather than
   * from a lookup.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final ImageView ivMine;

  @NonNull
  public final ImageView ivSearchIcon;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout layoutSearchBar;

  @NonNull
  public final LinearLayout layoutSearchRow;

  @NonNull
  public final RecyclerView rvExperts;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvMine;

  private FragmentExpertListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnMine,
      @NonNull EditText etSearch, @NonNull LinearLayout layoutRoot, @NonNull ImageView ivEmpty,
      @NonNull ImageView ivMine, @NonNull ImageView ivSearchIcon,
      @NonNull LinearLayout layoutEmpty, @NonNull LinearLayout layoutSearchBar,
      @NonNull LinearLayout layoutSearchRow, @NonNull RecyclerView rvExperts,
      @NonNull TextView tvEmpty, @NonNull TextView tvMine) {
    this.rootView = rootView;
    this.btnMine = btnMine;
    this.etSearch = etSearch;
    this.layoutRoot = layoutRoot;
    this.ivEmpty = ivEmpty;
    this.ivMine = ivMine;
    this.ivSearchIcon = ivSearchIcon;
    this.layoutEmpty = layoutEmpty;
    this.layoutSearchBar = layoutSearchBar;
    this.layoutSearchRow = layoutSearchRow;
    this.rvExperts = rvExperts;
    this.tvEmpty = tvEmpty;
    this.tvMine = tvMine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true the parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentExpertListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view, so root is this layout's own top view
    // rather than the parent, which is what bind expects.
    View root = inflater.inflate(R.layout.fragment_expert_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExpertListBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labelled block with id still holding the id that failed;
    // the return inside is reached only when all eleven lookups succeed.
    missingId: {
      id = R.ViewIds.btnMine;
      LinearLayout btnMine = ViewBindings.findChildViewById(rootView, id);
      if (btnMine == null) {
        break missingId;
      }

      id = R.ViewIds.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      // The root is cast instead of looked up, so its id never goes into id and it can never cause
      // the missing-view error.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.ViewIds.ivEmpty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.ViewIds.ivMine;
      ImageView ivMine = ViewBindings.findChildViewById(rootView, id);
      if (ivMine == null) {
        break missingId;
      }

      id = R.ViewIds.ivSearchIcon;
      ImageView ivSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchIcon == null) {
        break missingId;
      }

      id = R.ViewIds.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.ViewIds.layoutSearchBar;
      LinearLayout layoutSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchBar == null) {
        break missingId;
      }

      id = R.ViewIds.layoutSearchRow;
      LinearLayout layoutSearchRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchRow == null) {
        break missingId;
      }

      id = R.ViewIds.rvExperts;
      RecyclerView rvExperts = ViewBindings.findChildViewById(rootView, id);
      if (rvExperts == null) {
        break missingId;
      }

      id = R.ViewIds.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.ViewIds.tvMine;
      TextView tvMine = ViewBindings.findChildViewById(rootView, id);
      if (tvMine == null) {
        break missingId;
      }

      // rootView goes in both as the root and as layoutRoot; the arguments must keep the
      // constructor's order, because views of the same type swapped by mistake would still
      // compile.
      return new FragmentExpertListBinding((LinearLayout) rootView, btnMine, etSearch, layoutRoot,
          ivEmpty, ivMine, ivSearchIcon, layoutEmpty, layoutSearchBar, layoutSearchRow, rvExperts,
          tvEmpty, tvMine);
    }
    // Reached only through a break. For example, if rvExperts is missing, id holds
    // R.ViewIds.rvExperts after the eight lookups before it succeed, and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
