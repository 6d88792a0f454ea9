/*
 * Asks the server whether a room's host has joined and hands the parsed answer back to the
 * presenter. checkHostIn builds the request URL from the shared interface info and the roomId,
 * then sends it with a CheckRoomMasterCallback. The callback parses the JSON body into
 * CheckRoomMasterResponse. A successful parse is passed to the presenter's handleHostInResult, and
 * a failure reports null to the same method, so that one method receives every outcome.
 */
package com.oplus.ortc.meeting.business.conference.room;

import com.oplus.ortc.meeting.base.BaseEntity;
import com.oplus.ortc.meeting.base.BaseModel2;
import com.oplus.ortc.meeting.baselib.util.JsonUtils;
import com.oplus.ortc.meeting.baselib.util.Logger2;
import com.oplus.ortc.meeting.bean.InterfaceInfo;
import com.oplus.ortc.meeting.network.JsonCallback;
import com.oplus.ortc.meeting.network.HttpClient;
import com.oplus.ortc.meeting.util.MeetingUtils2;
import com.oplus.ortc.meeting.util.UrlConstants;

import okhttp3.Call;
import okhttp3.Response;

public class MeetingRoomModel extends BaseModel2<MeetingRoomPresenter, MeetingRoomContract.Model> {
    private static final String TAG = "MeetingRoomModel";

    public MeetingRoomModel(MeetingRoomPresenter presenter) {
        super(presenter);
    }

    @Override
    public MeetingRoomContract.Model getContract() {
        // Each call returns a new stateless anonymous contract; the only state it uses is the
        // presenter held by the base class.
        return new MeetingRoomContract.Model() {

            @Override
            public void checkHostIn(String roomId) {
                InterfaceInfo interfaceInfo = MeetingUtils2.getInterfaceInfo();
                String baseUrl = MeetingUtils2.buildUrl(UrlConstants.CHECK_ROOM_MASTER, interfaceInfo);
                StringBuffer sb = new StringBuffer(baseUrl);
                // The parameter is joined with "&", so the built base URL is expected to carry a
                // query string already; roomId is appended exactly as given.
                sb.append("&").append("roomId").append("=").append(roomId);

                HttpClient.request(sb.toString(), new CheckRoomMasterCallback());
                Logger2.debug("KnockFragment", sb.toString());
            }
        };
    }

    public class CheckRoomMasterResponse extends BaseEntity<CheckRoomMasterResult> {
    }

    public class CheckRoomMasterResult {
        /**
         * Result payload; the flag starts false when the object is built with its initializer.
         */
        boolean isInRoom = false;
    }

    public class CheckRoomMasterCallback extends JsonCallback<CheckRoomMasterResponse> {

        @Override
        public CheckRoomMasterResponse onParseResponse(Call call, Response response) {
            // Stays null if reading or parsing throws. In that case onFailure has already reported
            // null to the presenter before null is returned here.
            CheckRoomMasterResponse body = null;
            try {
                String jsonBody = response.body().string();
                Logger2.debug(TAG, "checkHostIn : " + jsonBody);
                body = JsonUtils.fromJson(jsonBody, CheckRoomMasterResponse.class);
            } catch (Exception e) {
                Logger2.error(TAG, e);
                onFailure(call, e);
            }
            return body;
        }

        @Override
        public void onResponse(CheckRoomMasterResponse response) {
            presenter.getContract().handleHostInResult(response);
        }

        @Override
        public void onFailure(Call call, Exception e) {
            // Null is the failure signal, so the view's handleHostInResult must accept a null
            // response.
            presenter.getContract().handleHostInResult(null);
        }
    }
}
