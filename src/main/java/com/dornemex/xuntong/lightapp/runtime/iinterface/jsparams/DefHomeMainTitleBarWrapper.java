/*
 * Holds the title bar button settings that a page sends, and links the clickable buttons back to
 * that page. Each button starts with a listener that does nothing. One of the two armClickListener
 * overloads then replaces the listener of every non-null firstRight, secondRight, sendComment and
 * cancelComment button. The new listener reports the button's callbackId through a BaseOperation's
 * web call handler or through a BaseJsResponse. The title button is never armed, so it keeps its
 * empty listener.
 */
package com.dornemex.xuntong.lightapp.runtime.iinterface.jsparams;

import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.operation.BaseOperation;

import org.json.JSONException;
import org.json.JSONObject;

public class DefHomeMainTitleBarWrapper implements IProguardKeeper {

    public static class TitleBarBtnParam implements IProguardKeeper {
        public String iconBase64;
        public String text;
        public int unReadCount = 0;
        public boolean visible;
        public String callbackId;
        /**
         * A button that is never armed ignores clicks. Arming replaces this instance.
         */
        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }

    public DefHomeMainTitleBarWrapper() {
    }

    public TitleBarBtnParam title;
    public TitleBarBtnParam firstRight;
    public TitleBarBtnParam secondRight;

    public TitleBarBtnParam sendComment;
    public TitleBarBtnParam cancelComment;
    public boolean showComment;

    /**
     * Captures the operation and the id at arming time. Each click sends a SUCCESS callback for
     * the operation's model, with clickData as the payload and false as the last argument.
     */
    private View.OnClickListener createTargetClickListener(final BaseOperation baseOperation, final String callbackId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseOperation.webJSCallHandler.sendCallback(baseOperation.model, JSCallbackCode.SUCCESS, "", "", clickData(callbackId), false);
            }
        };
    }

    /**
     * Builds {"callBackId": id}. putOpt adds nothing when the value is null, so a null callbackId
     * yields {}.
     */
    private static JSONObject clickData(String callbackId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("callBackId", callbackId);
        } catch (JSONException e) {
            // do nothing
        }
        return jsonObject;
    }

    /**
     * Call this after the button fields are filled. A button that is still null here is skipped
     * and is not armed later.
     */
    public void armClickListener(final BaseOperation baseOperation) {
        if (firstRight != null) {
            firstRight.clickListener = createTargetClickListener(baseOperation, firstRight.callbackId);
        }
        if (secondRight != null) {
            secondRight.clickListener = createTargetClickListener(baseOperation, secondRight.callbackId);
        }
        if (sendComment != null) {
            sendComment.clickListener = createTargetClickListener(baseOperation, sendComment.callbackId);
        }
        if (cancelComment != null) {
            cancelComment.clickListener = createTargetClickListener(baseOperation, cancelComment.callbackId);
        }
    }

    /**
     * The same four buttons for a call of the old bridge: each click answers through the call's
     * response with {"callBackId": id}.
     */
    public void armClickListener(final BaseJsResponse response) {
        for (TitleBarBtnParam param : new TitleBarBtnParam[]{firstRight, secondRight, sendComment, cancelComment}) {
            if (param == null) {
                continue;
            }
            // The id is copied when the listener is made, so a later change to param.callbackId
            // does not reach an armed listener.
            final String callbackId = param.callbackId;
            param.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    response.sendSuccess(clickData(callbackId));
                }
            };
        }
    }
}
