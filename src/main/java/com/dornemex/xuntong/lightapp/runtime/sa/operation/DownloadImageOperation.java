/*
 * Downloads an image by server id through the shared light-app download service and copies the
 * file into the app's web-view image folder under that id. dispose validates the parameters, may
 * show a loading dialog, registers this object as a download client and starts the download. The
 * service then calls onDownloadSuccess or onDownloadFailed. Each of these dismisses the dialog,
 * unregisters this client and sends the result through mResp. Both callbacks depend on dispose
 * having set downloadService first.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileUtils;
import com.galvonex.filemanager.api.core.FileDownType;
import com.galvonex.utils.YZJFileUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:调用自己的服务覆盖jssdk接口，需要获取appId<br>
 */

public class DownloadImageOperation extends BaseJsAppIdOperation implements LightAppUploadAndDownloadService.IDownloadCallback {

    /**
     * Set in dispose and read by both callbacks to unregister this client.
     */
    private LightAppUploadAndDownloadService downloadService;

    public DownloadImageOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        mResp.setFinished(true);
        JSONObject objArgs = request.getParams();
        if (objArgs == null) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            response.setErrorCode(1);
            mResp.sendResult();
            return;
        }
        String serverId = objArgs.optString("serverId", null);
        // A missing key or any non-zero number shows the loading dialog; for example, 0 hides it
        // and 2 shows it.
        boolean isShowProgressTips = objArgs.optInt("isShowProgressTips", 1) != 0;

        if (TextUtils.isEmpty(serverId)) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            response.setErrorCode(1);
            mResp.sendResult();
            return;
        }
        // The dialog is shown only if one is not already up, so only one loading dialog is open at
        // a time.
        if (isShowProgressTips && !LoadingDialog.getInstance().isShowing())
            LoadingDialog.getInstance().showLoading(mActivity, AndroidUtils.getStringRes(com.ocrm.im.R.string.enterprise_sort_3));
        downloadService = BizServiceFactory.getLightAppUploadAndDownloadService();
        // The client is registered before the download starts so that the service's callbacks can
        // reach this operation.
        downloadService.addClient(DownloadImageOperation.this);
        downloadService.downloadFile(serverId, FileDownType.image, getAppId());
    }

    /**
     * Progress is ignored; the page gets only a final success or failure.
     */
    @Override
    public void onDownloadProgress(String serverId, int progress) {

    }

    @Override
    public void onDownloadFailed(String error) {
        if (LoadingDialog.getInstance().isShowing())
            LoadingDialog.getInstance().dismissLoading();
        mResp.setSuccess(false);
        mResp.setErrorMessage(error);
        mResp.sendResult();
        downloadService.removeClient(this);
    }

    @Override
    public void onDownloadSuccess(String serverId, String filePath) {
        if (LoadingDialog.getInstance().isShowing())
            LoadingDialog.getInstance().dismissLoading();
        // The client is removed before the file checks, so each early error return below is
        // already unregistered.
        downloadService.removeClient(this);
        File oldFile = new File(filePath);
        if (!oldFile.exists()) {
            mResp.sendError(AndroidUtils.getStringRes(com.ocrm.im.R.string.local_file_not_exist));
            return;
        }

        // The folder path is used as a plain string prefix with the server id appended; for
        // example, "/a/img/" and "abc" give "/a/img/abc".
        final String image_path = YZJFileUtils.getImageWebViewPath(getAppId());
        File newFile = new File(image_path + serverId);
        try {
            // Rejects a server id that resolves outside the image folder, such as one containing
            // "../" segments.
            if (!isInsideFolder(image_path, newFile)) {
                mResp.sendError(AndroidUtils.getStringRes(R.string.js_bridge_2));
                return;
            }
        } catch (IOException e) {
            mResp.sendError(e.getMessage());
            return;
        }
        // Any earlier copy under the same id is deleted before the new copy is made.
        if (newFile.exists())
            newFile.delete();
        newFile = new File(image_path + serverId);
        try {
            FileUtils.copyFile(oldFile, newFile);
        } catch (IOException e) {
            mResp.sendError(e.getMessage());
            return;
        }
        mResp.setSuccess(true);
        JSONObject result = new JSONObject();

        try {
            // The page gets back the server id, not the file path, as its local id.
            result.put("localId", serverId);
        } catch (JSONException e) {
        }
        mResp.setData(result);
        mResp.sendResult();
    }

    /**
     * Finds the base folder by appending "_" to the prefix and taking the canonical parent. This
     * works with or without a trailing separator: "/a/img/" gives "/a/img/_" with parent "/a/img",
     * and "/a/img" gives "/a/img_" with parent "/a". Returns false if there is no parent.
     */
    private static boolean isInsideFolder(String folderPrefix, File file) throws IOException {
        String base = new File(folderPrefix + "_").getCanonicalFile().getParent();
        if (base == null) {
            return false;
        }
        // The trailing separator stops a sibling from matching; without it, "/a/img2/x" would pass
        // a prefix test against "/a/img".
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

}
