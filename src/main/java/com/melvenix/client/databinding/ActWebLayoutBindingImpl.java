/*
 * Builds the concrete web screen binding. The constructor maps the inflated hierarchy into a
 * 13-slot array, assigns the slots to base-class fields and attaches the included and stub
 * bindings as children. State lives in one dirty-flag word guarded by this object's lock:
 * invalidateAll and the child-change callbacks set bits, and executeBindings snapshots and clears
 * them. It applies the common background to the frame and web view only on a full invalidation,
 * then runs each child binding, including any inflated stubs. Lifecycle owners and pending-binding
 * checks are forwarded to both included bindings.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActWebLayoutBindingImpl extends ActWebLayoutBinding  {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Thirteen slots for the mapped array; the include record places the refresh and SSL-error
    // layouts inside slot 2, the web frame, and puts their bindings in slots 5 and 6.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(13);
    sIncludes.setIncludes(2, 
            new String[] {"webview_refresh", "webview_ssl_error"},
            new int[] {5, 6},
            new int[] {com.melvenix.client.R.layout.webview_refresh,
                com.melvenix.client.R.layout.webview_ssl_error});
    // These views are found by id rather than by binding tag, each paired with its slot index: the
    // toolbar goes to slot 4 and the others to slots 7 to 12.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.melvenix.client.R.ViewIds.titlebar, 4);
    sViewsWithIds.put(com.melvenix.client.R.ViewIds.web_drawer_view, 7);
    sViewsWithIds.put(com.melvenix.client.R.ViewIds.act_web_progress, 8);
    sViewsWithIds.put(com.melvenix.client.R.ViewIds.act_web_vs_bottom, 9);
    sViewsWithIds.put(com.melvenix.client.R.ViewIds.act_web_vs_debug, 10);
    sViewsWithIds.put(com.melvenix.client.R.ViewIds.loading_relative_ll, 11);
    sViewsWithIds.put(com.melvenix.client.R.ViewIds.loading_lottie_web, 12);
  }
  @NonNull
  private final android.widget.FrameLayout rootFrame;
  /**
   * Bit 0x1 means the refresh binding changed, 0x2 the SSL-error binding changed and 0x4 a full
   * invalidation; every bit starts set until the constructor's invalidateAll replaces the value
   * with 0x4.
   */
  private long mDirtyFlags = -1L;

  public ActWebLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private ActWebLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 2 gives ids 0 and 1, which onFieldChange maps to the two included
    // bindings; the toolbar is bound only when slot 4 holds a view, and null is passed otherwise.
    super(bindingComponent, root, 2
        , (android.widget.FrameLayout) bindings[2]
        , (android.widget.ProgressBar) bindings[8]
        , (com.melvenix.client.databinding.WebviewRefreshBinding) bindings[5]
        , (com.galvonex.web.ui.SystemStatusRelativeLayout) bindings[1]
        , (com.melvenix.client.databinding.WebviewSslErrorBinding) bindings[6]
        , (com.galvonex.web.view.SampleWebView) bindings[3]
        , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[9])
        , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[10])
        , (com.airbnb.lottie.LottieAnimationView) bindings[12]
        , (android.widget.RelativeLayout) bindings[11]
        , bindings[4] != null ? com.galvonex.core.foundation.databinding.ToolbarBinding.bind((android.view.View) bindings[4]) : null
        , (android.view.View) bindings[7]
        );
    // Binding tags are needed only while mapBindings resolves the views, so they are cleared once
    // the slots are assigned; setContainedBinding links each included binding to this parent.
    this.webFrame.setTag(null);
    setContainedBinding(this.webviewRefresh);
    this.systemStatusLayout.setTag(null);
    setContainedBinding(this.webviewSslError);
    this.webView.setTag(null);
    // Linking the stubs to this binding gives whatever layout they later inflate a binding with
    // this one as its parent.
    this.bottomStub.setContainingBinding(this);
    this.debugStub.setContainingBinding(this);
    this.rootFrame = (android.widget.FrameLayout) bindings[0];
    this.rootFrame.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 4L;
    }
    webviewRefresh.invalidateAll();
    webviewSslError.invalidateAll();
    requestRebind();
  }

  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (webviewRefresh.hasPendingBindings()) {
        return true;
    }
    if (webviewSslError.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  /**
   * Accepts any id, stores nothing and reports the variable as set.
   */
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    webviewRefresh.setLifecycleOwner(lifecycleOwner);
    webviewSslError.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeWebviewRefresh((com.melvenix.client.databinding.WebviewRefreshBinding) object, fieldId);
      case 1 :
        return onChangeSslError((com.melvenix.client.databinding.WebviewSslErrorBinding) object, fieldId);
    }
    return false;
  }
  // field id 0 stands for a change of all properties
  private boolean onChangeWebviewRefresh(com.melvenix.client.databinding.WebviewRefreshBinding WebviewRefresh, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeSslError(com.melvenix.client.databinding.WebviewSslErrorBinding SslError, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Only a full invalidation sets 0x4. For example, after a refresh-binding change the snapshot
    // is 0x1, and 0x1 & 0x4 is 0, so the backgrounds are skipped while the children below still
    // run.
    if ((dirtyFlags & 0x4L) != 0) {
      com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.webFrame, com.melvenix.client.R.color.background_common_1);
      com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.webView, com.melvenix.client.R.color.background_common_1);
    }
    executeBindingsOn(webviewRefresh);
    executeBindingsOn(webviewSslError);
    // A stub has a binding only once it has been inflated, so stubs that were never inflated are
    // skipped.
    if (bottomStub.getBinding() != null) {
      executeBindingsOn(bottomStub.getBinding());
    }
    if (debugStub.getBinding() != null) {
      executeBindingsOn(debugStub.getBinding());
    }
  }
}
