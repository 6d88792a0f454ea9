/*
 * Supplies group-robot templates and opens their web pages. fetchTemplates picks a source by
 * scene: a negative scene fetches the server list with -1, zero returns one local default with no
 * request, and a positive scene fetches that scene's list. Results come back through the callback,
 * with null on failure. openConfigPage and openCreatePage both call openTemplatePage. It picks the
 * template's config or create URL, appends group, webhook, name, avatar and source parameters,
 * opens the page with LightAppUIHelper and reports success to the listener.
 */
package com.melvenix.android.dao;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.melvenix.android.util.SchemeUtil;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.RobotTemplateListRequest;
import com.galvonex.robot.request.bean.RobotTemplate;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import java.util.ArrayList;
import java.util.List;

public class GroupRobotTemplateDataHelper {

    /**
     * Builds the template returned for scene 0; its arguments are the same as
     * createTemplate(true).
     */
    private static RobotTemplate createDefaultTemplate() {
        return new RobotTemplate(0,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                -1,
                true,
                true,
                true,
                0,
                1,
                1);
    }

    /**
     * Returns a new instance on each call, so a caller changing it does not affect others.
     */
    public static RobotTemplate getDefaultTemplate() {
        return createDefaultTemplate();
    }

    /**
     * singleRobot fills the three boolean arguments; every other argument matches the default
     * template.
     */
    public static RobotTemplate createTemplate(boolean singleRobot) {
        return new RobotTemplate(0,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                -1,
                singleRobot,
                singleRobot,
                singleRobot,
                0,
                1,
                1);
    }

    public static void fetchTemplates(int scene, ValueCallback<List<RobotTemplate>> callback) {
        if (scene < 0) {
            // Any negative scene is sent as -1, e.g. -5 requests the same list as -1.
            NetManager.getInstance().enqueue(new RobotTemplateListRequest(-1, new Response.Listener<List<RobotTemplate>>() {
                @Override
                protected void onSuccess(List<RobotTemplate> response) {
                    callback.onReceiveValue(response);
                }

                @Override
                protected void onFail(NetworkException exception) {
                    // A failure is delivered as null, so callers must tell it apart from an empty
                    // list.
                    callback.onReceiveValue(null);
                }
            }));
        } else if (scene == 0) {
            // For scene 0 the callback runs synchronously on the calling thread, before
            // fetchTemplates returns.
            List<RobotTemplate> defaultTemplates = new ArrayList<>();
            defaultTemplates.add(createDefaultTemplate());
            callback.onReceiveValue(defaultTemplates);
        } else {
            NetManager.getInstance().enqueue(new RobotTemplateListRequest(scene, new Response.Listener<List<RobotTemplate>>() {
                @Override
                protected void onSuccess(List<RobotTemplate> response) {
                    callback.onReceiveValue(response);
                }

                @Override
                protected void onFail(NetworkException exception) {
                    callback.onReceiveValue(null);
                }
            }));
        }
    }

    public static void openConfigPage(Activity activity,
                                      RobotTemplate template,
                                      String groupId,
                                      String robotId,
                                      String robotName,
                                      String robotHeadIcon,
                                      SchemeUtil.JumpListener listener,
                                      Integer reqCode) {
        // Selects the config URL; the robot id is sent as the "webhook" parameter.
        openTemplatePage(activity, template, 1, groupId, robotId, robotName, robotHeadIcon, listener, reqCode);
    }

    public static void openCreatePage(Activity activity,
                                      RobotTemplate template,
                                      String groupId,
                                      String webhook,
                                      SchemeUtil.JumpListener listener,
                                      Integer reqCode) {
        // Selects the create URL; the webhook fills the robotId slot, and the null name and avatar
        // make the template defaults be used.
        openTemplatePage(activity, template, 0, groupId, webhook, null, null, listener, reqCode);
    }

    private static void openTemplatePage(Activity activity,
                                         RobotTemplate template,
                                         int isConfigPage,
                                         String groupId,
                                         String robotId,
                                         String robotName,
                                         String robotHeadIcon,
                                         SchemeUtil.JumpListener listener,
                                         Integer reqCode) {
        // With no template or activity it returns silently, and the listener is not called.
        if (template == null || activity == null) return;
        Uri.Builder builder = null;
        String url = isConfigPage == 0 ? template.getCreateJumpUrl() : template.getConfigJumpUrl();
        // With a light app id, the URL becomes only the path of a relative URI with no scheme or
        // host. Otherwise it is parsed as a full URL, so its scheme, host and existing query are
        // kept and the new parameters are added after them.
        if (!TextUtils.isEmpty(template.getLightAppId())) {
            builder = new Uri.Builder();
            builder.path(url);
        } else {
            builder = Uri.parse(url).buildUpon();
        }
        // An empty robot name or head icon falls back to the template's default name or head.
        builder.appendQueryParameter("groupId", groupId)
                .appendQueryParameter("webhook", robotId)
                .appendQueryParameter("robotName", TextUtils.isEmpty(robotName) ? template.getRobotDefaultName() : robotName)
                .appendQueryParameter("robotHeadFileId", TextUtils.isEmpty(robotHeadIcon) ? template.getRobotDefaultHead() : robotHeadIcon)
                .appendQueryParameter("source", "groupRobot");

        // A null request code is passed on as -1.
        LightAppUIHelper.openWeb(activity, new WebParams.Builder()
                .setAppId(template.getLightAppId())
                .setTitle(template.getRobotDefaultName())
                .setUrlParams(builder.build().toString())
                .setStartReqCode(reqCode != null ? reqCode : -1));
        // The listener is told true as soon as openWeb returns, not when the page finishes.
        if (listener != null) { listener.onJumpResult(true); }
    }

}
