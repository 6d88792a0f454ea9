package com.galvonex.request;

import android.net.Uri;

import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The document card of a chat text: a shimo file's role for the viewer (a received card) or for the
 * chat's collaborator (a sent card), and the change of the collaborator's role. The file guids and
 * the collaborator are in the address too, since the card caches each answer under it.
 */
public class GetShimoFileRoleRequest {

    public static class ShimoRequestBody {
        public String collaborator;
        public String collaborator_type;
        public List<String> guidList = new ArrayList<>();

        String toJson() throws JSONException {
            return new JSONObject().put("collaborator", collaborator).put("collaborator_type", collaborator_type)
                    .put("guidList", new JSONArray(guidList)).toString();
        }

        String toQuery(String path) {
            Uri.Builder builder = Uri.parse(UrlUtils.getDefaultServerUrl(path)).buildUpon()
                    .appendQueryParameter("collaborator", collaborator)
                    .appendQueryParameter("collaborator_type", collaborator_type);
            for (String guid : guidList) {
                builder.appendQueryParameter("guid", guid);
            }
            return builder.build().toString();
        }
    }

    /** The answer: the role (reader, commentator, editor or none), the preview image, the cache lifetime in seconds. */
    public static class ShimoResponseBody {
        public String jsonResult;
        public String role;
        public String imageUrl;
        public String expire;

        @Override
        public String toString() {
            return "ShimoResponseBody{role=" + role + ", imageUrl=" + imageUrl + ", expire=" + expire + "}";
        }
    }

    public static void parseResponseBody(ShimoResponseBody body, JSONObject json, String msgId, TextMsgEntity entity) {
        body.role = json.optString("role");
        body.imageUrl = json.optString("imageUrl");
        body.expire = json.optString("expire");
        YZJLog.debug("GetShimoFileRoleRequest", "msg " + msgId + " role " + body.role);
    }

    abstract static class ShimoRequest extends PureJSONRequest<ShimoResponseBody> {
        private final String msgId;
        private final TextMsgEntity entity;

        ShimoRequest(String url, Response.Listener<ShimoResponseBody> listener, String msgId, TextMsgEntity entity) {
            super(url, listener);
            this.msgId = msgId;
            this.entity = entity;
        }

        @Override
        protected ShimoResponseBody parse(String result) throws ParseException {
            ShimoResponseBody body = new ShimoResponseBody();
            try {
                parseResponseBody(body, new JSONObject(result), msgId, entity);
            } catch (JSONException e) {
                throw new ParseException(e);
            }
            body.jsonResult = result;
            return body;
        }
    }

    /** The viewer's own role on the files of a received card. */
    public static class GetFileRoleRequest extends ShimoRequest {
        private final ShimoRequestBody body;

        public GetFileRoleRequest(Response.Listener<ShimoResponseBody> listener, String msgId, TextMsgEntity entity, ShimoRequestBody body) {
            super(body.toQuery("/docrest/shimo/file/role"), listener, msgId, entity);
            this.body = body;
        }

        @Override
        public String getPureJSON() throws JSONException {
            return body.toJson();
        }
    }

    /** The collaborator's role on the files of a sent card. */
    public static class GetCollaboratorRoleRequest extends ShimoRequest {
        private final ShimoRequestBody body;

        public GetCollaboratorRoleRequest(Response.Listener<ShimoResponseBody> listener, String msgId, TextMsgEntity entity, ShimoRequestBody body) {
            super(body.toQuery("/docrest/shimo/collaborator/role"), listener, msgId, entity);
            this.body = body;
        }

        @Override
        public String getPureJSON() throws JSONException {
            return body.toJson();
        }
    }

    /** Gives the collaborators (a group id or people's job numbers) a new role on a file. */
    public static class UpdateCollaboratorsRequest extends ShimoRequest {
        private final String guid;
        private final String role;
        private final List<String> collaborators;
        private final String collaboratorType;

        public UpdateCollaboratorsRequest(Response.Listener<ShimoResponseBody> listener, String msgId, TextMsgEntity entity,
                                          String guid, String role, List<String> collaborators, String collaboratorType) {
            super(UrlUtils.getDefaultServerUrl("/docrest/shimo/collaborator/update"), listener, msgId, entity);
            this.guid = guid;
            this.role = role;
            this.collaborators = collaborators;
            this.collaboratorType = collaboratorType;
        }

        @Override
        public String getPureJSON() throws JSONException {
            return new JSONObject().put("guid", guid).put("role", role).put("collaborator_type", collaboratorType)
                    .put("collaborators", new JSONArray(collaborators)).toString();
        }
    }
}
