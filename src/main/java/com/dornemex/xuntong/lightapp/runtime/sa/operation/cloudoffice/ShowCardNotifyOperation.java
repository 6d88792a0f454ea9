/*
 * Asks the view-side workbench listener, through a handler post, to show its card notification.
 * The page's parameters are ignored, nothing is sent back, and a null listener means nothing is
 * posted.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWorkBenchUnRead;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseViewOperation;
import com.galvonex.android.service.base.IProguard;

public class ShowCardNotifyOperation extends BaseViewOperation<IProguard, IWorkBenchUnRead> {
    @Override
    protected void execute(IProguard iProguard, IWorkBenchUnRead listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.showCardNotify();

                }
            });
        }

    }
}
