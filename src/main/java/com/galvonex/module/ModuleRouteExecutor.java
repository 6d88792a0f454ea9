/*
 * Finishes a module route after the people have been resolved. The person ids are written into the
 * route bundle, and then the executor either navigates to the route directly or, for the
 * create-group route, creates a group over the network first and then opens its chat. The
 * RouteCallback, when given, gets either an empty bundle, the filled bundle or a failure message.
 */
package com.galvonex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.common.util.ListHelper;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.framework.router.Route;
import com.galvonex.module.sdk.route.RouteCallback;
import com.galvonex.module.sdk.route.RouteExecutor;

import java.util.List;

public class ModuleRouteExecutor implements RouteExecutor {

    /**
     * Package-level static bridge so that the lookup consumer in this package can reach the
     * private routeWithPersons.
     */
    static void dispatchRoute(ModuleRouteExecutor executor, Context context, String route, Bundle bundle, List<PersonDetail> personList, RouteCallback callback) {
        executor.routeWithPersons(context, route, bundle, personList, callback);
    }

    /**
     * Mutates the caller's bundle in place; the same bundle becomes the route extras and, for
     * group creation, the chat extras.
     */
    private void routeWithPersons(Context context, String route, Bundle bundle, List<PersonDetail> personList, RouteCallback callback) {
        if (!ListHelper.isEmpty(personList)) {
            // One person is stored as a single "userId" string; two or more become a "personIds"
            // array, e.g. persons p1,p2,p3 give ["p1","p2","p3"].
            if (personList.size() == 1) {
                bundle.putString("userId", personList.get(0).id);
            } else {
                String[] idArr = new String[personList.size()];
                for (int i = 0; i < personList.size(); i++) {
                    idArr[i] = personList.get(i).id;
                }
                bundle.putStringArray("personIds", idArr);
            }
        }

        // The route is built with CLEAR_TOP and the extras before the branch, but it is navigated
        // only in the non-group branch.
        Route targetRoute = CommonRouter.route(context, route).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).withExtras(bundle);
        if ("gardavex://createGroup".equals(route)) {
            // createGroupAndRoute reads only "personIds", so with exactly one person it finds no
            // ids and reports failure unless the bundle already carried that array.
            createGroupAndRoute(context, bundle, callback);
        } else {
            targetRoute.navigate();
            if (callback != null) {
                // Success here returns a new empty bundle, not the route extras.
                callback.onSuccess(new Bundle());
            }
        }
    }

    private void createGroupAndRoute(final Context context, final Bundle bundle, final RouteCallback routeCallback) {
        String[] personIds = bundle.getStringArray("personIds");
        // A null or empty id array ends with the fixed failure message, and no request is sent.
        if (personIds == null || personIds.length == 0) {
            if (routeCallback != null) {
                routeCallback.onFailure("获取人员数据失败！");
            }
            return;
        }

        // A missing "groupName" gives null, which is passed to the request as is.
        String name = bundle.getString("groupName");
        CreateGroupRequest request = new CreateGroupRequest();
        CreateGroupResponse response = new CreateGroupResponse();
        request.setGroupName(name);

        // Each id is added to both the request and the response object, in array order.
        for (String personId : personIds) {
            request.addUserId(personId);
            response.addUserId(personId);
        }

        // The context is cast to Activity, so this path needs an Activity context.
        NetInterface.sendRequest((Activity) context, request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isSuccess()) {
                    // The callback's response is cast back to CreateGroupResponse to read the
                    // created group.
                    Group group = ((CreateGroupResponse) response).getGroup();
                    bundle.putString("groupId", group.groupId);
                    bundle.putString("title", group.groupName);
                    // The chat screen opens with the same bundle, now also holding groupId and
                    // title, and this bundle is then handed to onSuccess.
                    CommonRouter.route(context, "gardavex://chat/activity").withExtras(bundle).navigate();

                    if (routeCallback != null) {
                        routeCallback.onSuccess(bundle);
                    }
                } else {
                    // On failure the localized prefix plus the server error is shown as a toast
                    // and also sent to the callback.
                    AndroidUtils.showToast(FlutterMultiLangModel.getFormattedText("personcontact_select_create_fail", null) + response.getError());

                    if (routeCallback != null) {
                        routeCallback.onFailure(FlutterMultiLangModel.getFormattedText("personcontact_select_create_fail", null) + response.getError());
                    }
                }
            }
        });
    }
}
