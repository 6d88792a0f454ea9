/*
 * Binds the fragment_assistant_search layout with plain view binding, not data binding, so no
 * rebind cycle or dirty state is involved. inflate creates the hierarchy and passes its root to
 * bind, which looks up each required child by id in a fixed order inside a labelled block. The
 * first lookup that returns null breaks out of the block, and the id left in the local variable
 * names the missing view in the thrown exception. The filter bar and the search header are wrapped
 * in their own bindings before the instance is built, and the private constructor only stores what
 * bind found.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the fragment_assistant_search layout (global, in-task and task-hits search).
 */
public final class FragmentAssistantSearchBinding implements ViewBinding {
  /**
   * Private and reached through getRoot(), which returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final EditText etSearch;
  @NonNull
  public final ImageView ivClear;
  @NonNull
  public final LinearLayout searchBarContainer;
  /**
   * Nested binding for the filter bar, built in bind from the view found under
   * R.id.layout_search_filter.
   */
  @NonNull
  public final LayoutAssistantSearchFilterBarBinding layoutSearchFilter;
  @NonNull
  public final RecyclerView rvSearch;
  @NonNull
  public final TextView tabAll;
  @NonNull
  public final TextView tabFile;
  @NonNull
  public final TextView tabTask;
  /**
   * Typed as plain View, so callers needing a specific widget type must cast it themselves.
   */
  @NonNull
  public final View titlebar;
  @NonNull
  public final LinearLayout emptyLayout;
  @NonNull
  public final ImageView ivEmpty;
  @NonNull
  public final TextView tvEmpty;
  /**
   * hintView, emptyView and loadingView are plain Views; the layout decides what each one shows.
   */
  @NonNull
  public final View hintView;
  @NonNull
  public final View emptyView;
  @NonNull
  public final View loadingView;
  /**
   * Nested binding for the header, built in bind from the view found under R.id.search_header.
   */
  @NonNull
  public final ItemAssistantSearchHeaderBinding searchHeader;
  private FragmentAssistantSearchBinding(@NonNull FrameLayout rootView,
      @NonNull EditText etSearch,
      @NonNull ImageView ivClear,
      @NonNull LinearLayout searchBarContainer,
      @NonNull LayoutAssistantSearchFilterBarBinding layoutSearchFilter,
      @NonNull RecyclerView rvSearch,
      @NonNull TextView tabAll,
      @NonNull TextView tabFile,
      @NonNull TextView tabTask,
      @NonNull View titlebar,
      @NonNull LinearLayout emptyLayout,
      @NonNull ImageView ivEmpty,
      @NonNull TextView tvEmpty,
      @NonNull View hintView,
      @NonNull View emptyView,
      @NonNull View loadingView,
      @NonNull ItemAssistantSearchHeaderBinding searchHeader) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivClear = ivClear;
    this.searchBarContainer = searchBarContainer;
    this.layoutSearchFilter = layoutSearchFilter;
    this.rvSearch = rvSearch;
    this.tabAll = tabAll;
    this.tabFile = tabFile;
    this.tabTask = tabTask;
    this.titlebar = titlebar;
    this.emptyLayout = emptyLayout;
    this.ivEmpty = ivEmpty;
    this.tvEmpty = tvEmpty;
    this.hintView = hintView;
    this.emptyView = emptyView;
    this.loadingView = loadingView;
    this.searchHeader = searchHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the root stored at construction, the view passed to bind.
    return rootView;
  }

  @NonNull
  public static FragmentAssistantSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and not attached, so the caller adds getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssistantSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view by hand below, so the returned root is
    // the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.fragment_assistant_search, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it.
      parent.addView(root);
    }
    // bind checks every required child, so a layout missing one fails here rather than on first
    // use.
    return bind(root);
  }

  @NonNull
  public static FragmentAssistantSearchBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // Each break leaves the block with id still holding the id that was just looked up.
    missingId: {
      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.search_bar_container;
      LinearLayout searchBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchBarContainer == null) {
        break missingId;
      }

      id = R.id.layout_search_filter;
      // Found as a plain View, then wrapped in its own binding once the null check has passed.
      View layoutSearchFilter = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchFilter == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind is never handed null.
      LayoutAssistantSearchFilterBarBinding binding_layoutSearchFilter = LayoutAssistantSearchFilterBarBinding.bind(layoutSearchFilter);

      id = R.id.rv_search;
      // Lookups run in field order; if two views are missing, only the first one looked up is
      // reported.
      RecyclerView rvSearch = ViewBindings.findChildViewById(rootView, id);
      if (rvSearch == null) {
        break missingId;
      }

      id = R.id.tab_all;
      TextView tabAll = ViewBindings.findChildViewById(rootView, id);
      if (tabAll == null) {
        break missingId;
      }

      id = R.id.tab_file;
      TextView tabFile = ViewBindings.findChildViewById(rootView, id);
      if (tabFile == null) {
        break missingId;
      }

      id = R.id.tab_task;
      TextView tabTask = ViewBindings.findChildViewById(rootView, id);
      if (tabTask == null) {
        break missingId;
      }

      id = R.id.titlebar;
      // Found as a plain View and stored without a cast to a narrower type.
      View titlebar = ViewBindings.findChildViewById(rootView, id);
      if (titlebar == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.hint_view;
      View hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.search_header;
      // The last required lookup; reaching the constructor means all sixteen children were found.
      View searchHeader = ViewBindings.findChildViewById(rootView, id);
      if (searchHeader == null) {
        break missingId;
      }
      ItemAssistantSearchHeaderBinding binding_searchHeader = ItemAssistantSearchHeaderBinding.bind(searchHeader);

      // The cast assumes the layout's root is a FrameLayout.
      return new FragmentAssistantSearchBinding((FrameLayout) rootView, etSearch, ivClear, searchBarContainer, binding_layoutSearchFilter, rvSearch, tabAll, tabFile, tabTask, titlebar, emptyLayout, ivEmpty, tvEmpty, hintView, emptyView, loadingView, binding_searchHeader);
    }
    // Reached only through a break. For example, if tv_empty is absent, every lookup before it
    // succeeds, id holds R.id.tv_empty, and its full resource name, in the form
    // package:id/tv_empty, is put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The prefix and the resource name are joined into the exception message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
