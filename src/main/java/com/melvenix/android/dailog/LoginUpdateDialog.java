/*
 * Asks the user at login to update the app. displayUpdate stores the force flag, sets the cancel
 * rules and calls show, and the first show triggers onCreate. onCreate inflates the layout, wires
 * the confirm button, widens the dialog on unfolded foldables and tablets, and then sets the texts
 * from the force flag and the network state. On a mobile connection the remote file size is
 * fetched on the HTTP executor and written into the button. As an UpdateProgressListener, the
 * dialog relays progress text to the button and closes itself for particular states.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.update.UpdateProgressListener;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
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

public class LoginUpdateDialog extends HookDialog implements UpdateProgressListener {
    private Context context;
    private String downloadUrl;
    private View.OnClickListener clickListener;
    private TextView titleView, confirmButton;
    /**
     * Must be set through displayUpdate before onCreate runs, because updateViews reads it only
     * once, during creation.
     */
    private boolean forceUpdate;

    /**
     * This constructor leaves clickListener null, so the confirm button gets no click handler.
     */
    public LoginUpdateDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LoginUpdateDialog(Context context, int themeResId, View.OnClickListener listener) {
        super(context, themeResId);
        this.clickListener = listener;
        this.context = context;
    }

    /**
     * An empty URL emits "0MB" without any network call. Otherwise the remote file length is read
     * and formatted in megabytes, and exceptions from that lookup propagate out of this method.
     */
    private void computeDownloadSize(ObservableEmitter<String> emitter) throws Exception {
        if (TextUtils.isEmpty(downloadUrl)) {
            emitter.onNext("0MB");
        } else {
            long size = DownloadManager.getInstance().getUpdateDownloadCore2().getRemoteFileLength(downloadUrl);
            emitter.onNext(AndroidUtils.formatSizeInMb(size) + "MB");
        }
    }


    /**
     * Non-forced updates only get the default title and the "go to update" button. Forced updates
     * get the force title and, depending on the network, a background-download label on Wi-Fi, an
     * asynchronous size label on mobile data, or the default button text when offline.
     */
    private void updateViews() {
        boolean isWifiConnected = NetworkUtils.isWifiConnected();
        boolean isNetworkConnected = NetworkUtils.isConnected();

        titleView.setText(FlutterMultiLangModel.getFormattedText("login_version_too_low_tip", null));
        confirmButton.setText(FlutterMultiLangModel.getFormattedText("login_goto_update", null));

        if (!forceUpdate) return;
        titleView.setText(FlutterMultiLangModel.getFormattedText("remind_force_title", null));
        findViewById(R.id.viewLineLayout).setVisibility(View.GONE);

        if (isNetworkConnected) {
            if (isWifiConnected) {
                confirmButton.setText(FlutterMultiLangModel.getFormattedText("start_download_background", null));
            } else {
                // The button text changes later, when the size arrives through the observer.
                loadDownloadSize();
                findViewById(R.id.viewLineLayout).setVisibility(View.VISIBLE);
            }
        }
    }

    private void adjustDialogWidth() {
        boolean isTahitiPhone = FoldUIConfigUtils.isFoldDevice(FoldUtils.getHomeActivity());
        boolean isFolded = FoldUIConfigUtils.isFolded(FoldUtils.getHomeActivity());
        boolean isPad = AutoApplication.isPad(FoldUtils.getHomeActivity());
        // && binds tighter than ||, so this reads as (foldable and unfolded) or tablet. In either
        // case the width is fixed at 360dp.
        if (isTahitiPhone && !isFolded || isPad) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = Utils.dp2px(context, 360.0F);
                window.setAttributes(lp);
            }
        }
    }

    public void loadDownloadSize() {
        RxUtils.subscribeOnExecutor(this::computeDownloadSize,
                new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String size) {
                        showDownloadSize(size);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }, OCDThreadUtils.INSTANCE.getHttpExecutorService());
    }

    private void showDownloadSize(String size) {
        // The format arguments are key/value pairs. For example, ["size", "12.5MB"] fills the size
        // placeholder of the "flow_download" string.
        List<List<String>> extraParams = new ArrayList<>();
        ArrayList<String> extraParamItem = new ArrayList<>(Arrays.asList("size", size + ""));
        extraParams.add(extraParamItem);
        confirmButton.setText(FlutterMultiLangModel.getFormattedText("flow_download", extraParams));
    }

    @Override
    public void onProgress(final String text, final int state) {
        // Posting queues the update on the button's main-thread message queue, whichever thread
        // reports progress.
        confirmButton.post(new Runnable() {
            @Override
            public void run() {
                // Progress that arrives after the dialog has closed is ignored.
                if (!isShowing()) return;
                if (!TextUtils.isEmpty(text)) {
                    String oldBtnText = confirmButton.getText().toString();
                    String nowBtnText = FlutterMultiLangModel.getFormattedText("update_now", null);
                    // The old text is kept only when the button already shows a percentage, the
                    // incoming text is exactly the "update now" string, and the state is 0. For
                    // example, "45%" stays when "update now" arrives with state 0.
                    if (TextUtils.isEmpty(oldBtnText) || !oldBtnText.contains("%") || !TextUtils.equals(nowBtnText, text) || state != 0) {
                        confirmButton.setText(text);
                    }
                }
                // states 2 and 6 close the dialog
                if (state == 2
                        || state == 6) {
                    cancel();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the context set by the constructor.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_login_update_app, null, false);
        setContentView(binding.getRoot());

        titleView = (TextView) findViewById(R.id.title);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(clickListener);

        // This runs after setContentView and before updateViews, so the window exists and the
        // width is set before the texts are filled in.
        adjustDialogWidth();

        updateViews();
    }

    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    public void displayUpdate(boolean forceUpdate) {
        // Showing a dialog over a finishing activity is skipped altogether.
        if (context != null && context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        this.forceUpdate = forceUpdate;
        // Outside taps never cancel the dialog, and the back key cancels it only when the update
        // is not forced.
        setCanceledOnTouchOutside(false);
        setCancelable(!this.forceUpdate);
        try {
            show();
        } catch (Exception e) {
            // A failure in show is logged and not rethrown.
            YZJLog.error("im-error", e.toString());
        }
    }
}
