/*
 * Supplies IM message entities with default handling of a TT extension on H5 messages.
 * consumeTTExt reads the entity's TtExt, and when there is none it returns false so the caller
 * runs its usual jump. When a TtExt exists, it either blocks PC-only content with a toast and a
 * report, or builds a mobile URL and opens it as a light app. It returns true in both of those
 * cases. parseAndSetTtExt forwards JSON parsing to TTH5DetailEntity.
 */
package com.galvonex.im.chat.entity;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.melvenix.android.util.MtpReportUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.TTH5DetailEntity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import org.json.JSONObject;

/**
 * IM中与TTH5有关的接口实现的默认行为
 */
public interface TTH5Entity extends TTH5DetailEntity {

    /**
     * Passed as the start request code of each light app launched below.
     */
    int REQ_CODE_H5ENTITY_JUMP = 10002;

    /**
     * 进行TT字段的处理
     *
     * @return true 如果无需进行原来的跳转逻辑<br/>
     * false 如果保持原样
     */
    static boolean consumeTTExt(TTH5DetailEntity entity, Activity activity,
                                String appId, Group group) {
        TtExt ttExt = entity.getTTExt();
        if (ttExt != null) {
            // 识别到PC端，弹toast提示在PC端使用，其它端不能跳转
            if (entity.getTTExt().device == 1) {
                ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("toast_tt_only_pc_open", null));
                String url = entity.getTTExt().urlPc;
                MtpReportUtil.INSTANCE.reportPcAccessError(appId, url, MtpReportUtil.INSTANCE.getGroupAccessMode
                                (group),
                        "TT识别拦截", "仅支持PC端访问");
                return true;
            }
            String urlMB = entity.getTTExt().urlMb;

            Uri uri = Uri.parse(urlMB);
            String urlParam = null;
            // For a gardavex scheme the target is taken from its "urlparam" query. For other
            // schemes, or when that query is missing, urlMb is used with three flags appended.
            if (SchemeUtil.isGardavexScheme(urlMB)) {
                urlParam = uri.getQueryParameter("urlparam");
            }
            // For example, a urlMb with query a=1 and flags 1, 0 and 30 becomes the same URL with
            // a=1&navbar_flag=1&sensitive_flag=0&verify_interval=30, with the flags appended in
            // that order.
            if (urlParam == null) { // 没取到urlparam，还是自己拼
                Uri.Builder builderFull = uri.buildUpon();
                builderFull.appendQueryParameter("navbar_flag", "" + entity
                        .getTTExt().navBarFlag);
                builderFull.appendQueryParameter("sensitive_flag", "" + entity
                        .getTTExt().sensitiveFlag);
                builderFull.appendQueryParameter("verify_interval", "" + entity
                        .getTTExt().verifyInterval);
                Uri uriFull = builderFull.build();
                urlParam = uriFull.toString();
            }

            TtExt h5TtExt = entity.getTTExt();
            // A null mobileMode, or any value other than drawer and drawerHalf, gives container
            // mode 0.
            boolean isDrawerMode = h5TtExt != null && ("drawer".equals(h5TtExt.mobileMode) || "drawerHalf"
                    .equals(h5TtExt.mobileMode));
            // 抽屉模式为2，默认为0
            int containerMode = isDrawerMode ? 2 : 0;
            LightAppUIHelper.startLightApp(activity,
                    new WebParams.Builder()
                            .setAppId(appId)
                            .setUrlParams(urlParam)
                            .setContainerMode(containerMode)
                            .setGroup(group)
                            .setStartReqCode(REQ_CODE_H5ENTITY_JUMP),
                    null);
            return true;
        }
        // Only a missing TtExt reaches this return.
        return false;
    }

    static void parseAndSetTtExt(@NonNull TTH5DetailEntity entity, @NonNull JSONObject json) {
        // Static interface methods are not inherited, so this lets parseAndSetTtExt be called
        // through TTH5Entity.
        TTH5DetailEntity.parseAndSetTtExt(entity, json);
    }
}
