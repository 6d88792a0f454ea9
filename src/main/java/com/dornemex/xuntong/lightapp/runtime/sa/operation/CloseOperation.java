/*
 * Closes the light app by finishing its host activity on the main thread. This method itself sends
 * no reply.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

// 关闭轻应用
public class CloseOperation extends BaseJsMiddleOperation {

    protected CloseOperation() {
        super(null, null);
    }

    @Override
    public void dispose(final BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);

        runOnMainThread(new Runnable() {
            public void run() {
                mActivity.finish();
            }
        });
    }
}
