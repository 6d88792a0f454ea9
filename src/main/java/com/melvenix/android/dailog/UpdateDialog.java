/*
 * Presents an app-update prompt whose texts come from FlutterMultiLangModel and whose buttons
 * report back through one of two listener types. Callers set the version, update info and APK
 * size, then call showDialog, which records forceUpdate and shows the dialog. onCreate then
 * inflates dialog_update_app, binds the views and runs initTexts, so forceUpdate and those values
 * must be set before the first show. In forced mode the ignore checkbox is hidden; on mobile data
 * the download size is fetched on an IO thread into the confirm label. onProgress, from
 * UpdateProgressListener, rewrites the confirm label and can close the dialog.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.update.UpdateProgressListener;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.ocrm.im.R;
import com.oppo.im.autosize.AutoApplication;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.downloadsdk.DownloadManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.dialog.HookDialog;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 版本更新对话框
 */
public class UpdateDialog extends HookDialog implements View.OnClickListener, UpdateProgressListener {

    private CheckBox checkBox;
    private TextView checkText;
    private View checkLayout;
    private TextView titleView;
    private TextView updateInfoView;
    private View emptyView;
    private TextView confirmButton;
    private TextView cancelButton;
    private MyDialogListener dialogListener;
    private ForceDialogListener forceListener;
    /**
     * Set only by showDialog; initTexts reads it during onCreate, and onClick reads it to decide
     * whether a button tap cancels the dialog.
     */
    private boolean forceUpdate;
    private TextView latestVersionView;
    /**
     * When false, onCreate hides the ignore-version row and shows emptyView in its place.
     */
    private boolean showCheckLayout = true;
    private String latestVersion = "";
    private String updateInfo = "";
    private Context context;
    /**
     * Value passed to the download manager's remote-length lookup; when empty, the size is shown
     * as 0MB.
     */
    private String apkSize;

    /**
     * Leaves both listeners null, so a button tap only cancels the dialog, and only when it is not
     * forced.
     */
    public UpdateDialog(Context context) {
        super(context);
        this.context = context;
    }

    public UpdateDialog(Context context, int theme, MyDialogListener dialogListener,
                        boolean showChekLayout) {
        super(context, theme);
        this.dialogListener = dialogListener;
        this.showCheckLayout = showChekLayout;
        this.context = context;
    }

    public UpdateDialog(Context context, int theme, ForceDialogListener forceDialogListener,
                        boolean showChekLayout) {
        super(context, theme);
        this.forceListener = forceDialogListener;
        this.showCheckLayout = showChekLayout;
        this.context = context;
    }

    /**
     * Device checks use the home activity, not this dialog's context.
     */
    private void adjustWindowWidth() {
        boolean isFoldPhone = FoldUIConfigUtils.isFoldPhone(FoldUtils.getHomeActivity());
        boolean isFolded = FoldUIConfigUtils.isFolded(FoldUtils.getHomeActivity());
        boolean isPad = AutoApplication.isPad(FoldUtils.getHomeActivity());
        // Precedence groups this as (foldable and unfolded) or tablet; on those screens the window
        // is fixed to 360 dp wide, otherwise the theme's width stays.
        if (isFoldPhone && !isFolded || isPad) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = Utils.dp2px(context, 360.0F);
                window.setAttributes(layoutParams);
            }
        }
    }

    /**
     * Fills the size placeholder of the flow_download text; params is a list of key/value pairs,
     * e.g. [["size", "12.5MB"]].
     */
    private void setDownloadSizeText(String content) {
        List<List<String>> params = new ArrayList<>();
        params.add(new ArrayList<>(Arrays.asList("size", "" + content)));
        confirmButton.setText(FlutterMultiLangModel.getFormattedText("flow_download", params));
    }

    /**
     * Runs on the IO executor because the remote file length lookup can block; the byte count is
     * formatted as megabytes and suffixed with MB.
     */
    private void emitApkSize(ObservableEmitter<String> emitter) throws Exception {
        if (TextUtils.isEmpty(apkSize)) {
            emitter.onNext("0MB");
        } else {
            emitter.onNext(AndroidUtils.formatSizeInMb(DownloadManager.getInstance().getUpdateDownloadCore2().getRemoteFileLength(apkSize)) + "MB");
        }
    }

    /**
     * Sets the default texts, then overrides them in forced mode. Forced on Wi-Fi: confirm reads
     * start_download_background and there is no cancel button. Forced on mobile data: the size is
     * loaded and the cancel button returns as wifi_auto_download with its divider. Forced with no
     * network: the default confirm text stays.
     */
    private void initTexts() {
        boolean netWifi = NetworkUtils.isWifiConnected();
        boolean netAvailable = NetworkUtils.isNetworkConnected();
        titleView.setText(FlutterMultiLangModel.getFormattedText("discover_version", null));
        checkText.setText(FlutterMultiLangModel.getFormattedText("ignore_this_version", null));
        confirmButton.setText(FlutterMultiLangModel.getFormattedText("update_now", null));
        cancelButton.setText(FlutterMultiLangModel.getFormattedText("update_next_time", null));
        if (forceUpdate) {
            titleView.setText(FlutterMultiLangModel.getFormattedText("remind_force_title", null));
            emptyView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            findViewById(R.id.viewLineLayout).setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
            // Unchecked, so forced-mode callbacks report isCheck as false.
            checkBox.setChecked(false);

            if (netAvailable) {
                if (netWifi) {
                    confirmButton.setText(FlutterMultiLangModel.getFormattedText("start_download_background", null));
                } else {
                    loadApkSize();
                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setText(FlutterMultiLangModel.getFormattedText("wifi_auto_download", null));
                    findViewById(R.id.viewLineLayout).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Emits one size string from the IO executor and writes it into the confirm label; errors are
     * swallowed, leaving the label as it was.
     */
    public void loadApkSize() {
        RxUtils.subscribeOnExecutor(this::emitApkSize, new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        setDownloadSizeText(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                }
                , OCDThreadUtils.INSTANCE.getIoExecutorService());
    }

    @Override
    public void onProgress(final String text, final int index) {
        // Posted to the confirm button so the UI update runs on the main thread, whatever thread
        // reports progress; the update is dropped once the dialog is no longer showing.
        confirmButton.post(new Runnable() {
            @Override
            public void run() {
                if (!isShowing()) {
                    return;
                }
                if (!TextUtils.isEmpty(text)) {
                    String preString = confirmButton.getText().toString();
                    String updateNow = FlutterMultiLangModel.getFormattedText("update_now", null);
                    if (!TextUtils.isEmpty(preString)) {
                        if (preString.contains("%")) {
                            // Example: the label shows 45% and a report of update_now with index 0
                            // arrives; it is ignored, so the running percentage is not reset.
                            if (TextUtils.equals(updateNow, text) && index == 0) {
                                //还在下载，TextView显示的百分比
                                return;
                            }
                        }
                    }
                    confirmButton.setText(text);
                }
                // states 2 and 6 close the dialog
                if (index == 2 || index == 6) {
                    cancel();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Tapping the whole row toggles the checkbox, and outside forced mode the new state is
        // saved as ignoreUpdate. Any other clicked view goes to the listeners, which get the view
        // so they can tell the confirm and cancel buttons apart.
        int id = v.getId();
        if (id == R.id.checkLayout) {
            checkBox.setChecked(!checkBox.isChecked());
            if (!forceUpdate) {
                if (checkBox.isChecked()) {
                    AppSPConfigModule.getInstance().putBoolean2("ignoreUpdate", true);
                } else {
                    AppSPConfigModule.getInstance().putBoolean2("ignoreUpdate", false);
                }
            }
        } else {
            //强制更新，不需要cancel dialog
            if (forceUpdate) {
                // In forced mode the dialog stays open; ForceDialogListener receives it so it can
                // close the dialog itself.
                if (forceListener != null) {
                    forceListener.onConfirm(v, checkBox.isChecked(), UpdateDialog.this);
                }
                if (dialogListener != null) {
                    dialogListener.onConfirm(v, checkBox.isChecked());
                }
            } else {
                // Cancelled before the callbacks run, so listeners see the dialog already closing.
                cancel();
                if (forceListener != null) {
                    forceListener.onConfirm(v, checkBox.isChecked(), UpdateDialog.this);
                }
                if (dialogListener != null) {
                    dialogListener.onConfirm(v, checkBox.isChecked());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs on the first show and reads latestVersion, updateInfo and showCheckLayout only
        // here, so setter calls after that do not update the views.
        super.onCreate(savedInstanceState);
        View view = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.dialog_update_app, null, false).getRoot();
        setContentView(view);
        titleView = findViewById(coil.base.R.id.title);
        confirmButton = findViewById(R.id.confirm_btn);
        cancelButton = findViewById(R.id.cancle_btn);
        emptyView = findViewById(R.id.view_empty);
        checkLayout = findViewById(R.id.checkLayout);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        latestVersionView = findViewById(R.id.latest_version);
        // An empty version falls back to a generic localized label.
        if (TextUtils.isEmpty(latestVersion)) {
            latestVersionView.setText(FlutterMultiLangModel.getFormattedText("dialog_update_app_latest_version_text", null));
        } else {
            latestVersionView.setText(latestVersion);
        }
        updateInfoView = findViewById(R.id.update_info);
        updateInfoView.setText(updateInfo);
        // Lets long release notes scroll inside the text view.
        updateInfoView.setMovementMethod(new ScrollingMovementMethod());
        checkBox = findViewById(R.id.check_btn);
        checkText = findViewById(R.id.check_text);
        checkLayout.setOnClickListener(this);

        if (showCheckLayout == false) {
            //如果都不显示了
            checkLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // initTexts runs last, so its forced-mode visibility changes override the defaults set
        // above.
        adjustWindowWidth();
        initTexts();
    }

    public void setConfirmText(String text) {
        // Has no effect before onCreate, while confirmButton is still null.
        if (confirmButton != null)
            confirmButton.setText(text);
    }

    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * windows 高度 0.4的时候
     */
    public void limitUpdateInfoHeight() {
        // Caps the notes at 40% of the display height, e.g. 2000 px gives 800 px; it only takes
        // effect after onCreate has bound updateInfoView.
        WindowManager wm = (WindowManager) (context
                .getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        int maxHeight = (int) ((display.getHeight()) * 0.4);
        if (updateInfoView != null) {
            updateInfoView.setMaxHeight(maxHeight);
        }
    }

    /**
     * 设置最新版本号
     *
     * @param version
     */
    public void setLatestVersion(String version) {
        this.latestVersion = version;
    }

    /**
     * 显示对话框
     *
     * @param forceUpdate 是否强制更新
     */
    public void showDialog(boolean forceUpdate) {
        // Returns without showing when the context is a finishing Activity. A forced dialog cannot
        // be cancelled with the back key, a touch outside never cancels, and an exception from
        // show is logged instead of thrown.
        if (context != null) {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
        }
        this.forceUpdate = forceUpdate;
        setCanceledOnTouchOutside(false);
        setCancelable(!forceUpdate);
        try {
            this.show();
        } catch (Exception e) {
            YZJLog.error("im-error", e.toString());
        }
    }

    public interface MyDialogListener {
        /**
         * Receives the tapped button and the ignore checkbox state.
         */
        void onConfirm(View button, boolean isCheck);
    }

    /**
     * 强制更新
     */
    public interface ForceDialogListener {
        /**
         * Also receives the dialog, which matters in forced mode, where onClick does not cancel
         * it.
         */
        void onConfirm(View button, boolean isCheck, Dialog dialog);
    }

}
