/*
 * Shows a user agreement page in a web view and requires an answer: the protocol info arrives as a
 * serializable intent extra, its URL is loaded, and the back key is ignored. Agreeing sends a
 * request with the protocol id; on success it stores the current date as the agreement check date
 * and closes. A failure also closes the screen and shows the error message. Disagreeing opens the
 * home screen class with an "exit" flag, and a missing extra finishes the activity at once.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.ocrm.im.R;
import com.galvonex.domain.UserProtocolInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SetUserProtocolRequest;
import com.galvonex.web.module.WebFragmentViewModel;
import com.galvonex.web.ui.IWebContext;
import com.galvonex.web.view.SampleWebView;

public class AgreementActivity extends SwipeBackActivity {
    private UserProtocolInfo protocolInfo;
    private SampleWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_agreement_detail);
        // initWebView must run before initData, which loads the URL into the view found here.
        initWebView();
        initListener();
        initData();
    }


    private void initWebView() {
        webView = findViewById(R.id.wv_simple_webview);
    }

    private void initData() {
        protocolInfo = (UserProtocolInfo) getIntent().getSerializableExtra("userProtocolInfo");
        if (protocolInfo == null) {
            finish();
        } else {
            AgreementActivity activity = this;
            // Adapter that gives the web control this activity, an activity-scoped view model and
            // the web view; the content view and video parent are returned as null.
            IWebContext webContext = new IWebContext() {
                @Override
                public WebFragmentViewModel getViewModel() {
                    // A finishing activity yields no view model, so callers get null during
                    // teardown.
                    if (getActivity() instanceof AppCompatActivity && !getActivity().isFinishing()) {
                        return new ViewModelProvider((AppCompatActivity) getActivity()).get(WebFragmentViewModel.class);
                    }
                    return null;
                }

                @Override
                public View getContentView() {
                    return null;
                }

                @Override
                public Activity getActivity() {
                    return activity;
                }

                @Override
                public Context getContext() {
                    return activity.getApplicationContext();
                }

                @Override
                public ViewGroup getWebVideoViewParent() {
                    return null;
                }

                @Override
                public View getWebView() {
                    return webView;
                }
            };
            // The web control is bound to this context before its web view loads the protocol URL.
            webView.acquireWebControl(webContext).getWebView().loadUrl(protocolInfo.protocolUrl);
        }
    }

    private void initListener() {
        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AgreementActivity.this, FoldUtils.getHomeClass());
                // The home screen receives an "exit" flag; this activity itself is not finished
                // here.
                intent.putExtra("exit", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is dismissed in both the success and the failure callback.
                LoadingDialog.getInstance().showLoading(AgreementActivity.this, "");
                SetUserProtocolRequest request = new SetUserProtocolRequest(new Response.Listener<Void>() {
                    @Override
                    protected void onSuccess(Void data) {
                        LoadingDialog.getInstance().dismissLoading();
                        // The date is recorded only on success; a failure still closes the screen
                        // without it.
                        TeamPrefs.setAgreementCheckDate(DateUtil.currentDate());
                        finish();
                    }

                    @Override
                    protected void onFail(NetworkException networkException) {
                        LoadingDialog.getInstance().dismissLoading();
                        finish();
                        ToastUtils.showShortToastText(AgreementActivity.this, networkException.getErrorMessage());
                    }
                });
                request.setProtocolId(protocolInfo.protocolId);
                NetManager.getInstance().enqueue(request);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The bottom-to-top animation pair replaces the default exit transition on every close,
        // including after agree, after failure and when the extra is missing.
        overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web control is released only when the view reports one.
        if (webView != null && webView.getWebControl() != null) {
            webView.getWebControl().onDestroy();
        }
    }
}
