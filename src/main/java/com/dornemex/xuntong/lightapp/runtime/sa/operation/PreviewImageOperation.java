/*
 * Opens the full-screen multi-image viewer for a web page and accepts either of two parameter
 * shapes. An images array of objects gives thumbnail and original URLs, both rewritten for the
 * page's app id, plus a size. A urls array of strings gives one URL, used as both thumbnail and
 * original. Each picture gets a content type from its file extension, the start position is the
 * first picture whose thumbnail equals current, and all options go to the viewer in a Bundle. Only
 * failures are answered here; on success the activity is started and no result is sent.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.FileUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.web.helper.LocalResourceInterceptorHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.Picture;

/**
 * @note 预览图片
 */
public class PreviewImageOperation extends BaseJsAppIdOperation {

    public PreviewImageOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);

        // Set before any check. Each failure branch below sets success false, error code 1 and a
        // message, then sends and returns.
        resp.setFinished(true);
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.sendResult();
            return;
        }
        JSONArray jsonArray;
        List<Picture> imageItems = new ArrayList<Picture>();
        String current;
        Bundle extras = new Bundle();
        String appId = getAppId();
        // The images form is used whenever it has at least one element. A missing or empty images
        // array falls through to the urls check. The original-picture button flag is set only in
        // this form.
        if (json.has("images") && (jsonArray = json.optJSONArray("images")) != null
                && jsonArray.length() > 0) {
            extras.putBoolean("extra_ori_btn", true);
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                // Entries that are not objects are skipped, so the viewer list can be shorter than
                // the array and later positions shift down.
                JSONObject jsonItem = jsonArray.optJSONObject(i);
                if (jsonItem == null) {
                    continue;
                }
                Picture item = new Picture();
                // Both URLs pass through the rewrite helper with the app id. The extension is then
                // taken from the original URL, or from the thumbnail when the original is empty.
                item.thumbnail_pic = LocalResourceInterceptorHelper.getInstance().rewriteImageUrl(jsonItem.optString("url"), appId);
                item.original_pic = LocalResourceInterceptorHelper.getInstance().rewriteImageUrl(jsonItem.optString("orignialUrl"), appId);
                item.size_pic = jsonItem.optInt("size");
                String ext = FileUtils.getFileExtension(TextUtils.isEmpty(item.original_pic)?item.thumbnail_pic:item.original_pic);
                // jpg and png both map to image/jpg, gif maps to image/gif, and anything else gets
                // an empty type. For example, an extension of png gives image/jpg.
                if("jpg".equals(ext)||"png".equals(ext)){
                    item.contentType="image/jpg";
                }else if ("gif".equals(ext)){
                    item.contentType="image/gif";
                }else{
                    item.contentType="";
                }
                imageItems.add(item);
            }
            // current is rewritten the same way as the thumbnails, so the later equality match
            // compares values built alike.
            if ((current = json.optString("current")) != null) {
                LocalResourceInterceptorHelper instance = LocalResourceInterceptorHelper.getInstance();
                current = instance.rewriteImageUrl(current, appId);
            }
            if (current == null) {
                resp.setSuccess(false);
                resp.setErrorMessage(FlutterMultiLangModel.getFormattedText("analyse_error", null));
                resp.setErrorCode(1);
                resp.sendResult();
                return;
            }
        } else if (json.has("urls")) {
            if ((jsonArray = json.optJSONArray("urls")) == null || jsonArray.length() == 0) {
                resp.setSuccess(false);
                resp.setErrorMessage(FlutterMultiLangModel.getFormattedText("analyse_error_urls_format_error", null));
                resp.setErrorCode(1);
                resp.sendResult();
                return;
            }

            // current defaults to an empty string. With that default no URL matches, and the
            // viewer opens at index 0.
            current = json.optString("current", "");
            if (current == null) {
                resp.setSuccess(false);
                resp.setErrorMessage(FlutterMultiLangModel.getFormattedText("analyse_error", null));
                resp.setErrorCode(1);
                resp.sendResult();
                return;
            }

            // Empty strings are skipped. These URLs are used as given, without the rewrite that
            // the images form applies.
            for (int i = 0, cnt = jsonArray.length(); i < cnt; i++) {
                if (TextUtils.isEmpty(jsonArray.optString(i))) {
                    continue;
                }
                String value = jsonArray.optString(i);
                Picture item = new Picture();
                item.original_pic = value;
                item.thumbnail_pic= value;
                String extension = FileUtils.getFileExtension(value);
                if (extension.equals("jpg") || extension.equals("png")) {
                    item.contentType = "image/jpg";
                } else if (extension.equals("gif")) {
                    item.contentType = "image/gif";
                } else {
                    item.contentType = "";
                }
                imageItems.add(item);
            }
        } else {
            resp.setSuccess(false);
            resp.setErrorMessage(FlutterMultiLangModel.getFormattedText("analyse_error_without_urls", null));
            resp.setErrorCode(1);
            resp.sendResult();
            return;
        }
        // Finds the first kept picture whose thumbnail equals current. For example, if current
        // matches the second kept entry, the index is 1; if nothing matches, the index stays 0.
        int index = 0;
        for (int i = 0, len = imageItems.size(); i < len; i++) {
            Picture info = imageItems.get(i);
            if (current.equals(info.thumbnail_pic)) {
                index = i;
                break;
            }
        }
        // When absent, showIndex defaults to true and isReadOnly to false.
        boolean showIndex = json.optBoolean("showIndex", true);
        boolean isReadOnly = json.optBoolean("isReadOnly", false);// 只读设置
        extras.putInt("click_positon", index);
        // The list is an ArrayList, which is Serializable, so the cast holds.
        extras.putSerializable("pictures", (Serializable) imageItems);
        extras.putBoolean("extra_buttons", true);
        extras.putBoolean("extra_index", showIndex);
        extras.putBoolean("extra_from_js_bridge", true);
        extras.putString("extra_from_js_appId", appId);
        extras.putString("extra_from_js_appName", callbackName);
        extras.putBoolean("extra_read_only", isReadOnly);
        ActivityIntentTools.startActivityWithBundle(mActivity, MultiImagesFrameActivity.class,
                extras);
    }

}
