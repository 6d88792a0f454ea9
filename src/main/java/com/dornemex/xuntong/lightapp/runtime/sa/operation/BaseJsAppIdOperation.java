/*
 * Base for operations that need the host's app identity. After the parent's dispose, it copies
 * appId and appKey from an IActivityOperation found in the constructor args. Without one, both
 * fields stay null. Subclasses must call super.dispose before getAppId returns a value.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IActivityOperation;

public abstract class BaseJsAppIdOperation extends BaseJsMiddleOperation {
    
    private String appId;
    private String appKey;

    public BaseJsAppIdOperation(Activity activity, Object... args) {
        super(activity, args);
    }
    
    public String getAppId() {
        // Stays null until dispose has run with an IActivityOperation present.
        return this.appId;
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        IActivityOperation impl = getImplFromArgs(IActivityOperation.class);
        if(impl != null) {
            this.appId = impl.getAppId();
            this.appKey = impl.getAppKey();
        }
    }
}
