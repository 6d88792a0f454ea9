/*
 * Sets up and loads a mini-app package through WebAppManager. setPageInfo builds MiniAppData from
 * the app id, pid and URL, and creates a MiniAppFlow bound to the web control's flow listener.
 * load passes both to setupMiniApp, but only when isReady is true. MiniAppFlow handles the setup
 * callbacks. When an item is available, it updates the progress and title UI on the main thread,
 * unzips the package in the background, and reports the item and its index URL to the listener. On
 * errors it shows a toast and finishes the host activity; on an update start it shows a dialog
 * whose button applies the update.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.melvenix.android.base.BaseFragment;
import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.IAppWindow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.ISetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.WebAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.IAppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IMtpMiniAppNavigationBar;
import com.ocrm.im.R;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.helper.UnZipUtils;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.miniapp.data.MiniAppData;
import com.galvonex.web.ui.AbsWebAppHelper;
import com.galvonex.web.ui.WebHelper;
import com.galvonex.web.view.IWebControl;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MiniAppHybridAppHelper extends AbsWebAppHelper {

    private ISetupFlow setupFlow;
    private MiniAppData appData;
    private String pid;

    public MiniAppHybridAppHelper(Activity aty, BaseFragment fragment
            , IWebControl web, ITitleControl titleControl, IProgressControl progressControl, IFailControl failControl) {
        super(aty, fragment, web, titleControl, progressControl, failControl);
    }

    /**
     * Must be called before setPageInfo, which copies pid into the app data.
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void setDelay(long delay) {
    }

    /**
     * Builds the app data first, then runs the base setup, then creates the setup flow, which
     * needs the web control's flow listener.
     */
    @Override
    public void setPageInfo(String appId, String url) {
        appData = new MiniAppData();
        appData.init(appId, pid, url);
        super.setPageInfo(appId, url);
        setupFlow = new MiniAppFlow(webControl.getFlowListener(), url);
    }

    @Override
    public void setTimeOutHandler(WebHelper.TimeOutHandler handler) {

    }

    @Override
    public void load() {
        // When the helper is not ready, load does nothing.
        if (isReady()) {
            WebAppManager.getInstance().setupMiniApp(appData, setupFlow);
        }
    }

    private class MiniAppFlow extends DefaultSetupFlow {

        MiniAppFlow(OnFlowListener listener, String url) {
            super(listener, url);
        }

        /**
         * Unzips the package next to its zip path and passes its md5. A null item skips unzipping
         * but is still reported ready and still emits. An exception thrown while unzipping ends up
         * in the observer's onError.
         */
        private void unzipItem(IAppItem item, ObservableEmitter emitter) throws Exception {
            if (item != null) {
                UnZipUtils.unzipFromFile(item.getZipPath(), UnZipUtils.toWebPath(item.getZipPath()), item.getMd5());
            }
            listener.onItemReady(item);
            emitter.onNext(1);
        }

        @Override
        public boolean needsMtpTab() {
            return true;
        }

        @Override
        public void onAvailable(IAppItem item) {
            // UI changes are posted to the main thread. Each posted runnable returns early if the
            // activity is already gone.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityGone()) {
                        return;
                    }
                    if (progressControl != null) {
                        progressControl.showProgress();
                    }
                    if (titleControl instanceof MiniAppTitleBarHelper) {
                        ((MiniAppTitleBarHelper) titleControl).setShareInfo(item.getAppName(), item.getIcon());
                        IMtpMiniAppNavigationBar navigationBar = ((MiniAppTitleBarHelper) titleControl).navigationBarOperation;
                        // The navigation bar style is applied only when both the background colour
                        // and the text style are present.
                        if (!TextUtils.isEmpty(item.getTitleBgColor()) && !TextUtils.isEmpty(item.getTitleTextStyle())) {
                            navigationBar.setStyle(item.getTitleBgColor(), item.getTitleTextStyle());
                        }
                        if (!TextUtils.isEmpty(item.getAppName())) {
                            navigationBar.setTitle(item.getAppName());
                        }
                    }
                    if (progressControl != null) {
                        progressControl.showProgressIcon(item.getAppName(), item.getIcon());
                    }
                    if (titleControl != null) {
                        // The title is set to the item's base server path and then hidden.
                        titleControl.setTitle(item.getBaseServerPath());
                        titleControl.hideTitle();
                    }
                }
            });
            RxUtils.execute(emitter -> MiniAppFlow.this.unzipItem(item, emitter), new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    // The subscription is added to the activity's composite disposable when one
                    // exists, so the unzip work is tied to the activity.
                    if (MiniAppHybridAppHelper.this.activity instanceof BaseFragmentActivity) {
                        if (((BaseFragmentActivity) MiniAppHybridAppHelper.this.activity).getCompositeDisposable() != null) {
                            ((BaseFragmentActivity) MiniAppHybridAppHelper.this.activity).getCompositeDisposable().add(disposable);
                        }
                    }
                }

                @Override
                public void onNext(Object o) {
                    WebLogHelper.logByConfig("miniapp onAvailable dataItem = " + item.getAppId3() + " | firstLoadPath = " + item.getIndexUrl());
                    // Runs after a successful unzip and gives the listener the item's index URL to
                    // load.
                    listener.onUrlReady(item.getIndexUrl());
                }

                @Override
                public void onError(Throwable e) {
                    YZJLog.error("MiniAppHybridAppHelper", e.getMessage());
                    // On failure, hides progress, shows the error message and finishes the host
                    // activity, on the main thread and only if the activity is still there.
                    mainHandler.post(() -> {
                        if (isActivityGone()) {
                            return;
                        }
                        if (progressControl != null) {
                            progressControl.hideProgress();
                        }
                        Toast.makeText(YzjFoundationEnv.getApplication(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        if (getHostActivity() != null) {
                            getHostActivity().finish();
                        }
                    });
                }

                @Override
                public void onComplete() {

                }
            });
        }

        @Override
        public void onStart2() {
            // The base start handling runs first. The update dialog is then posted, and any
            // exception while building it is only logged.
            super.onStart2();
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (isActivityGone()) {
                        return;
                    }
                    try {
                        DialogFactory.createNormalDialog(MiniAppHybridAppHelper.this.activity,
                                AndroidUtils.getStringRes(R.string.hybrid_update_title),
                                AndroidUtils.getStringRes(R.string.hybrid_update_content),
                                null, null,
                                AndroidUtils.getStringRes(R.string.hybrid_update_button), new MyDialogBase.onBtnClickListener() {
                                    @Override
                                    public void onBtnClick(View view) {
                                        applyUpdate();
                                    }
                                }, false, false);
                    } catch (Exception e) {
                        YZJLog.error("MiniAppHybridAppHelper", e.getMessage());
                    }
                }
            });
        }

        @Override
        public void onSetupError(int errCode, String msg, IAppItem item) {

            // A setup error shows the message as a toast and finishes the host activity.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityGone()) {
                        return;
                    }
                    Toast.makeText(YzjFoundationEnv.getApplication(), msg, Toast.LENGTH_SHORT).show();
                    if (getHostActivity() != null) {
                        getHostActivity().finish();
                    }
                }
            });
        }

        @Override
        public void onSetupFromNet(String startPath, IAppWindow window) {
            // A setup from the network only hides the progress view, if there is one.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityGone()) {
                        return;
                    }
                    if (progressControl != null) {
                        progressControl.hideProgress();
                    }
                }
            });

        }

        @Override
        protected String getLogType() {
            return "WebLogHelperTypeMiniapp";
        }
    }
}
