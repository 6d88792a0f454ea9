package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the fragment_assistant_search layout.
 */
public final class FragmentAssistantSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LayoutAssistantSearchFilterBarBinding layoutSearchFilter;

  @NonNull
  public final RecyclerView rvSearch;

  @NonNull
  public final View tabAll;

  @NonNull
  public final View tabFile;

  @NonNull
  public final View tabTask;

  @NonNull
  public final View titlebar;

  private FragmentAssistantSearchBinding(@NonNull FrameLayout rootView,
      @NonNull EditText etSearch,
      @NonNull LayoutAssistantSearchFilterBarBinding layoutSearchFilter,
      @NonNull RecyclerView rvSearch,
      @NonNull View tabAll,
      @NonNull View tabFile,
      @NonNull View tabTask,
      @NonNull View titlebar) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.layoutSearchFilter = layoutSearchFilter;
    this.rvSearch = rvSearch;
    this.tabAll = tabAll;
    this.tabFile = tabFile;
    this.tabTask = tabTask;
    this.titlebar = titlebar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssistantSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssistantSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_assistant_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssistantSearchBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    missingId: {
      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.layout_search_filter;
      View layoutSearchFilter = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchFilter == null) {
        break missingId;
      }
      LayoutAssistantSearchFilterBarBinding binding_layoutSearchFilter = LayoutAssistantSearchFilterBarBinding.bind(layoutSearchFilter);

      id = R.id.rv_search;
      RecyclerView rvSearch = ViewBindings.findChildViewById(rootView, id);
      if (rvSearch == null) {
        break missingId;
      }

      id = R.id.tab_all;
      View tabAll = ViewBindings.findChildViewById(rootView, id);
      if (tabAll == null) {
        break missingId;
      }

      id = R.id.tab_file;
      View tabFile = ViewBindings.findChildViewById(rootView, id);
      if (tabFile == null) {
        break missingId;
      }

      id = R.id.tab_task;
      View tabTask = ViewBindings.findChildViewById(rootView, id);
      if (tabTask == null) {
        break missingId;
      }

      id = R.id.titlebar;
      View titlebar = ViewBindings.findChildViewById(rootView, id);
      if (titlebar == null) {
        break missingId;
      }

      return new FragmentAssistantSearchBinding((FrameLayout) rootView, etSearch, binding_layoutSearchFilter, rvSearch, tabAll, tabFile, tabTask, titlebar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
