/*
 * Takes a bridge call that carries the files a user selected and pushes their URLs into the voice
 * assistant's input list. handleSelectedDocs walks args, then "data", then "params", then
 * "selectedFiles", and stops quietly at the first missing level. It collects the non-empty "url"
 * values with extractUrls and hands them to the manager of the assistant fragment from
 * FoldJumpUtils. handle posts this work to the UI thread and replies success at once, so the JS
 * caller is not told whether any URL was applied.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.assistant;

import android.text.TextUtils;

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.operation.BaseOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssistantSelectedDocOperation extends BaseOperation {
    
    private String logTag = AssistantSelectedDocOperation.class.getSimpleName();
    
    /**
     * A null array gives an empty list. Entries that are not objects, or whose "url" is missing or
     * empty, are skipped; for example, one entry with url "a" and one without yield ["a"].
     */
    private List<String> extractUrls(JSONArray filesArray) {
        List<String> urls = new ArrayList<>();
        if (filesArray == null) {
            return urls;
        }
        for (int i = 0; i < filesArray.length(); i++) {
            JSONObject fileObject = filesArray.optJSONObject(i);
            if (fileObject == null) {
                continue;
            }
            String url = fileObject.optString("url");
            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }
        return urls;
    }
    
    protected void handleSelectedDocs() {
        JSONObject object = model.getArgs();
        YZJLog.debug(logTag, "object:" + object);
        if (object == null) {
            return;
        }
        try {
            if (!object.has("data")) {
                return;
            }
            
            JSONObject dataObject = object.optJSONObject("data");
            // optJSONObject returns null when the key holds a non-object value, and this null
            // check catches that case as well as a missing key.
            if (dataObject == null || !dataObject.has("params")) {
                return;
            }
            
            JSONObject params = dataObject.optJSONObject("params");
            if (params == null || !params.has("selectedFiles")) {
                return;
            }
            
            // getJSONArray throws when "selectedFiles" is not an array; the catch below logs the
            // error and nothing is updated.
            JSONArray filesArray = params.getJSONArray("selectedFiles");
            YZJLog.debug(logTag, "filesArray:" + filesArray);
            
            List<String> selectedDocUrls = extractUrls(filesArray);
            YZJLog.debug(logTag, "selectedDocUrls:" + selectedDocUrls);
            // An empty list returns before the fragment lookup, so the input list is never
            // replaced with nothing.
            if (selectedDocUrls.isEmpty()) {
                return;
            }
            
            VoiceAssistantTaskFragment assistantFragment = FoldJumpUtils.getAssistantFragment();
            // With no assistant fragment available, the collected URLs are dropped after a
            // warning.
            if (assistantFragment == null) {
                YZJLog.warn(logTag, "assistantSelectedDocs: assistantFragment is null");
                return;
            }
            assistantFragment.getVoiceAssistantManager().updateInputList(selectedDocUrls);
        } catch (Exception e) {
            YZJLog.debug(logTag, "assistantSelectedDocs error:" + e.getMessage());
        }
    }
    
    @Override
    public void handle() {
        activity.runOnUiThread(this::handleSelectedDocs);
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(R.string.js_bridge_common_success), "", new JSONObject(), true);
    }

}
