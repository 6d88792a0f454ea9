/*
 * Builds a dialog with a content text, an embedded web page, a tip area and up to three buttons on
 * top of MyDialogBase, using the mydialog_center_normal layout. All of its behavior is set up in
 * initViews, which binds the widgets and configures the web view so that links open outside the
 * dialog. It also hides the center button and wires each click to a listener field. The center and
 * right buttons dismiss the dialog before calling their listener, but the left button does not
 * dismiss it.
 */
package com.galvonex.utils.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.core.foundation.R;
import com.galvonex.logsdk.YZJLog;

public class MyDialogCenterNormal extends MyDialogBase {

    /**
     * initViews binds these views; they are null before it runs.
     */
    protected TextView centerButton;
    protected TextView leftButton;
    protected TextView rightButton;
    protected TextView tipText;
    protected TextView tipText1;
    protected LinearLayout tipLayout;
    protected View divider;
    protected View divider1;
    protected WebView webView;


    protected onBtnClickListener leftListener = null;
    protected onBtnClickListener centerListener = null;
    protected onBtnClickListener rightListener = null;

    private int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    private float textSize = 16;
    private int textColor = R.color.text_common_base_1;
    private int maxLines = 0;

    public MyDialogCenterNormal(Context context) {
        super(context);
    }

    /**
     * Lets the embedded page run scripts and open windows, hides scroll bars, logs page finishes
     * and load errors, and cancels any load that hits an SSL error.
     */
    private void setupWebView(WebView webView) {
        final WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                YZJLog.debug("PrivacyDialog#onPageFinished url:%s", url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                YZJLog.debug("PrivacyDialog#onReceivedError description:%s", description);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                handler.cancel();// SSL 错误时取消加载
            }

            // Returns true so the WebView never follows a link itself. The link goes to the system
            // as ACTION_VIEW, and if no app handles it the tap is silently ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
        });
    }



    @Override
    public int getLayoutId() {
        return R.layout.mydialog_center_normal;
    }

    @Override
    public void initViews() {
        // Each id must exist in the layout, since contentView, divider1 and the three buttons are
        // used below without null checks.
        titleView = (TextView) findViewById(R.id.mydialog_title);
        contentView = (TextView) findViewById(R.id.mydialog_content);
        contentView.setMovementMethod(new ScrollingMovementMethod());
        leftButton = (TextView) findViewById(R.id.mydialog_btn_left);
        divider1 = findViewById(R.id.mydialog_btn_diver1);
        centerButton = (TextView) findViewById(R.id.mydialog_btn_center);
        divider = findViewById(R.id.mydialog_btn_diver);
        rightButton = (TextView) findViewById(R.id.mydialog_btn_right);
        tipText = (TextView) findViewById(R.id.privacy_full_tip);
        tipText1 = (TextView) findViewById(R.id.privacy_full_tip_1);
        tipLayout = (LinearLayout) findViewById(R.id.privacy_full_tip_ll);
        webView = (WebView) findViewById(R.id.web_dialog_content);
        setupWebView(webView);

        // 默认情况下中间按钮不存在
        divider1.setVisibility(View.GONE);
        centerButton.setVisibility(View.GONE);
        // The left button does not dismiss; its listener must close the dialog if needed.
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != leftListener) {
                    leftListener.onBtnClick(v);
                }
            }
        });
        centerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismiss runs before the listener, so the dialog is already closing when the
                // callback acts.
                dismiss();
                if (null != centerListener) {
                    centerListener.onBtnClick(v);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (null != rightListener) {
                    rightListener.onBtnClick(v);
                }
            }
        });
    }
}
