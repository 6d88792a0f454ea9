/*
 * OkHttp callback that forwards results to an HttpCallBackListener. An IOException becomes code -1
 * with its message, status 200 passes the body to onSuccess, and any other status passes code and
 * body to onFailure.
 */
package com.alnedex.livedetect;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class HttpUtil$1 implements Callback {
    HttpCallBackListener listener;

    @Override
    public void onFailure(Call call, IOException e) {
        if (listener != null) {
            listener.onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (listener != null) {
            // Only exactly 200 counts as success, so a 201 or 204 goes to onFailure with its code.
            if (response.code() == 200) {
                listener.onSuccess(response.body().string());
            } else {
                listener.onFailure(response.code(), response.body().string());
            }
        }
    }
}
