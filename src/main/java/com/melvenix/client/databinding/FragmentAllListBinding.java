/*
 * Finds the views of the fragment_all_list layout once and keeps them in final fields, so callers
 * reach them without further lookups. Both inflate overloads inflate the layout and pass its root
 * to bind. bind looks up each required child by id in a fixed order and stops at the first one
 * that is absent. The included fold toolbar is wrapped in its own LayoutAllListFoldToolbarBinding
 * rather than kept as a bare view.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvonex.newWorkbench.widget.FrequentSectionWidget;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.melvenix.client.R;

/**
 * View binding for the fragment_all_list layout.
 */
public final class FragmentAllListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView allListTitleTextView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TabLayout categoryTabLayout;

  @NonNull
  public final RecyclerView contentRecyclerView;

  @NonNull
  public final TextView emptyTextView;

  /**
   * This is a binding for the included layout, not a view; its root is the view found under the
   * fold_toolbar id.
   */
  @NonNull
  public final LayoutAllListFoldToolbarBinding foldToolbar;

  @NonNull
  public final FrequentSectionWidget frequentSection;

  /**
   * Private, so bind is the only way in, and every field holds a view that bind has already found.
   */
  private FragmentAllListBinding(@NonNull FrameLayout rootView,
      @NonNull TextView allListTitleTextView, @NonNull AppBarLayout appBarLayout,
      @NonNull TabLayout categoryTabLayout, @NonNull RecyclerView contentRecyclerView,
      @NonNull TextView emptyTextView, @NonNull LayoutAllListFoldToolbarBinding foldToolbar,
      @NonNull FrequentSectionWidget frequentSection) {
    this.rootView = rootView;
    this.allListTitleTextView = allListTitleTextView;
    this.appBarLayout = appBarLayout;
    this.categoryTabLayout = categoryTabLayout;
    this.contentRecyclerView = contentRecyclerView;
    this.emptyTextView = emptyTextView;
    this.foldToolbar = foldToolbar;
    this.frequentSection = frequentSection;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view is not attached and gets no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding the view afterwards makes root the layout's own view; an
    // attached inflate would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_all_list, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllListBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // Each failed lookup breaks out of this block to the throw below; the return inside the block
    // runs only when every view is found.
    missingId: {
      id = R.id.all_list_title_text_view;
      TextView allListTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (allListTitleTextView == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.category_tab_layout;
      TabLayout categoryTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryTabLayout == null) {
        break missingId;
      }

      id = R.id.content_recycler_view;
      RecyclerView contentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (contentRecyclerView == null) {
        break missingId;
      }

      id = R.id.empty_text_view;
      TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.fold_toolbar;
      // Kept as a plain View because the included layout is bound by its own binding class just
      // below.
      View foldToolbar = ViewBindings.findChildViewById(rootView, id);
      if (foldToolbar == null) {
        break missingId;
      }
      LayoutAllListFoldToolbarBinding binding_foldToolbar =
          LayoutAllListFoldToolbarBinding.bind(foldToolbar);

      id = R.id.frequent_section;
      FrequentSectionWidget frequentSection = ViewBindings.findChildViewById(rootView, id);
      if (frequentSection == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentAllListBinding((FrameLayout) rootView, allListTitleTextView,
          appBarLayout, categoryTabLayout, contentRecyclerView, emptyTextView,
          binding_foldToolbar, frequentSection);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message, so a
    // missing empty text view is reported with a name ending in id/empty_text_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
