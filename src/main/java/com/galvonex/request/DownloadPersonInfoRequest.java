/*
 * Requests the changed-contacts file from the default server. It posts the open token and the
 * caller's update time as JSON, with fixed appkey and signature headers. Callers set the update
 * time with setParams and the destination path with setTargetFilePath before the request runs. The
 * body is not parsed as JSON: parseNetworkResponse streams it straight into the target file and
 * delivers that File as the result.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.config.EnvConfig;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPersonInfoRequest extends PureJSONRequest<File> {

    private static final String TAG = "DownloadPersonInfoRequest";
    private String mUpdateTime;
    private String mTargetFilePath;

    public DownloadPersonInfoRequest() {
        super(UrlUtils.getDefaultServerUrl("/openorg/contacts/getChangedAddress"), null);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // A fixed application key sent on every call, next to the signature computed by EnvConfig.
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        param.put("token", AppSPConfigModule.getInstance().getOpenToken());
        // mUpdateTime is whatever setParams last stored, and stays null if setParams was never
        // called.
        param.put("updateTime", mUpdateTime);
        return param.toString();
    }

    @Override
    protected File parse(String response) throws ParseException {
        // 不在此方法中解析
        return null;
    }

    @Override
    public Response<File> parseNetworkResponse(NetworkResponse resp) {
        InputStream is = null;
        Response<File> resp2 = null;
        try {
            is = resp.getStream();
            // If setTargetFilePath was never called, new File(null) throws a NullPointerException,
            // and the catch below turns it into an error response.
            File targetFile = new File(this.mTargetFilePath);
            // Commons IO creates any missing parent directories and overwrites an existing file at
            // this path.
            FileUtils.copyInputStreamToFile(is, targetFile);
            resp2 = Response.success(targetFile);
        } catch (Exception e) {
            YZJLog.errorWithThrowable(TAG, "写文件失败：", e);
            resp2 = Response.error(new NetworkException(e));
        } finally {
            // Runs on success and failure alike; closeQuietly ignores a null stream and any error
            // while closing.
            IOUtils.closeQuietly(is);
        }
        return resp2;
    }

    public void setParams(String updateTime) {
        mUpdateTime = updateTime;
    }

    public void setTargetFilePath(String targetFilePath) {
        mTargetFilePath = targetFilePath;
    }
}
