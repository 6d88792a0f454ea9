/*
 * Handles a web-bridge call that imports the items in a JS-supplied "data" array into a material
 * library. handle posts handleMessageData to the UI thread and sends the JS caller a success
 * callback at once, so that callback never reflects the import outcome. handleMessageData hands a
 * non-empty array to an HTTP RxTask that runs uploadMaterials. uploadMaterials parses the array,
 * applies the personal-assistant size policy, and then either stops or enqueues the add-library
 * request. That request's listener shows one toast on success and another for the network error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.assistant;

import android.widget.Toast;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.concurrent.RxTask;
import com.galvonex.im.chat.zhiji.AssistantZhijiRememberHelper;
import com.galvonex.im.chat.zhiji.ZhijiGenerateImportMaterialSizeResult;
import com.galvonex.im.chat.zhiji.ZhijiMaterialSizePolicy;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AssistantAddLibraryRequest;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.operation.BaseOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 导入素材库
 */
public class AssistantAddLibraryOperation extends BaseOperation{
    
    /**
     * Tag used on every debug line this operation writes.
     */
    private String logTag = AssistantAddLibraryOperation.class.getSimpleName();
    
    private void showOversizeToast(ZhijiGenerateImportMaterialSizeResult result) {
        Toast.makeText(activity, result.getToastTextIfOversize(), Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Runs inside the RxTask started by handleMessageData, which is why the oversize toast below
     * is posted back with runOnUiThread.
     */
    private void uploadMaterials(final JSONArray dataArray) throws Exception {
        final Response.Listener<AssistantAddLibraryRequest.Resp> listener = new Response.Listener<AssistantAddLibraryRequest.Resp>() {
            @Override
            protected void onSuccess(AssistantAddLibraryRequest.Resp response) {
                Toast.makeText(activity, FlutterMultiLangModel.getFormattedText("im_chat_ai_add_to_library_added_tips", null), Toast.LENGTH_SHORT).show();
            }
            
            @Override
            protected void onFail(NetworkException exception) {
                AssistantZhijiRememberHelper.showErrorToast(activity, exception);
            }
        };
        final List importMaterialParams = AssistantZhijiRememberHelper.parseAddLibraryParams(dataArray);
        
        // The policy result is built from both the raw array length and the parsed parameter list,
        // so both counts feed the size check.
        final ZhijiGenerateImportMaterialSizeResult result = AssistantZhijiRememberHelper.buildImportMaterialSizeResultWithPolicy(dataArray.length(), importMaterialParams, ZhijiMaterialSizePolicy.PERSONAL_ASSISTANT);
        // A non-null toast text marks an oversize case. The warning is shown whether or not
        // sending is then blocked.
        if (result.getToastTextIfOversize() != null) {
            activity.runOnUiThread(() -> showOversizeToast(result));
        }
        // A blocked send ends here with no request created; the user sees only the toast above.
        if (result.getBlockSend()) {
            return;
        }

        final AssistantAddLibraryRequest request = new AssistantAddLibraryRequest(listener);
        // The parsed params are copied into a new ArrayList that the request keeps. The raw JSON
        // array is not attached, because the data array is set to null.
        request.setParamsList(new ArrayList<>(importMaterialParams));
        request.setDataArray(null);
        NetManager.getInstance().enqueue(request);
    }
    
    protected void handleMessageData() {
        JSONObject dataObject = model.getArgs();
        if (dataObject == null) {
            return;
        }
        
        YZJLog.debug(logTag, "dataObject:" + dataObject);
        try {
            JSONArray dataArray = dataObject.optJSONArray("data");
            // A missing or empty "data" array means there is nothing to import. The JS caller
            // still gets the success callback from handle.
            if (dataArray == null || dataArray.length() == 0) {
                return;
            }
            // This catch covers only the steps before the task is subscribed; uploadMaterials
            // itself runs inside the task started here.
            RxTask.ofHttp().fromAction(() -> uploadMaterials(dataArray)).subscribe();
            
        } catch (Exception e) {
            YZJLog.debug(logTag, "assistantMessageGenerateStatus error:" + e.getMessage());
        }
    }
    
    @Override
    public void handle() {
        // The parsing is posted rather than run inline, so the success callback on the next line
        // does not wait for it.
        activity.runOnUiThread(this::handleMessageData);
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(R.string.js_bridge_common_success), "", new JSONObject(), true);
    }
}
