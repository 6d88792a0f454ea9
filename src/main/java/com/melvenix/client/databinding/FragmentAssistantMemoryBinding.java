/*
 * View binding for the memory layout. inflate builds the tree and hands it to bind, which looks up
 * each required child by id, in a fixed order, and throws with the first missing id's name. The
 * RelativeLayout root is also stored as container, and the header include is bound into its own
 * binding object. After construction the instance only holds references; no state changes.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * container and getRoot return the same RelativeLayout.
 */
public final class FragmentAssistantMemoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout aboutMemoryLayout;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView memoryPolicyText;

  @NonNull
  public final RecyclerView memorySourcesList;

  @NonNull
  public final LayoutAssistantDelegateHeaderBinding titlebar;

  @NonNull
  public final TextView aboutMemoryText;

  private FragmentAssistantMemoryBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout aboutMemoryLayout, @NonNull RelativeLayout container,
      @NonNull TextView memoryPolicyText, @NonNull RecyclerView memorySourcesList,
      @NonNull LayoutAssistantDelegateHeaderBinding titlebar, @NonNull TextView aboutMemoryText) {
    this.rootView = rootView;
    this.aboutMemoryLayout = aboutMemoryLayout;
    this.container = container;
    this.memoryPolicyText = memoryPolicyText;
    this.memorySourcesList = memorySourcesList;
    this.titlebar = titlebar;
    this.aboutMemoryText = aboutMemoryText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssistantMemoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root layout params from the parent
    // without attaching it; the attach happens below only when requested.
    View root = inflater.inflate(R.layout.fragment_assistant_memory, parent, false);
    if (attachToParent) {
      // When attachToParent is true, the parent must be non-null for this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssistantMemoryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception
    int id;
    // A failed lookup breaks out with id still set to the id it searched for, so the exception
    // names the first absent view in this order. For example, a missing memory_policy is reported
    // even if rv_memory_sources is also missing.
    missingId: {
      id = R.ViewIds.layout_about_your_memory;
      // findChildViewById searches below the root only, never the root itself.
      LinearLayout aboutMemoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (aboutMemoryLayout == null) {
        break missingId;
      }

      // The root is used directly, without a lookup. If the root is not a RelativeLayout this cast
      // throws ClassCastException before the remaining lookups run.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.ViewIds.memory_policy;
      TextView memoryPolicyText = ViewBindings.findChildViewById(rootView, id);
      if (memoryPolicyText == null) {
        break missingId;
      }

      id = R.ViewIds.rv_memory_sources;
      RecyclerView memorySourcesList = ViewBindings.findChildViewById(rootView, id);
      if (memorySourcesList == null) {
        break missingId;
      }

      id = R.ViewIds.titlebar;
      View titlebar = ViewBindings.findChildViewById(rootView, id);
      if (titlebar == null) {
        break missingId;
      }
      // The titlebar binding checks its own views and may throw naming its own missing id.
      LayoutAssistantDelegateHeaderBinding binding_header = LayoutAssistantDelegateHeaderBinding.bind(titlebar);

      id = R.ViewIds.tv_about_your_memory;
      TextView aboutMemoryText = ViewBindings.findChildViewById(rootView, id);
      if (aboutMemoryText == null) {
        break missingId;
      }

      // Reached only once the four child lookups and the header binding have all succeeded.
      return new FragmentAssistantMemoryBinding((RelativeLayout) rootView, aboutMemoryLayout,
          container, memoryPolicyText, memorySourcesList, binding_header, aboutMemoryText);
    }
    // Turns the numeric id into its package:type/name form for the message; an id with no resource
    // makes this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
