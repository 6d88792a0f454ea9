/*
 * Opens a smart document message as a light-app web page, passing its light app id, app name and
 * webpage URL to LightAppUIHelper.
 */
package com.galvonex.im.chat.adapter.listener;

import android.app.Activity;
import android.view.View;

import com.galvonex.im.chat.adapter.data.BaseInterface;
import com.galvonex.im.chat.entity.SmartDocumentEntity;
import com.galvonex.web.ui.LightAppUIHelper;

public class SmartDocumentMsgListener {
    private MsgListenerManager manager;

    public SmartDocumentMsgListener(MsgListenerManager manager) {
        this.manager = manager;
    }

    public SmartDocumentMsgCallBack msgCallBack = new SmartDocumentMsgCallBack(){
        @Override
        public void onDocumentClick(View view, SmartDocumentEntity entity) {
            // The click view's context is cast to Activity, so a view whose context is not an
            // Activity makes this throw ClassCastException.
            LightAppUIHelper.startWebWithTitleAndExtra((Activity) view.getContext(), entity.lightAppId,
                                entity.appName, entity.webpageUrl);
        }
    };

    public interface SmartDocumentMsgCallBack extends BaseInterface {
         void onDocumentClick(View mView,SmartDocumentEntity entity);
    }
}
