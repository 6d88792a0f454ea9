/*
 * Handles WebView chrome events for a light app: JS prompts, alerts and confirms, console and
 * progress logging, title changes, full-screen custom views, geolocation prompts and H5 file
 * inputs. A prompt goes first to the JS bridge helper, which must be set before onJsPrompt runs,
 * and only falls back to a dialog. A file input stores its pending WebView callback, then opens
 * the chooser through the shared model. The model reports back through MyChooseListener, which
 * either delivers filtered URIs or cancels the callback. The host must forward onActivityResult
 * and call onDestroy.
 */
package com.galvonex.web.chrome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.melvenix.android.util.ToastUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.OpenFileChooserModel;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.WebViewDialogHelper;
import com.ocrm.im.R;
import com.alnedex.im.permission.PermissionUtils;
import com.galvonex.PermissionUtil.PermissionGroup;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.helper.IJsBridgeHelper;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.ui.IWebContext;
import com.galvonex.web.view.IWebViewProgressListener;
import com.galvonex.web.view.IWebViewTitleChangedListener;

import java.util.List;

public class LightAppWebViewChromeClientAdapter implements ILightAppWebViewChromeClientAdapter {
    private static final String logTag = "LightAppWebViewChromeClientAdapter";

    private IWebViewTitleChangedListener titleChangedListener;
    private OnCustomViewListener customViewListener;
    private IJsBridgeHelper jsBridgeHelper;
    private ViewGroup customViewContainer;
    private IWebContext webContext;
    private IWebViewProgressListener progressListener;
    private String appId;
    private WebViewDialogHelper dialogHelper;
    private View customView;
    private boolean customViewDestroyed = false;
    /**
     * Records whether the content view was visible before a custom view replaced it, so that
     * hideCustomView can restore it.
     */
    private boolean webViewWasVisible = false;

    /**
     * 独立持有的OpenFileChooserModel
     */
    private OpenFileChooserModel fileChooserModel;
    /**
     * Pending callback from openFileChooser. Each entry point clears the other one, so at most one
     * of this and uploadMessageArray waits at a time.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Normalised accept types for the current request. deliverSelectedUris filters against them,
     * and they are cleared on delivery or reset.
     */
    private String[] acceptTypes;
    /**
     * One listener instance for the adapter's lifetime. routeWebInputFileChooser attaches it, and
     * clearFileChooser detaches it.
     */
    private OpenFileChooserModel.OnChooseListener chooseListener = new MyChooseListener();

    /**
     * A null webContext is tolerated, and the chooser model then gets a null activity.
     */
    public LightAppWebViewChromeClientAdapter(IWebContext webContext) {
        this.webContext = webContext;
        this.dialogHelper = new WebViewDialogHelper(webContext);
        Activity act = webContext != null ? webContext.getActivity() : null;
        this.fileChooserModel = new OpenFileChooserModel(act);
    }

    /**
     * 清除 WebView 文件上传的所有状态回调，并移除选择结果的监听
     */
    private void clearFileChooser() {
        resetFileCallbacks();
        if (this.fileChooserModel != null) {
            this.fileChooserModel.setChooseListener(null);
        }
    }

    /**
     * 打开文件选择。 <br/>
     * 委托{@link WebInputFileChooserHelper#openChooser(OpenFileChooserModel, String[], boolean)}选择文件。
     * @param acceptValues H5 form accept type
     * @param multiple 是否允许多选
     */
    private void routeWebInputFileChooser(String[] acceptValues, boolean multiple) {
        // With no live activity the chooser cannot open, so the pending callback is answered with
        // null rather than left waiting.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            YZJLog.warn(logTag, "routeWebInputFileChooser: activity unavailable");
            resetFileCallbacks();
            return;
        }
        // The normalised types are kept for filtering later, while the chooser itself receives the
        // raw accept values.
        this.acceptTypes = WebInputFileChooserHelper.normalizeAccept(acceptValues);
        this.fileChooserModel.setChooseListener(this.chooseListener);
        WebInputFileChooserHelper.openChooser(this.fileChooserModel, acceptValues, multiple);
    }

    public Activity getActivity() {
        return this.webContext != null ? this.webContext.getActivity() : null;
    }

    /**
     * 重置 WebView 文件上传的所有状态回调
     */
    private void resetFileCallbacks() {
        // Answering null tells the page the choice was cancelled. Nulling each field keeps a
        // callback from being answered twice.
        if (uploadMessage != null) {
            Uri nothing = null;
            uploadMessage.onReceiveValue(nothing);
            uploadMessage = null;
        }
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray = null;
        }
        acceptTypes = null;
    }

    /**
     * 选择结果回调
     */
    private class MyChooseListener
            implements OpenFileChooserModel.OnChooseListener {
        @Override
        public void onFilesChosen(List<Uri> uris) {
            deliverSelectedUris(uris);
        }

        @Override
        public void onVideoPermissionDenied() {
            resetFileCallbacks();
        }

        @Override
        public void onChooseCancelled(boolean isVideo) {
            resetFileCallbacks();
        }
    }

    /**
     * 将选择结果回调给 H5，结果为空或类型全部不匹配时回调 null
     */
    private void deliverSelectedUris(List<Uri> isFiles) {
        // An empty result is treated as a cancel.
        if (isFiles == null || isFiles.isEmpty()) {
            YZJLog.warn(logTag, "deliverSelectedUris: empty, deliver cancel");
            resetFileCallbacks();
            return;
        }
        List<Uri> delivered = isFiles;
        // Only when the accept types need the custom chooser are the picks filtered. If none
        // match, the user sees a toast and the request is cancelled. If some match, the user sees
        // the toast but the kept ones are delivered; for example, 3 picked with 1 matching
        // delivers 1.
        if (WebInputFileChooserHelper.needsCustomChooser(this.acceptTypes)) {
            delivered = WebInputFileChooserHelper.filterAcceptedUris(
                    getActivity(), isFiles, this.acceptTypes);
            if (delivered.isEmpty()) {
                YZJLog.warn(logTag, "deliverSelectedUris: accept mismatch, reject all");
                Context context = getActivity();
                if (context != null) {
                    ToastUtils.showShortToastText(context, context.getString(R.string.web_input_file_type_mismatch));
                }
                resetFileCallbacks();
                return;
            }
            if (delivered.size() < isFiles.size()) {
                YZJLog.warn(logTag, "deliverSelectedUris: partial accept mismatch, kept=" + delivered.size());
                Context context = getActivity();
                if (context != null) {
                    ToastUtils.showShortToastText(context, context.getString(R.string.web_input_file_type_mismatch));
                }
            }
        }
        // delivered is non-empty here, so get(0) cannot fail.
        YZJLog.infoWithTag(logTag, "deliverSelectedUris: count=" + delivered.size() + ", first=" + delivered.get(0));
        // Read access is granted to the activity before the URIs reach the page.
        WebInputFileChooserHelper.grantReadPermissions(getActivity(), delivered);

        // openFileChooser() 的回调，使用 uploadMessage
        if (uploadMessage != null) {
            // The single-value callback can carry only the first chosen URI.
            uploadMessage.onReceiveValue(delivered.get(0));
            uploadMessage = null;
        }
        // onShowFileChooser() 的回调，使用 uploadMessageArray
        if (uploadMessageArray != null) {
            Uri[] uriArray = delivered.toArray(new Uri[0]);
            uploadMessageArray.onReceiveValue(uriArray);
            uploadMessageArray = null;
        }
        acceptTypes = null;
    }

    public final boolean onJsPrompt(String message, String defaultValue,
                                    final OnJsPromptResultListener result) {
        YZJLog.infoWithTag(logTag, "onJsPrompt\n" + "message:" + message);
        // 如果JS Bridge处理此message成功，则立即返回
        if (jsBridgeHelper.parse(message)) {
            result.confirm();
            return true;
        }
        // Otherwise a dialog asks the user. Either way true is returned, because the result
        // listener is always answered, now or on dismissal.
        this.dialogHelper.showPrompt(message, defaultValue,
                new WebViewDialogHelper.Result() {
                    @Override
                    public void onResult(boolean isConfirm, String value) {
                        if (isConfirm) {
                            result.confirm(value);
                        } else {
                            result.cancel();
                        }
                    }
                });
        return true;
    }

    public final boolean onConsoleMessage(String log, int line, String sourceID) {
        // Every console line is logged with the app id, and true is returned for each.
        YZJLog.info("nativeweb_console][" + this.appId
                + "]" + log + " -- From line " + line + " of "
                + sourceID);
        return true;
    }

    public final void onProgressChanged(int progress) {
        // Logging is left to the config check. The progress listener is still notified every time.
        WebLogHelper.logByConfig("onProgressChanged = " + progress
                + ",appId = " + this.appId);

        if (null != this.progressListener) {
            this.progressListener.onProgressChanged(progress);
        }
    }

    public final void onReceivedTitle(String title) {
        if (null != this.titleChangedListener) {
            this.titleChangedListener.onTitleChanged(title);
        }
    }

    /**
     * Returns false when there is no live activity or no video parent. Otherwise it returns true,
     * even when no custom view was showing.
     */
    public final boolean hideCustomView() {
        if (this.webContext == null
                || this.webContext.getActivity() == null
                || this.webContext.getActivity().isFinishing()) {
            return false;
        }

        if (webContext.getWebVideoViewParent() == null) {
            return false;
        }

        if (customViewDestroyed) {
            return true;
        }

        if (customView == null) {
            return true;
        }

        if (webContext.getContentView() != null) {
            // Restores the visibility recorded by onShowCustomView, instead of always making the
            // content view visible.
            webContext.getContentView().setVisibility(
                    webViewWasVisible ? View.VISIBLE : View.GONE);
        }

        // customViewContainer is set together with customView in onShowCustomView, so it is
        // non-null here.
        customViewContainer.removeView(customView);
        customView = null;

        if (customViewListener != null) {
            customViewListener.onCustomViewHidden();
        }

        return true;
    }

    /**
     * Unlike hideCustomView, this does not check whether the activity is finishing.
     */
    public final boolean onShowCustomView(final View paramView,
                                          final OnCustomViewListener paramCustomViewCallback) {
        if (this.webContext == null) {
            return false;
        }

        if (this.webContext.getWebVideoViewParent() == null) {
            return false;
        }

        if (customViewDestroyed) {
            return true;
        }

        // While one custom view is showing, a new request is told it was hidden at once, and its
        // view is never added.
        if (customView != null) {
            paramCustomViewCallback.onCustomViewHidden();
            return true;
        }

        // The content view is hidden so that the custom view can fill the video parent. Its
        // earlier visibility is saved first.
        if (webContext.getContentView() != null) {
            boolean isWebViewVisible = webContext.getContentView().getVisibility() == View.VISIBLE;
            webViewWasVisible = isWebViewVisible;
            webContext.getContentView().setVisibility(View.GONE);
        }

        customViewContainer = this.webContext.getWebVideoViewParent();
        customViewContainer.addView(paramView);
        customView = paramView;
        customViewListener = paramCustomViewCallback;
        return true;
    }

    /**
     * The dialog's text value is ignored, and closing it maps to confirm or cancel.
     */
    public final boolean onJsAlert(String message, final OnJsResultListener result) {
        this.dialogHelper.showAlert(message,
                new WebViewDialogHelper.Result() {
                    @Override
                    public void onResult(boolean isConfirm, String value) {
                        if (isConfirm) {
                            result.confirm();
                        } else {
                            result.cancel();
                        }
                    }
                });
        return true;
    }

    public final boolean onJsConfirm(String message, final OnJsResultListener result) {
        this.dialogHelper.showConfirm(message,
                new WebViewDialogHelper.Result() {
                    @Override
                    public void onResult(boolean isConfirm, String value) {
                        if (isConfirm) {
                            result.confirm();
                        } else {
                            result.cancel();
                        }
                    }
                });
        return true;
    }

    /**
     * The callback is not invoked at all if the activity is gone, or if permission is missing
     * while the permission dialog is still showing.
     */
    public final void onGeolocationPermissionsShowPrompt(
            final String origin,
            final OnGeolocationPermissionsListener callback) {
        if (webContext == null
                || webContext.getActivity() == null
                || webContext.getActivity().isFinishing()) {
            return;
        }

        Activity activity = webContext.getActivity();
        String[] locationPermissions = PermissionGroup.locationPermissions;
        boolean hasLocationPermission = PermissionUtil.hasPermissions(activity, locationPermissions);
        // 上次没有权限调用定位桥且权限弹框还未消失时，直接返回
        if (!hasLocationPermission
                && PermissionUtils.getInstance().isDialogShowing()) {
            YZJLog.debug(logTag, "定位失败 上次没有权限调用定位桥,并且弹框还未消失");
            return;
        }

        // The permission request is not awaited: the origin is granted straight after it, without
        // being remembered.
        if (!hasLocationPermission) {
            PermissionUtil.requestPermissions2(webContext.getActivity(),
                    100,
                    locationPermissions);
        }

        callback.invoke(origin, //origin
                true, /* allow */
                false /* remember */);
    }

    public final boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback,
                                           String[] accepts,
                                           int mode) {
        YZJLog.infoWithTag(logTag, "onShowFileChooser: ");
        // The previous array callback is answered with null before it is replaced, so the page
        // waiting on it is released.
        if(this.uploadMessageArray != null){
            this.uploadMessageArray.onReceiveValue(null);
        }
        this.uploadMessageArray = filePathCallback;
        if(this.uploadMessage != null) {
            this.uploadMessage.onReceiveValue(null);
            this.uploadMessage = null;
        }
        // Multiple selection is allowed only for MODE_OPEN_MULTIPLE. Returning true means the
        // callback will be answered later.
        routeWebInputFileChooser(accepts, mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
        return true;
    }

    /**
     * chrome web input file 逻辑
     *
     * @param uploadMsg ValueCallback on which to set the result.
     * @param acceptType accept type of the H5 input.
     */
    public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        YZJLog.infoWithTag(logTag, "openFileChooser: ");
        if(this.uploadMessageArray != null){
            this.uploadMessageArray.onReceiveValue(null);
            this.uploadMessageArray = null;
        }
        this.uploadMessage = uploadMsg;
        // A null or empty accept type becomes a one-element array holding an empty string, so the
        // router never sees null.
        routeWebInputFileChooser(TextUtils.isEmpty(acceptType) ? new String[]{""} : new String[]{acceptType},false);
    }

    @Override
    public void setAppId(String mAppId) {
        this.appId = mAppId;
    }

    @Override
    public void setTitleChangedListener(IWebViewTitleChangedListener listener) {
        this.titleChangedListener = listener;
    }

    @Override
    public void set(IJsBridgeHelper jsBridgeHelper) {
        this.jsBridgeHelper = jsBridgeHelper;
    }

    @Override
    public boolean handleBackPress() {
        // Back is consumed whenever a custom view is showing, even if hideCustomView returns early
        // and leaves it in place.
        if (customView != null) {
            hideCustomView();
            return true;
        }
        return false;
    }

    @Override
    public void setProgressListener(IWebViewProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chooser results arrive only if the host forwards this call. The return value is whatever
        // the model reports.
        return fileChooserModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Dialogs are dismissed first. Then pending file callbacks are cancelled and the listener
        // is detached, so later model results reach no one.
        dialogHelper.dismiss();
        clearFileChooser();
    }

    public interface OnGeolocationPermissionsListener {
        /**
         * Arguments are the origin, whether to allow it, and whether to remember the decision.
         */
        void invoke(String origin, boolean allow, boolean retain);
    }

    public interface OnCustomViewListener {
        void onCustomViewHidden();
    }

    public interface OnJsResultListener {
        void cancel();

        void confirm();
    }

    /**
     * Adds a confirm that carries the text the user entered.
     */
    public interface OnJsPromptResultListener extends OnJsResultListener {
        void confirm(String value);
    }
}
