/*
 * Each public method builds a JSONObject of parameters and passes it, with a URL and the result
 * Type, to enqueue, which queues a RobotRequest on NetManager. RobotRequest sends the object as
 * its body and picks a parse path by that Type: String.class returns the reply text untouched,
 * RobotTemplateConfigCtoModel wraps it, and any other Type goes through Gson. The update methods
 * share updateRobot, which sends the robot id plus one changed key.
 */
package com.galvonex.robot.request;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.robot.request.bean.RobotCreateCtoModel;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.request.bean.RobotTemplateConfigCtoModel;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群机器人的增删改查请求。每个请求都以 JSON 提交，应答的 data 由 Gson 解析成监听器要的类型，
 * 没有数据的应答按原文交给 String 监听器。
 */
public class RobotRequestUtils {

    /**
     * Joined to each action name and resolved against the default server by UrlUtils.
     */
    private static final String ROBOT_PATH = "/xuntong/ecLite/convers/";

    /**
     * 创建群机器人，返回机器人 id、创建人和 webhook
     */
    public static void createRobot(String groupId, String robotName, String robotImg, String robotDesc, int bizType,
                                   Response.Listener<RobotCreateCtoModel> listener) {
        JSONObject param = new JSONObject();
        put(param, "groupId", groupId);
        put(param, "robotName", robotName);
        put(param, "robotImg", robotImg);
        put(param, "robotDesc", robotDesc);
        // bizType is sent as a JSON number; null strings are left out of the object by put.
        put(param, "bizType", bizType);
        enqueue(UrlUtils.getDefaultServerUrl(ROBOT_PATH + "createGroupRobot"), param, RobotCreateCtoModel.class, listener);
    }

    /**
     * 查询机器人的最新信息
     */
    public static void getRobotInfo(String robotId, Response.Listener<List<RobotCtoModel>> listener) {
        // Wraps the single id in a list, so the listener gets a list even here.
        fetchRobots(Collections.singletonList(robotId), listener);
    }

    /**
     * 按 id 批量查询机器人
     */
    public static void fetchRobots(List<String> robotIds, Response.Listener<List<RobotCtoModel>> listener) {
        JSONObject param = new JSONObject();
        // The JSONArray takes the ids in list order; an empty list sends an empty array.
        put(param, "robotIds", new JSONArray(robotIds));
        enqueue(UrlUtils.getDefaultServerUrl(ROBOT_PATH + "getGroupRobotInfo"), param,
                new TypeToken<List<RobotCtoModel>>() {
                }.getType(), listener);
    }

    public static void updateRobotName(String robotId, String robotName, Response.Listener<String> listener) {
        updateRobot(robotId, "robotName", robotName, listener);
    }

    public static void updateRobotDesc(String robotId, String robotDesc, Response.Listener<String> listener) {
        updateRobot(robotId, "robotDesc", robotDesc, listener);
    }

    public static void updateRobotImage(String robotId, String robotImg, Response.Listener<String> listener) {
        updateRobot(robotId, "robotImg", robotImg, listener);
    }

    /**
     * status 1 启用，0 停用（与 RobotCtoModel.status 一致）
     */
    public static void updateRobotStatus(String robotId, boolean enable, Response.Listener<String> listener) {
        // For example, enable true sends "status": 1.
        updateRobot(robotId, "status", enable ? 1 : 0, listener);
    }

    public static void removeRobot(String robotId, String groupId, Response.Listener<String> listener) {
        JSONObject param = new JSONObject();
        put(param, "robotId", robotId);
        put(param, "groupId", groupId);
        enqueue(UrlUtils.getDefaultServerUrl(ROBOT_PATH + "deleteGroupRobot"), param, String.class, listener);
    }

    /**
     * 按模板给出的地址取机器人的配置数据。地址不带域名时拼上默认服务器地址。
     */
    public static void getTemplateConfig(String groupId, String configFetchDataUrl,
                                         Response.Listener<RobotTemplateConfigCtoModel> listener) {
        JSONObject param = new JSONObject();
        put(param, "groupId", groupId);
        // startsWith("http") also matches https. A path such as /x/config goes to the default
        // server, while a full address is used as it is. A null address throws a
        // NullPointerException here.
        String url = configFetchDataUrl.startsWith("http") ? configFetchDataUrl : UrlUtils.getDefaultServerUrl(configFetchDataUrl);
        enqueue(url, param, RobotTemplateConfigCtoModel.class, listener);
    }

    private static void updateRobot(String robotId, String key, Object value, Response.Listener<String> listener) {
        JSONObject param = new JSONObject();
        put(param, "robotId", robotId);
        // Only the one changed key is sent next to robotId.
        put(param, key, value);
        enqueue(UrlUtils.getDefaultServerUrl(ROBOT_PATH + "updateGroupRobot"), param, String.class, listener);
    }

    /**
     * Spares callers the checked JSONException. A value org.json rejects, such as a non-finite
     * double, is silently skipped, and a null value leaves the key out.
     */
    private static void put(JSONObject param, String key, Object value) {
        try {
            param.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    private static <T> void enqueue(String url, JSONObject param, Type type, Response.Listener<T> listener) {
        NetManager.getInstance().enqueue(new RobotRequest<T>(url, param, type, listener));
    }

    private static class RobotRequest<T> extends PureJSONRequest<T> {
        private final JSONObject param;
        private final Type type;

        RobotRequest(String url, JSONObject param, Type type, Response.Listener<T> listener) {
            super(url, listener);
            this.param = param;
            this.type = type;
        }

        @Override
        public String getPureJSON() throws JSONException {
            return param.toString();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected T parse(String result) throws ParseException {
            // Identity comparison works because each Class object is unique. The reply text comes
            // back without any parsing, so these calls cannot fail in parse.
            if (type == String.class) {
                return (T) result;
            }
            if (type == RobotTemplateConfigCtoModel.class) {
                // The template config keeps the raw reply text for the config page instead of
                // mapping it onto fields.
                return (T) new RobotTemplateConfigCtoModel(result);
            }
            try {
                // Gson maps the reply onto the Type, for example RobotCreateCtoModel for
                // createRobot or List<RobotCtoModel> for fetchRobots.
                return GsonHelper.getGson().fromJson(result, type);
            } catch (Exception e) {
                // Malformed or mismatched JSON becomes a ParseException for the network layer.
                throw new ParseException(e);
            }
        }
    }
}
