/*
 * Binds the frequent-items section: a LinearLayout root holding title, edit and drag-hint texts, a
 * divider tip and two NonScrollableRecyclerView lists, one top and one bottom. inflate creates the
 * tree from the layout resource and passes it to bind. bind resolves nine children by id and
 * constructs the binding only when every one is present. Callers then reach the views through
 * final public fields and the root through getRoot.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;
import com.galvonex.newWorkbench.widget.NonScrollableRecyclerView;

public final class LayoutAllListFrequentSectionBinding implements ViewBinding {
  /**
   * Root of the section, reachable only through getRoot; bind casts rootView into it without
   * searching.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout breviaryLayout;

  @NonNull
  public final LinearLayout dividerTipsLayout;

  @NonNull
  public final TextView dividerTipsTextView;

  /**
   * Typed as NonScrollableRecyclerView so callers get that type without a cast. Because lookups
   * follow alphabetical field order, bind resolves this bottom list before the top one.
   */
  @NonNull
  public final NonScrollableRecyclerView frequentBottomRecyclerView;

  @NonNull
  public final LinearLayout frequentContentLayout;

  @NonNull
  public final TextView frequentDragHintTextView;

  @NonNull
  public final TextView frequentEditTextView;

  @NonNull
  public final TextView frequentTitleTextView;

  @NonNull
  public final NonScrollableRecyclerView frequentTopRecyclerView;

  /**
   * Private; takes the views in field order, and only bind calls it, once all lookups have
   * succeeded.
   */
  private LayoutAllListFrequentSectionBinding(@NonNull LinearLayout root,
      @NonNull LinearLayout breviaryLayout, @NonNull LinearLayout dividerTipsLayout,
      @NonNull TextView dividerTipsTextView,
      @NonNull NonScrollableRecyclerView frequentBottomRecyclerView,
      @NonNull LinearLayout frequentContentLayout, @NonNull TextView frequentDragHintTextView,
      @NonNull TextView frequentEditTextView, @NonNull TextView frequentTitleTextView,
      @NonNull NonScrollableRecyclerView frequentTopRecyclerView) {
    this.root = root;
    this.breviaryLayout = breviaryLayout;
    this.dividerTipsLayout = dividerTipsLayout;
    this.dividerTipsTextView = dividerTipsTextView;
    this.frequentBottomRecyclerView = frequentBottomRecyclerView;
    this.frequentContentLayout = frequentContentLayout;
    this.frequentDragHintTextView = frequentDragHintTextView;
    this.frequentEditTextView = frequentEditTextView;
    this.frequentTitleTextView = frequentTitleTextView;
    this.frequentTopRecyclerView = frequentTopRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates without attaching and then adds the result to parent itself, so bind receives the
   * section's own LinearLayout rather than parent. Passing parent while not attaching still lets
   * the inflater build layout params from it. With attachToParent true, a null parent throws
   * NullPointerException at addView.
   */
  @NonNull
  public static LayoutAllListFrequentSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_all_list_frequent_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id first and then searches rootView; a null result jumps past the constructor
   * with id naming that view. For example, a layout missing both dividerTipsTextView and
   * frequentTitleTextView is reported as missing dividerTipsTextView, because it comes first
   * alphabetically.
   */
  @NonNull
  public static LayoutAllListFrequentSectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.ViewIds.breviaryLayout;
      LinearLayout breviaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (breviaryLayout == null) {
        break missingId;
      }

      id = R.ViewIds.dividerTipsLayout;
      LinearLayout dividerTipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (dividerTipsLayout == null) {
        break missingId;
      }

      id = R.ViewIds.dividerTipsTextView;
      TextView dividerTipsTextView = ViewBindings.findChildViewById(rootView, id);
      if (dividerTipsTextView == null) {
        break missingId;
      }

      id = R.ViewIds.frequentBottomRecyclerView;
      NonScrollableRecyclerView frequentBottomRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (frequentBottomRecyclerView == null) {
        break missingId;
      }

      id = R.ViewIds.frequentContentLayout;
      LinearLayout frequentContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (frequentContentLayout == null) {
        break missingId;
      }

      id = R.ViewIds.frequentDragHintTextView;
      TextView frequentDragHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (frequentDragHintTextView == null) {
        break missingId;
      }

      id = R.ViewIds.frequentEditTextView;
      TextView frequentEditTextView = ViewBindings.findChildViewById(rootView, id);
      if (frequentEditTextView == null) {
        break missingId;
      }

      id = R.ViewIds.frequentTitleTextView;
      TextView frequentTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (frequentTitleTextView == null) {
        break missingId;
      }

      id = R.ViewIds.frequentTopRecyclerView;
      NonScrollableRecyclerView frequentTopRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (frequentTopRecyclerView == null) {
        break missingId;
      }

      // Reached only when all nine children are found. A rootView that is not a LinearLayout fails
      // here with ClassCastException, after the lookups rather than before them.
      return new LayoutAllListFrequentSectionBinding((LinearLayout) rootView, breviaryLayout,
          dividerTipsLayout, dividerTipsTextView, frequentBottomRecyclerView, frequentContentLayout,
          frequentDragHintTextView, frequentEditTextView, frequentTitleTextView,
          frequentTopRecyclerView);
    }
    // Builds the message from the resource name of the failed id; when only the top list is
    // absent, that name is the one for frequentTopRecyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
