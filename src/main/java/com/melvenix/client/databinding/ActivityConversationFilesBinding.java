/*
 * Abstract binding for activity_conversation_files that exposes seventeen located views as public
 * final fields and declares no variables. A concrete subclass finds them and passes them to the
 * protected constructor in one fixed order. Callers obtain an instance from the static inflate or
 * bind overloads and then work with the views directly.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

/**
 * Binding of the activity_conversation_files layout.
 */
public abstract class ActivityConversationFilesBinding extends ViewDataBinding {
    /**
     * The only FrameLayout among these fields.
     */
    @NonNull
    public final FrameLayout listContainer;

    @NonNull
    public final TextView confirmButton;

    /**
     * An AppCompatEditText, so text-input APIs are available without a cast.
     */
    @NonNull
    public final AppCompatEditText searchEditText;

    @NonNull
    public final ImageView emptyIcon;

    @NonNull
    public final ImageView searchIcon;

    @NonNull
    public final ImageView selectionArrowIcon;

    @NonNull
    public final LinearLayout bottomBar;

    /**
     * emptyView is a LinearLayout container, and emptyIcon and emptyText are exposed as separate
     * fields.
     */
    @NonNull
    public final LinearLayout emptyView;

    @NonNull
    public final LinearLayout searchContainer;

    @NonNull
    public final LinearLayout selectionButton;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final LinearLayout layoutRoot;

    /**
     * fileList and selectedFileList are separate RecyclerViews, and each needs its own adapter and
     * layout manager before it shows items.
     */
    @NonNull
    public final RecyclerView fileList;

    @NonNull
    public final RecyclerView selectedFileList;

    /**
     * This is the included header's binding rather than a view, and its own fields reach the
     * header views. Its type is in this same package, so no import is needed.
     */
    @NonNull
    public final LayoutAssistantDelegateHeaderBinding titleBar;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final TextView selectionCountText;

    /**
     * Seventeen positional parameters with repeated types (five LinearLayouts, three ImageViews,
     * three TextViews, two RecyclerViews), so a swapped pair compiles and silently crosses fields.
     */
    protected ActivityConversationFilesBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout listContainer,
            TextView confirmButton,
            AppCompatEditText searchEditText,
            ImageView emptyIcon,
            ImageView searchIcon,
            ImageView selectionArrowIcon,
            LinearLayout bottomBar,
            LinearLayout emptyView,
            LinearLayout searchContainer,
            LinearLayout selectionButton,
            ProgressBar progressBar,
            LinearLayout layoutRoot,
            RecyclerView fileList,
            RecyclerView selectedFileList,
            LayoutAssistantDelegateHeaderBinding titleBar,
            TextView emptyText,
            TextView selectionCountText) {
        // Every field is final, so each must be assigned in this constructor after the superclass
        // call.
        super(_bindingComponent, _root, _localFieldCount);
        this.listContainer = listContainer;
        this.confirmButton = confirmButton;
        this.searchEditText = searchEditText;
        this.emptyIcon = emptyIcon;
        this.searchIcon = searchIcon;
        this.selectionArrowIcon = selectionArrowIcon;
        this.bottomBar = bottomBar;
        this.emptyView = emptyView;
        this.searchContainer = searchContainer;
        this.selectionButton = selectionButton;
        this.progressBar = progressBar;
        this.layoutRoot = layoutRoot;
        this.fileList = fileList;
        this.selectedFileList = selectedFileList;
        this.titleBar = titleBar;
        this.emptyText = emptyText;
        this.selectionCountText = selectionCountText;
    }

    @NonNull
    public static ActivityConversationFilesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Fetches the default component, then lets the deprecated overload do the inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActivityConversationFilesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // The layout ID here decides which binding ViewDataBinding returns.
        return ViewDataBinding.<ActivityConversationFilesBinding>inflateInternal(inflater, R.layout.activity_conversation_files, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityConversationFilesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityConversationFilesBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attachment, so the caller places the root view itself.
        return ViewDataBinding.<ActivityConversationFilesBinding>inflateInternal(inflater, R.layout.activity_conversation_files, null, false, component);
    }

    public static ActivityConversationFilesBinding bind(@NonNull View view) {
        // Uses the same default component as the inflate overloads.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a activity_conversation_files layout, or the mapper throws.
     */
    @Deprecated
    public static ActivityConversationFilesBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityConversationFilesBinding) bind(component, view, R.layout.activity_conversation_files);
    }
}
