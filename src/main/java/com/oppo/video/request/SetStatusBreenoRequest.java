/*
 * Sends a status update as a JSON POST and hands back the raw reply. Callers fill the six fields
 * through the setters. The request framework then calls getPureJSON for the body and getHeaders
 * for the headers. The reply text passes through parse, which logs it and returns it unchanged to
 * the listener given to the constructor.
 */
package com.oppo.video.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置服务状态通知
 */
public class SetStatusBreenoRequest extends PureJSONRequest<String> {
    private String toUser;
    private String roomId;
    private int status;
    private String passWord;
    private String passWordMd;
    private String webLink;

    public SetStatusBreenoRequest(Response.Listener<String> listener) {

        super(UrlUtils.getNormalServerUrl("/oppomeeting/breenomeet/status"), listener);
    }

    @Override
    protected String parse(String s) throws ParseException {
        YZJLog.debugDefault("SetStatusBreenoRequest#result:" + s);
        return s;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> header = super.getHeaders();
        // The token is read from app config each time headers are built, so a token stored after
        // construction is still sent.
        header.put("openToken", AppSPConfigModule.getInstance().getOpenToken());
        return header;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getPassWordMd() {
        return passWordMd;
    }

    @Override
    public String getPureJSON() throws JSONException {

        JSONObject object = new JSONObject();
        // org.json drops a key whose value is null, so any string field left unset is omitted from
        // the body rather than sent as null.
        object.put("toUser", toUser);
        object.put("roomId", roomId);
        // The int is sent as a JSON string, so a status that was never set goes out as "0".
        object.put("status", String.valueOf(status));
        object.put("passWord", passWord);
        object.put("passWordMd", passWordMd);
        object.put("webLink", webLink);

        return object.toString();
    }

    public String getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }

    public String getToUser() {
        return toUser;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setPassWordMd(String passWordMd) {
        this.passWordMd = passWordMd;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }
}
