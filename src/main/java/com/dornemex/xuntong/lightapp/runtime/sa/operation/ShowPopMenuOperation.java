/*
 * Asks the host's IFellowTopTitle implementation, taken from the constructor arguments, to show a
 * top menu. A missing implementation throws the runtime package's IllegalArgumentException with
 * the not_support_use message. The request params are parsed with Gson into ShowTopMenuData, and
 * menuList is shown on the main thread with an empty ICallback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IFellowTopTitle;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.ocrm.im.R;

/**
 * show top menu
 *
 */
public class ShowPopMenuOperation extends BaseJsMiddleOperation {

    public ShowPopMenuOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);

        final IFellowTopTitle top = getImplFromArgs(IFellowTopTitle.class);
        if (top == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(mActivity.getString(R.string.not_support_use, "IFellowTopTitle"));
        }

        // Parsing happens before posting to the main thread, so malformed params make dispose
        // itself throw.
        final ShowTopMenuData menuData = GsonHelper.getGson().fromJson(request.getParams().toString(), ShowTopMenuData.class);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                top.showTopMenu(menuData.menuList, new ICallback() {

                });
            }
        });
    }

    /**
     * Declares no methods; showTopMenu only receives an empty anonymous instance.
     */
    public interface ICallback {

    }
}
