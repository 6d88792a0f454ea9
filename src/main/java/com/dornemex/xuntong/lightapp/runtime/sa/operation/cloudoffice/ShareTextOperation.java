/*
 * Hands the page's share data to the view-side text-share handler through a handler post; no
 * callback is sent to the page, and a null handler makes the call do nothing.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ITextShare;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;

public class ShareTextOperation extends BaseViewOperation<TopTextShareData, ITextShare> {
    @Override
    protected void execute(TopTextShareData topTextShareData, ITextShare iWebTextShare) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (iWebTextShare != null){
                    iWebTextShare.shareText(topTextShareData);
                }
            }
        });
    }
}
