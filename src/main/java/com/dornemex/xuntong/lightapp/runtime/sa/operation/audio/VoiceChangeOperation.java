/*
 * Changes the tempo, pitch and rate of a local audio clip for a JS request. dispose marks the
 * response finished and asks for file permission. When permission is granted, it builds a
 * SoundConfig from the request params and passes it to SoundServiceImpl, whose callback answers
 * the JS side with the new file path or an error. A denied permission shows a toast and sends an
 * error instead. The activity-result hook reports every result as not handled.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.audio;

import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.utils.TTPermissionUtils;

import java.util.List;

import net.surina.soundtouch.lib.ISoundCallback;
import net.surina.soundtouch.lib.SoundServiceImpl;
import net.surina.soundtouch.lib.SoundTouch;
import net.surina.soundtouch.lib.config.SoundConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceChangeOperation extends BaseJsMiddleOperation implements IJsActResult {

    protected VoiceChangeOperation() {
        super(null, null);
    }
    @Override
    public void dispose(final BaseJsRequest request, final BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        // The response is marked finished up front, while the reply itself is sent later from the
        // permission and sound callbacks.
        response.setFinished(true);
        final JSONObject params = request.getParams();
        TTPermissionUtils.INSTANCE.requestFileTypePermissions(mActivity,new PermissionListener(){
            @Override
            public void onFailed(int i, List<String> list) {
                TTPermissionUtils.INSTANCE.showNoPermissionToast(TTPermissionUtils.FileType.FILE);
                response.sendError("no file permission");
            }

            @Override
            public void onSucceed(int i, List<String> list) {
                String localId = params.optString("localId");
                // Params stay as strings. Absent keys default to tempo "0", pitch "1" and rate
                // "0", and a missing localId becomes an empty string.
                String tempo = params.optString("tempo","0");
                String pitch = params.optString("pitch","1");
                String rate = params.optString("rate","0");
                SoundConfig config = SoundConfig.create()
                        .setLocalId(localId)
                        .setTempo(tempo)
                        .setPitch(pitch)
                        .setRate(rate);
                // Resets the shared static stop flag on SoundTouch before each conversion starts.
                SoundTouch.stopRequested = false;
                SoundServiceImpl.getInstance().changeSound(config, new ISoundCallback() {
                    @Override
                    public void onFail(String s) {
                        response.sendError(s);
                    }

                    @Override
                    public void onSuccess(String fullPath) {
                        JSONObject object = new JSONObject();
                        try {
                            // The success reply gives the converted file path as localId, with
                            // format "amr". A JSONException while building it is ignored, and the
                            // object is sent as far as it was filled.
                            object.put("localId",fullPath);
                            object.put("format","amr");
                        } catch (JSONException e) {}
                        response.sendSuccess(object);
                    }
                });
            }
        },TTPermissionUtils.FileType.FILE);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false tells the caller that this operation does not consume activity results.
        return false;
    }

}
