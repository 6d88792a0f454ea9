/*
 * Opens an external app described by the query parameters of a nativeapp URI. When a package name
 * and a download URL are given but the package is not installed, openScheme offers a download
 * dialog. Otherwise it starts a VIEW intent on the scheme URL. By default authentication is
 * needed, so it first fetches an access ticket and appends it as a query parameter.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.common.util.AppUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppAccessReq;
import com.galvonex.utils.dialog.HookAlertDialog;

/**
 * app scheme 跳转.
 */

public class AppSchemeJumper {

    /**
     * Called from the ticket listener to start the view intent on the given instance.
     */
    static void startIntentVia(AppSchemeJumper target, Activity accessActivity, String schemeUrl) {
        target.startViewIntent(accessActivity, schemeUrl);
    }

    /**
     * Starts an ACTION_VIEW intent in a new task. Any exception, for instance when no app handles
     * the URI, is swallowed.
     */
    private void startViewIntent(Activity accessActivity, String schemeUrl) {
        try {
            Uri uri = Uri.parse(schemeUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            accessActivity.startActivity(intent);
        } catch (Exception e) {
            // 无法打开对应 app 时忽略
        }
    }

    public void openScheme(final Activity activity, final String appId, final String appName, Uri uri) {
        final String androidScheme = uri.getQueryParameter("androidScheme");
        final String scheme = uri.getQueryParameter("scheme");
        // androidScheme takes precedence. The generic scheme parameter is used only when
        // androidScheme is null or empty.
        final String url = TextUtils.isEmpty(androidScheme) ? scheme : androidScheme;
        // Defaults to true when the parameter is absent.
        final boolean isNeedAuth = uri.getBooleanQueryParameter("isNeedAuth", true);
        final String androidDownloadUrl = uri.getQueryParameter("androidDownloadUrl");
        final String packageName = uri.getQueryParameter("packageName");
        // The download dialog needs both androidDownloadUrl and packageName. When it is shown, no
        // scheme is opened even if one is present.
        if (androidDownloadUrl != null && packageName != null && !AppUtils.isAppInstalled(packageName)) {
            AlertDialog dialog = new HookAlertDialog.Builder(activity).create();
            dialog.setTitle(FlutterMultiLangModel.getFormattedText("tip", null));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setMessage("检测到你未安装" + appName + "，是否前往下载？");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, FlutterMultiLangModel.getFormattedText("download", null), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = Uri.parse(androidDownloadUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, FlutterMultiLangModel.getFormattedText("cancel", null), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            dialog.show();
        } else if (url != null) {
            if (isNeedAuth) {
                String schemeUrl = url;
                LightAppAccessReq req = new LightAppAccessReq(new Response.Listener<LightAppAccessReq.LightAppAccessParam>() {
                    @Override
                    protected void onSuccess(LightAppAccessReq.LightAppAccessParam response) {
                        String ticket = Utils.getUrlQueryParameter(response.getUrl(), "ticket");
                        String ticketUrl = schemeUrl.contains("?") ?
                                schemeUrl + "&yzj_ticket=" + ticket : schemeUrl + "?yzj_ticket=" + ticket;
                        startIntentVia(AppSchemeJumper.this, activity, ticketUrl);
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        error.printStackTrace();
                    }
                });
                req.setAppid(appId);
                NetManager.getInstance().enqueue(req);
            } else {
                startViewIntent(activity, url);
            }
        }
    }
}
