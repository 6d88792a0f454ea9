package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppSchemeJumper;
import com.melvenix.android.util.SchemeUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开第三方的app自定义参数数据
 * <p>
 * 设置跳转方式可以选择跳转App内部用户使用的App或者Android系统选中App
 */
public class GotoAppOperation extends BaseJsMiddleOperation {

    private static final String TAG = GotoAppOperation.class.getSimpleName();

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        JSONObject params = req.getParams();

        // A missing or empty "data" fails at once, and nothing is opened.
        if (params == null || TextUtils.isEmpty(params.optString("data"))) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }

        Intent intent = new Intent();
        intent.addCategory("android.intent.category.DEFAULT");
        // Defaults to true, so FLAG_ACTIVITY_NEW_TASK is set only when "innerOpen" is explicitly
        // false.
        boolean innerOpen = params.optBoolean("innerOpen", true);

        if (!innerOpen) { //设置跳转方式可以选择跳转APP内部或者Android系统选中APP。此处为打开系统
            //打开系统APP
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        Map<String, String> queryParameterMap = new HashMap<>();
        String data = null;
        Uri uri = null;
        try {
            data = params.getString("data");

            uri = Uri.parse(data);
            // androidScheme takes precedence over scheme; appId and appName come from that nested
            // URL while the outer uri is passed on.
            if (data.startsWith("gardavex://") && TextUtils.equals("nativeapp", uri.getHost())) {

                AppSchemeJumper appSchemeJumper = new AppSchemeJumper();
                String androidScheme = uri.getQueryParameter("androidScheme");
                String scheme = uri.getQueryParameter("scheme");
                Uri schemeUri = Uri.parse(TextUtils.isEmpty(androidScheme) ? scheme : androidScheme);

                String appId = schemeUri.getQueryParameter("appId");
                String appName = schemeUri.getQueryParameter("appName");

                appSchemeJumper.openScheme(mActivity, appId, appName, uri);

                return;
            }

            // Empty names and empty values are skipped; getQueryParameter returns the first
            // decoded value for a repeated name.
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            if (!AndroidUtils.isCollectionEmpty(queryParameterNames)) {
                Iterator<String> it = queryParameterNames.iterator();
                while (it.hasNext()) {
                    String s = it.next();
                    if (TextUtils.isEmpty(s)) {
                        continue;
                    }
                    String queryParameter = uri.getQueryParameter(s);
                    if (queryParameter == null || queryParameter.isEmpty()) {
                        continue;
                    }
                    queryParameterMap.put(s, queryParameter);
                }
            }

            if (queryParameterMap.size() > 0) {
                Iterator<String> iterator = queryParameterMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    intent.putExtra(next, queryParameterMap.get(next));
                }
            }

            // If "p?" does not occur, indexOf returns -1, substring throws, and the generic catch
            // runs the fallback chain.
            intent.setData(Uri.parse(params.getString("data").substring(0, params.getString("data").indexOf("p?"))));
            mActivity.startActivity(intent);

        } catch (JSONException e) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
        } catch (Exception e) {
            YZJLog.infoWithTag(TAG, "e = " + e.getMessage());
            try {
                SchemeUtil.disableDuplicateCheck(mActivity);
                String scheme = uri.getScheme();
                String host = uri.getHost();

                // With no host, the scheme is treated as a package name, e.g. "com.example.app:"
                // launches that package's launcher activity.
                if (host == null || host.isEmpty()) {
                    launchLauncherActivity(mActivity, scheme);
                } else {
                    ComponentName component = new ComponentName(scheme, host);
                    // A non-exported activity of this app is refused by throwing, so the
                    // ACTION_VIEW attempt runs instead.
                    if (TextUtils.equals(scheme, mActivity.getPackageName())
                            && !mActivity.getPackageManager().getActivityInfo(component, 0).exported) {
                        throw new ActivityNotFoundException(host);
                    }
                    intent.setComponent(component);
                    mActivity.startActivity(intent);
                }
            } catch (Exception e2) {
                YZJLog.infoWithTag(TAG, "e2 = " + e2.getMessage());
                try {
                    SchemeUtil.disableDuplicateCheck(mActivity);
                    YZJLog.infoWithTag(TAG, "uri = " + data);
                    // This attempt sends the whole original URI, query included, rather than the
                    // truncated data.
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                    if (!innerOpen) {
                        //打开系统APP
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mActivity.startActivity(intent1);
                } catch (Exception e3) {
                    YZJLog.infoWithTag(TAG, "e3 = " + e3.getMessage());
                    // Both values come from the query parameters copied out of the original URL;
                    // appName fills the not-installed message.
                    final String url = queryParameterMap.get("url");
                    String appName = queryParameterMap.get("appName");
                    resp.setSuccess(false);
                    resp.setErrorMessage(
                            String.format(AndroidUtils.getStringRes(com.ocrm.im.R.string.not_install_format) + "%s",
                                    appName));

                    // The dialog is shown only when a "url" was supplied; its OK button opens that
                    // URL and cancel has no handler.
                    if (!TextUtils.isEmpty(url)) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogFactory.createNormalDialogWithTitle(mActivity,
                                        FlutterMultiLangModel.getFormattedText("setting_dialog_update_index_title", null),
                                        FlutterMultiLangModel.getFormattedText("not_install_format_need_2_install", null) +
                                                FlutterMultiLangModel.getFormattedText("not_install_format_need_2_install_after", null),
                                        FlutterMultiLangModel.getFormattedText("cancel", null),
                                        null,
                                        FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null),
                                        new MyDialogBase.onBtnClickListener() {
                                            @Override
                                            public void onBtnClick(View v) {
                                                AndroidUtils.openUrl(mActivity, url);
                                            }
                                        });
                            }
                        });
                    }
                }
            }

        }
    }

    protected GotoAppOperation() {
        // Passes a null activity and null args to the superclass.
        super(null, null);
    }

    /**
     * Throws NameNotFoundException when the package is not installed, which sends the caller on to
     * the ACTION_VIEW attempt.
     */
    private void launchLauncherActivity(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

        Intent mainAction = new Intent(Intent.ACTION_MAIN, null);
        mainAction.addCategory(Intent.CATEGORY_LAUNCHER);
        mainAction.setPackage(packageInfo.packageName);

        List<ResolveInfo> launchApps = context.getPackageManager().queryIntentActivities(mainAction, 0);
        // 没有可启动的Activity时抛出异常，交由调用方走后续的打开方式
        ResolveInfo ri = launchApps.iterator().next();

        if (ri != null) {
            // Starts the first resolved launcher activity in a new task, using the package and
            // activity name from its ResolveInfo.
            String className = ri.activityInfo.packageName;
            String activityName = ri.activityInfo.name;
            Intent intentLaunch = new Intent(Intent.ACTION_MAIN);
            intentLaunch.addCategory(Intent.CATEGORY_LAUNCHER);

            intentLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName component = new ComponentName(className, activityName);
            intentLaunch.setComponent(component);

            context.startActivity(intentLaunch);
        }
    }

}
