/*
 * Answers a JS request by asking an IAssistOperation, taken from the constructor args, whether the
 * "scheme" param is accepted. The check runs on the main thread and replies with success or an
 * empty-message error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONException;

/**
 * 操作描述：辅助类，检测 Scheme 是否有效
 * */
public class AssistOperation extends BaseJsMiddleOperation {
    
    public AssistOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(final BaseJsRequest request, final BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        // With no params or no implementation, the method returns without marking the response
        // finished and without sending anything.
        if(request.getParams() == null) return;
        final IAssistOperation impl = getImplFromArgs(IAssistOperation.class);
        if(impl == null) return;
        response.setFinished(true);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String scheme = null;
                try {
                    scheme = request.getParams().getString("scheme");
                } catch (JSONException e) {}
                if(impl.checkScheme(scheme)) response.sendSuccess(null);
                else response.sendError("");
            }
        });
    }
    
    /**
     * Supplied through the constructor args; checkScheme is called on the main thread.
     */
    public interface IAssistOperation {
        boolean checkScheme(String scheme);
    }
}
