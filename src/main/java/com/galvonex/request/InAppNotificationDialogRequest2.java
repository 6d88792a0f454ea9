/*
 * Requests the list of in-app notification dialogs with an empty JSON body and converts the reply,
 * a JSON array, into a list of Resp through Gson. Resp describes one notification and its nested
 * Button describes one button. parse does not call setBtnUrl, so buttons without their own url
 * keep an empty url until the caller runs setBtnUrl on each Resp.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;

/**
 * 拉取待展示的应用内通知弹窗（InAppNotificationManager 收到信令后调用）
 */
public class InAppNotificationDialogRequest2 extends PureJSONRequest<List<InAppNotificationDialogRequest2.Resp>> {

    public InAppNotificationDialogRequest2(Response.Listener<List<Resp>> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/inAppNotification/dialogList"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // No parameters are sent, and "{}" keeps the body valid JSON.
        return "{}";
    }

    @Override
    protected List<Resp> parse(String json) throws ParseException {
        try {
            // The anonymous TypeToken subclass records the full List<Resp> type, so Gson builds
            // Resp elements despite generic erasure. Any Gson failure, including malformed JSON,
            // is rethrown as ParseException below.
            return GsonHelper.getGson().fromJson(json, new TypeToken<List<Resp>>() {
            }.getType());
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * 一条通知
     */
    public static class Resp implements IProguardKeeper {
        public String id;
        // 过期时间（与 InAppNotificationManager 比较的时间同单位）
        public String expirationTime;
        public String appId;
        public String appName;
        public String appNameEn;
        public String iconUrl;
        public String title;
        public String titleEn;
        public String subTitle;
        public String subTitleIcon;
        public String content;
        public String time;
        public String timeEn;
        public String address;
        // 通知的跳转地址，没有自己地址的按钮用它
        public String url;
        public List<Button> buttons;
        public Button topButton;

        /**
         * 没有地址的按钮（含 topButton）都用通知的 url，返回自身
         */
        public Resp setBtnUrl() {
            // TextUtils.isEmpty treats null and "" alike. For example, with url "a" and button
            // urls null and "b", the buttons end up with "a" and "b". If url is itself null, the
            // empty buttons stay null.
            if (buttons != null) {
                for (Button button : buttons) {
                    if (TextUtils.isEmpty(button.url)) {
                        button.url = url;
                    }
                }
            }
            // topButton is not part of buttons, so it needs its own fallback check.
            if (topButton != null && TextUtils.isEmpty(topButton.url)) {
                topButton.url = url;
            }
            // Returning this lets the call be chained right after parsing.
            return this;
        }

        public static class Button implements IProguardKeeper {
            // open / close
            public String action;
            public String name;
            public String nameEn;
            public String url;
            public String color;
            public String colorBlack;
        }
    }
}
