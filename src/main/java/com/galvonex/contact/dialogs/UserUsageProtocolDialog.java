/*
 * Shows a dialog that cannot be cancelled and loads a usage-protocol page in a WebView. When the
 * agree button is tapped it sends an agree request; on success it closes the dialog that is on
 * screen and stores protocol version 1 in the user prefs. The static instance field tracks the
 * copy on screen: show sets it and dismiss clears it, so the network callback reaches the current
 * copy. onCreate sets up the views, and only when protocolUrl is non-empty.
 */
package com.galvonex.contact.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.ToastUtils;
import com.ocrm.im.R;
import com.galvonex.contact.request.AgreeProtocolRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.dialog.HookDialog;

/**
 * 用户使用协议弹窗
 */

public class UserUsageProtocolDialog extends HookDialog implements View.OnClickListener,
        DialogInterface.OnDismissListener {

    /**
     * The copy currently on screen, or null after dismiss.
     */
    private static UserUsageProtocolDialog instance;

    private RelativeLayout rootLayout;
    private TextView agreeButton;
    private Context context;
    private String protocolUrl;

    //加载超文本
    WebView webView;

    /**
     * Gives the listener in agreeProtocol the context it uses for its error toast.
     */
    static Context getContextOf(UserUsageProtocolDialog dlg) {
        return dlg.context;
    }

    static UserUsageProtocolDialog getInstance() {
        return instance;
    }

    protected UserUsageProtocolDialog() {
        super(null);
    }

    /**
     * An empty protocolUrl returns before any view lookup, so the agree button gets no listener.
     */
    private void initViews() {
        if (TextUtils.isEmpty(protocolUrl))
            return;

        rootLayout = findViewById(R.id.rl_user_usage_protocol_root);
        webView = findViewById(R.id.mWebView);
        //渲染进程退出时由自身处理，不让应用崩溃
        WebViewClient mWebViewClient = new WebViewClient() {

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                return true;
            }

        };
        webView.setWebViewClient(mWebViewClient);
        webView.loadUrl(protocolUrl);


        // The root must sit in a RelativeLayout and context must be an Activity, or the casts here
        // and below throw.
        RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();

        //设定宽高,设置根据窗口的大小来设置宽高
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        rootLayoutParams.width = (int) (metric.widthPixels * 0.712);//这里的实现是设置宽度为窗口宽度的71.2%
        // Example: a screen 1080 px wide gives width 768, then height 768 * 10 / 7.18, which is
        // about 1069.6 and truncates to 1069.
        rootLayoutParams.height = (int) (rootLayoutParams.width * 10 / 7.18); //按 7.18:10 的宽高比设置高度

        rootLayout.setLayoutParams(rootLayoutParams);

        agreeButton = findViewById(R.id.btn_aggreed);
        agreeButton.setOnClickListener(this);
    }


    /**
     * 确定同意
     */
    private void agreeProtocol() {
        // On success the dialog is closed through the static instance rather than this, so the
        // copy currently shown is the one dismissed.
        Response.Listener<Void> responseListener = new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void data) {
                if (UserUsageProtocolDialog.getInstance() != null)
                    UserUsageProtocolDialog.getInstance().dismiss();

                // The version is stored whether or not a copy was showing.
                UserPrefs.setUsageProtocolVersion(1);
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(getContextOf(UserUsageProtocolDialog.this), e.getErrorMessage());
            }
        };

        AgreeProtocolRequest request = new AgreeProtocolRequest(responseListener);
        NetManager.getInstance().enqueue(request);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // After this, the next show() call sets instance again.
        instance = null;
    }

    @Override
    public void onClick(View view) {

        // Only the agree button has a handler; any other id is ignored.
        switch (view.getId()) {
            case R.id.btn_aggreed:
                agreeProtocol();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_user_usage_protocol);
        // Back and outside taps do not close the dialog; it closes through dismiss, as after a
        // successful agree.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        initViews();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }


    /**
     * When a second copy is skipped, instance keeps pointing at the first copy.
     */
    @Override
    @Deprecated
    public void show() {

        // Shows only when no other copy is visible, so copies never stack.
        if (instance == null || !instance.isShowing()) {
            instance = this;
            super.show();
        }

    }

    public interface OnDialogListener {

    }

}
