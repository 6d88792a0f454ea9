/*
 * Models a marked item, either a message or a to-do, parsed from server JSON with a nested
 * MarkMedia body. The JSON constructor fills the fields, and getTagList builds a list of items
 * from a JSON array. changeToCalendarModel reads the parsed media to choose a title and
 * description for a CalendarModel. checkJumpUri is static and opens any uri string from the given
 * Activity, either in a web page or through the scheme handler.
 */
package com.melvenix.android.domain;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.web.ui.LightAppUIHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarkInfo implements Serializable{
    public static final String BUNDLE_KEY_MARKINFO = "bundle_key_markinfo";

    public static final  int MARK_TYPE_MSG = 1;
    public static final  int MARK_TYPE_TODO = 2;

    //消息类型
    public static final  int SHOW_TYPE_TEXT = 1;//文本消息
    public static final  int SHOW_TYPE_IMAGE = 2;//图文消息
    public static final  int SHOW_TYPE_MEDIA = 3;//正常消息，chat里面的消息内容

    public static final int PAGESIZE = 10;

    public  String tagId;
    public  String title;
    public  String titleDesc;
    public  String headUrl;
    public  MarkMedia media;
    public String mediaJson;//消息内容
    public long createTime;
    public long updateTime;
    /**
     * Starts as an empty string, so hasRing reports true only after non-blank text is stored here.
     */
    public  String calendarId = "";

    public MarkInfo() {
    }

    public MarkInfo(JSONObject json) {
        if (json != null) {
            tagId = json.optString("id");
            title = json.optString("title");
            titleDesc = json.optString("titleDesc");
            headUrl = json.optString("headUrl");
            JSONObject jsonMedia = json.optJSONObject("media");
            if (jsonMedia != null) {
                // The raw media text is kept beside the parsed MarkMedia; both stay null when
                // "media" is missing or is not an object.
                mediaJson = jsonMedia.toString();
                media = new MarkMedia(jsonMedia);
            }
            createTime = json.optLong("createTime");
            updateTime = json.optLong("updateTime");
            // optLong gives 0 when updateTime is absent or is an object, so any value of 0 or less
            // falls back to a nested "time" field; e.g. {"updateTime":{"time":1700}} gives 1700.
            if (updateTime <= 0) {
                JSONObject obj = json.optJSONObject("updateTime");
                if (obj != null) {
                    updateTime = obj.optLong("time");
                }
            }
        }
    }


    public static  void checkJumpUri(Activity ctx,String uri,String sendTime) {
        // A null or empty uri does nothing, and a uri without a scheme is dropped by the next
        // check.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (SchemeUtil.hasUriScheme(uri)) {
            // Web links open in the in-app browser and never get the send-time parameter; every
            // other scheme goes to SchemeUtil.handleScheme.
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                LightAppUIHelper.startWebByUrl(ctx, uri);
            } else {
                if(!TextUtils.isEmpty(sendTime)){
                    if(uri.contains("?")){
                        uri+="&scheme_todomsg_sendtime="+sendTime;
                    }else {
                        uri+="?scheme_todomsg_sendtime="+sendTime;
                    }
                }
                SchemeUtil.handleScheme(ctx, uri, null);
            }
        }
    }

    public static   List<MarkInfo> getTagList(JSONArray array) {
        // A null or empty array gives null rather than an empty list, so callers must null-check.
        // A non-object element becomes a MarkInfo with default fields, because the constructor
        // skips null input.
        if (array == null || array.length() <= 0) {
            return null;
        }
        List<MarkInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new MarkInfo(array.optJSONObject(i)));
        }
        return list;
    }

    public boolean hasRing() {
        return !VerifyTools.isBlank(calendarId);
    }

    public  CalendarModel changeToCalendarModel() {
        CalendarModel model = new CalendarModel();
        if(media != null) {
            // The default branch is listed first but ends in break, so only types without their
            // own case, such as SHOW_TYPE_TEXT, take the media text and description. A null media
            // returns an empty model.
            switch (media.type) {
                default:
                    model.title = media.text;
                    model.description = media.description;
                    break;
                case SHOW_TYPE_IMAGE:
                    // Image items get the localised "image" label joined to the item title with a
                    // dash, and no description.
                    model.title = FlutterMultiLangModel.getFormattedText("image",null) + "-" + title;
                    break;
                case SHOW_TYPE_MEDIA:
                    // media.text is assigned inside the test. When the icon is empty or an http
                    // link and the text is non-empty, that text stays as the title. In every other
                    // case, including a non-http icon, the header replaces it.
                    if (TextUtils.isEmpty(media.icon) || media.icon.startsWith("http")) {
                        if (!TextUtils.isEmpty(model.title = media.text)) {
                            break;
                        }
                    }
                    model.title = media.header;
                    break;
            }
        }
        return model;
    }

}
