/*
 * Builds a dialog whose body can hold a text, an embedded web page and a tip area, with up to
 * three bottom buttons, on top of MyDialogBase. initViews binds the widgets from
 * mydialog_center_long and sets up the web view so that page links open outside the dialog.
 * showWithButtons shows the dialog, hides each part whose text is null or empty, and styles the
 * content from stored fields. It then stores the button listeners that the click handlers read at
 * tap time. The center and right buttons dismiss the dialog, but the left button does not and
 * leaves that to its listener.
 */
package com.galvonex.utils.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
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

import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.core.foundation.R;
import com.galvonex.logsdk.YZJLog;

public class MyDialogCenterLong extends MyDialogBase {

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
    /**
     * Kept as a color resource id resolved through SkinManager; showWithButtons looks the id up in
     * the resources to get the color it sets.
     */
    private int textColor = SkinManager.INSTANCE.resolveResourceId(R.color.text_common_base_1);
    private int maxLines = 0;

    public MyDialogCenterLong(Context context) {
        super(context);
    }

    /**
     * Configures the embedded page: scripts may run and open windows, scroll bars are hidden, and
     * load events are only logged.
     */
    private void setupWebView(WebView webView) {
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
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

            // Cancelling stops loading a page whose certificate check fails, so that page's
            // content is not shown.
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                handler.cancel();// SSL 错误时取消加载
            }

            // Every link the page tries to follow goes to the system as an ACTION_VIEW intent.
            // Returning true keeps the WebView itself from navigating. If no app can open the
            // link, the exception is swallowed and the tap does nothing.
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

    /**
     * Null-safe visibility change, used for the dividers and the center button.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Exposes the tip views so that callers can fill or show them; they are null until initViews
     * has run.
     */
    public TextView getTipText() {
        return tipText;
    }

    public TextView getTipText1() {
        return tipText1;
    }

    public LinearLayout getTipLayout() {
        return tipLayout;
    }

    public void setCenterVisibility(int isShow) {
        if (null != centerButton) {
            centerButton.setVisibility(isShow);
        }
    }

    public void setCenterText(String text) {
        if (centerButton != null) {
            centerButton.setText(text);
        }
    }

    public void setLeftVisibility(int isShow) {
        if (null != leftButton) {
            leftButton.setVisibility(isShow);
        }
    }

    public void setLeftText(String text) {
        if (leftButton != null) {
            leftButton.setText(text);
        }
    }

    /**
     * Lets the right button take a different background, such as the single-button one used when
     * there is no left button.
     */
    public void setRightBackgroundResource(int resid) {
        if (rightButton != null) {
            rightButton.setBackgroundResource(resid);
        }
    }

    public void setRightVisibility(int isShow) {
        if (null != rightButton) {
            rightButton.setVisibility(isShow);
        }
    }

    public void setRightText(String text) {
        if (rightButton != null) {
            rightButton.setText(text);
        }
    }

    /**
     * Applies the color at once and stores it; showWithButtons later passes the stored value to
     * getResources().getColor.
     */
    public void setTextColor(int color) {
        textColor = color;
        if (contentView != null) {
            contentView.setTextColor(color);
        }
    }

    public void setTextSize(float size) {
        textSize = size;
        if (contentView != null) {
            contentView.setTextSize(size);
        }
    }


    /**
     * Needs initViews to have run. A null or empty text hides the matching part. The listeners are
     * replaced last, and the click handlers read them at tap time.
     */
    public void showWithButtons(String title, String contentText, String leftText, onBtnClickListener mLeftListener, String centerText, onBtnClickListener mCenterListener, String rightText, onBtnClickListener mRightListener) {
        // A failure in show() is only logged, so the views are still filled in.
        try {
            show();
        } catch (Exception e) {
            YZJLog.infoWithTag("MyDialog", "mydialog info error：" + e.getMessage());
        }
        if (TextUtils.isEmpty(title)) {
            setTitleVisibility(View.GONE);
        } else {
            setTitleVisibility(View.VISIBLE);
            setTitleText(title);
        }
        if (TextUtils.isEmpty(contentText)) {
            setContentVisibility(View.GONE);
        } else {
            setContentVisibility(View.VISIBLE);
            setContentText(contentText);
        }
        // With no left button, the right button switches to the single-button background. The else
        // branch neither restores that background nor shows the divider, so both keep their
        // earlier state on a later call that has left text.
        if (TextUtils.isEmpty(leftText)) {
            setLeftVisibility(View.GONE);
            // 如果左边按钮不存在，分割线也不存在了
            setViewVisibility(divider, View.GONE);
            // 如果左边不存在，右边按钮背景设置为单独的背景
            setRightBackgroundResource(R.drawable.selector_mydialog_btn_single);
        } else {
            setLeftVisibility(View.VISIBLE);
            setLeftText(leftText);
        }
        if (TextUtils.isEmpty(centerText)) {
            setCenterVisibility(View.GONE);
            // 如果中间按钮不存在，分割线也不存在了
            setViewVisibility(divider1, View.GONE);
        } else {
            setCenterVisibility(View.VISIBLE);
            setViewVisibility(divider1, View.VISIBLE);
            setCenterText(centerText);
        }
        if (TextUtils.isEmpty(rightText)) {
            setRightVisibility(View.GONE);
        } else {
            setRightVisibility(View.VISIBLE);
            setRightText(rightText);
        }
        // Reapplies the stored style on every call; a maxLines of 0 leaves the line count
        // unlimited.
        contentView.setGravity(gravity);
        contentView.setTextSize(textSize);
        contentView.setTextColor(getContext().getResources().getColor(textColor));
        if (maxLines != 0) {
            contentView.setMaxLines(maxLines);
        }
        leftListener = mLeftListener;
        centerListener = mCenterListener;
        rightListener = mRightListener;
    }


    /**
     * Two-button shortcut: a null center text hides the center button and divider1.
     */
    public void showWithButtonListeners(String title, String contentText, String leftText, onBtnClickListener mLeftListener, String rightText, onBtnClickListener mRightListener) {
        showWithButtons(title, contentText, leftText, mLeftListener, null, null, rightText, mRightListener);
    }


    @Override
    public int getLayoutId() {
        return R.layout.mydialog_center_long;
    }

    @Override
    public void initViews() {
        // contentView and the three buttons must exist in mydialog_center_long, since they are
        // used without null checks.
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

        // Sets up the web view while binding, so its settings and client are in place before any
        // page is loaded into it.
        webView = (WebView) findViewById(R.id.web_dialog_content);
        setupWebView(webView);

        // 默认情况下中间按钮不存在
        setViewVisibility(divider1, View.GONE);
        setViewVisibility(centerButton, View.GONE);
        // Does not dismiss: the left listener decides whether the dialog closes, and with no
        // listener the tap does nothing.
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
                // The center and right buttons dismiss first, then call their listener if one is
                // set.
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
