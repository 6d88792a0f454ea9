/*
 * Forwards the page's notice that text sharing closed to the view-side listener through a handler
 * post. Parameters are ignored, no callback is sent, and a null listener means nothing is posted.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.iinterface.ITextShareClosed;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseViewOperation;
import com.galvonex.android.service.base.IProguard;

public class TextShareClosedOperation extends BaseViewOperation<IProguard, ITextShareClosed> {
    @Override
    protected void execute(IProguard iProguard, ITextShareClosed listener) {
        if (listener != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTextShareClosed();

                }
            });
        }
    }
}
