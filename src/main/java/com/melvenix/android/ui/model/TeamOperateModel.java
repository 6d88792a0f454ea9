/*
 * Runs team operations against the server and reports their outcomes to registered ICallback
 * listeners. Each operation creates one of the TeamOperateModel$n callback classes and stores this
 * model in its model field before the request is sent. That callback then picks the success or
 * fail update type. dispatchToCallback maps every type to its ICallback method, none of which
 * takes arguments.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.team.HandOverTeamRequest;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.SetCommonTeamRequest;

public class TeamOperateModel extends BaseModel<TeamOperateModel.ICallback, TeamOperateModel.UpdateType> {
    public enum UpdateType{
        QUIT_TEAM_SUCCESS,
        QUIT_TEAM_FAIL,
        DISSOLVE_TEAM_SUCCESS,
        DISSOLVE_TEAM_FAIL,
        HAND_OVER_TEAM_SUCCESS,
        HAND_OVER_TEAM_FAIL,
        SET_COMMON_TEAM_SUCCESS,
        SET_COMMON_TEAM_FAIL
    }

    public interface ICallback{
        void onQuitTeamSuccess();
        void onQuitTeamFail();
        void onDissolveTeamSuccess();
        void onDissolveTeamFail();
        void onHandOverTeamSuccess();
        void onHandOverTeamFail();
        void onSetCommonTeamSuccess();
        void onSetCommonTeamFail();
    }

    /**
     * Hands the network's management over to the person.
     */
    public void handOverTeam(String networkId, String personId) {
        HandOverTeamRequest request = new HandOverTeamRequest();
        request.setNetworkId(networkId);
        request.setHandPersonId(personId);
        // model must be set before executeAsync, because the callback dereferences it when the
        // response arrives.
        TeamOperateModel$3 callback = new TeamOperateModel$3();
        callback.model = this;
        NetInterface.executeAsync(request, new OpenResponse(), callback);
    }

    /**
     * Makes the company the user's common (default) one.
     */
    public void setCommonTeam(String eid) {
        // The listener is wired first because SetCommonTeamRequest takes it in its constructor.
        // eid is the only parameter set on the request.
        TeamOperateModel$4 listener = new TeamOperateModel$4();
        listener.model = this;
        SetCommonTeamRequest request = new SetCommonTeamRequest(listener);
        request.setParams(eid);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    protected void onMessage(Message message) {

    }

    /**
     * No type carries values, so objects is not read here. Adding a payload to a type means
     * changing both the notifying callback and this switch.
     */
    @Override
    protected void dispatchToCallback(ICallback callback, UpdateType type, Object... objects) {
        switch (type) {
            case QUIT_TEAM_SUCCESS:
                callback.onQuitTeamSuccess();
                break;
            case QUIT_TEAM_FAIL:
                callback.onQuitTeamFail();
                break;
            case DISSOLVE_TEAM_SUCCESS:
                callback.onDissolveTeamSuccess();
                break;
            case DISSOLVE_TEAM_FAIL:
                callback.onDissolveTeamFail();
                break;
            case HAND_OVER_TEAM_SUCCESS:
                callback.onHandOverTeamSuccess();
                break;
            case HAND_OVER_TEAM_FAIL:
                callback.onHandOverTeamFail();
                break;
            case SET_COMMON_TEAM_SUCCESS:
                callback.onSetCommonTeamSuccess();
                break;
            case SET_COMMON_TEAM_FAIL:
                callback.onSetCommonTeamFail();
                break;
        }
    }
}
