/*
 * Checks a hybrid web app for a newer package and applies it for a JS request. dispose requires
 * the activity and update collaborators from its args, then asks the server for the enabled
 * version of the current app id. On a reply it stores the server's version, channel and title
 * colours in team prefs and compares them with the best local zip. It then either asks the user to
 * download, applies an update directly, or does nothing. The JS side gets success as soon as that
 * choice is made, before any download finishes.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.WebAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSpItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridZipDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IUpdateWebApp;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridFileUtils;
import com.ocrm.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetEnableHybridAppReq;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.web.download.HybridDownloadHelper;

import java.util.List;

public class UpdateAppOperation extends BaseJsMiddleOperation {
    public UpdateAppOperation(Activity activity, Object... implList) {
        super(activity, implList);
    }

    /**
     * Downloads the package described by the server reply and, once that succeeds, calls
     * applyUpdate on the main thread. The cache key is built from the environment type name, app
     * id, version, channel and MD5.
     */
    private void downloadApp(final String appId, GetEnableHybridAppReq.ResponseData data, final IUpdateWebApp updateWebApp) {
        String downloadKey = HybridDownloadHelper.buildCacheKey(WebAppManager.getInstance().getAppEnvType().name(),
                appId, data.getVer(), data.getChannel(), data.getMD5());
        HybridDownloadHelper hybridDownloadHelper = new HybridDownloadHelper();
        hybridDownloadHelper.download(data.getFileUrl(), downloadKey, data.getSize(), data.getMD5(),
                false, new HybridDownloadHelper.OnDownloadListener() {
                    @Override
                    public void onSuccess(String s, long l) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (updateWebApp != null) {
                                    updateWebApp.applyUpdate();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(String s) {
                        // A download failure only shows a toast, because the JS response was
                        // already sent as success.
                        ToastUtils.showShortToastText(mActivity, "更新失败");
                    }

                    @Override
                    public void onComplete() {

                    }


                }, null);
    }

    /**
     * Returns the local (version, channel) to compare against the server. With a real version it
     * prefers an exact version and channel match and falls back to the first listed zip. With
     * version -1 it takes the first zip, and with no local zips it returns (-1, -1). Example:
     * local zips (3,1) then (2,1) with server (4,1) give (3,1), while a local (4,1) would be
     * returned as an exact match.
     */
    private Pair<Integer, Integer> findHybridVersion(String appId, int version, int channel) {
        List<HybridZipDetail> list = HybridFileUtils.listLocalZips(appId, WebAppManager.getInstance().getAppEnvType().name());
        HybridZipDetail detail = null;
        if (list.size() > 0) {
            if (version != -1) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getVersion() == version && list.get(i).getChannel() == channel) {
                        detail = list.get(i);
                        break;
                    }
                }
                if (detail == null){
                    detail = list.get(0);
                }
            } else {
                detail = list.get(0);
            }
        }

        if (detail != null) {
            return new Pair<>(detail.getVersion(), detail.getChannel());
        } else {
            return new Pair<>(-1, -1);
        }
    }

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse response) throws Exception {
        super.dispose(req, response);
        response.setFinished(true);
        // Both collaborators are required; a missing one raises the runtime's own
        // IllegalArgumentException instead of answering the request.
        IActivityOperation activityOperation = getImplFromArgs(IActivityOperation.class);
        if (activityOperation == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.getFormattedString(R.string.not_support_use, "IActivityOperation"));
        }
        final IUpdateWebApp updateWebApp = getImplFromArgs(IUpdateWebApp.class);
        if (updateWebApp == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.getFormattedString(R.string.not_support_use, "IUpdateWebApp"));
        }
        final String appId = activityOperation.getAppId();
        // With no app id the request is answered with an empty error message and no network call
        // is made.
        if (TextUtils.isEmpty(appId)) {
            response.sendError("");
            return;
        }
        final GetEnableHybridAppReq request = new GetEnableHybridAppReq(new Response.Listener<GetEnableHybridAppReq.ResponseData>() {
            @Override
            protected void onSuccess(final GetEnableHybridAppReq.ResponseData data) {
                if (data == null) {
                    response.sendError(mActivity.getString(R.string.request_error));
                    return;
                }
                int newVersion = data.getVer();
                int newChannel = data.getChannel();
                // The prefs item takes the server values before any download, so the stored
                // version can be ahead of the installed zip.
                HybridSpItem hybridSpItem = TeamPrefs.getHybridSpItem(appId);
                hybridSpItem.version = data.getVer();
                hybridSpItem.channel = data.getChannel();
                hybridSpItem.titlePbColor = data.getTitlePbColor();
                hybridSpItem.titleBgColor = data.getTitleBgColor();
                TeamPrefs.putHybridSpItem(appId, hybridSpItem);
                Pair<Integer, Integer> pair = findHybridVersion(appId, newVersion, newChannel);
                // pair.first is -1 when no local zip exists.
                String msg = String.format("当前应用版本:%d，线上最新版本:%d", pair.first, newVersion);

                AlertDialog.Builder builder = new HookAlertDialog.Builder(mActivity);
                builder.setTitle("升级到最新版本")
                        .setMessage(msg)
                        .setCancelable(false);
                // Any difference in version or channel brings up the prompt. The dialog cannot be
                // cancelled and has only a confirm button, which starts the download. Otherwise,
                // if the update state differs from the server version, the update is applied
                // without a prompt.
                if (newVersion != pair.first || newChannel != pair.second) {
                    builder.setPositiveButton(FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadApp(appId, data, updateWebApp);
                        }
                    });
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            builder.show();
                        }
                    });
                } else if (updateWebApp.getUpdateState() != newVersion) {
                    updateWebApp.applyUpdate();
                }

                // Sent for every branch of a non-null reply, including while the dialog is still
                // open.
                response.sendSuccess(null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                response.sendError(exception.getErrorMessage());
            }
        });
        request.setEId(Me.get().open_eid);
        request.setAppId(appId);
        NetManager.getInstance().enqueue(request);
    }
}
