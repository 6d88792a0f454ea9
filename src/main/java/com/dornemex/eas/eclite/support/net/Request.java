/*
 * Base class for one API call. A subclass fills in type, action path and parameters inside
 * initialize(), which the constructor calls. Java runs that call before the subclass's own field
 * initializers, so initialize must not rely on fields being set. By default a request is mode 1
 * and POST. The mode also decides whether toString lists the parameter pairs or the JSON body.
 */
package com.dornemex.eas.eclite.support.net;

import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;
import com.galvonex.networksdk.network.ProgressRequestBody;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 接口请求参数.
 */
@Deprecated
public abstract class Request {

    /**
     * Mode 2 counts as special in isSpecialMode. toString lists params for modes 1 and 3 and shows
     * the JSON body for any other mode.
     */
    protected int mode = 1;

    protected String httpMethod = "POST";

    /**
     * NetInterface copies this type into the Response. Types 0 and 1 count as EMP server messages
     * and -1 as a fake message.
     */
    protected int type;

    protected String actionPath;

    private ProgressRequestBody.ProgressListener progressListener;

    public Request() {
        initialize();
    }

    abstract public void initialize();

    public String getActionPath() {
        return actionPath;
    }

    /**
     * A path that already starts with "/" is returned as is, and "user/list" becomes "/user/list".
     */
    public String getFullPath() {
        if (actionPath != null && actionPath.startsWith("/")) {
            return actionPath;
        } else {
            return "/" + actionPath;
        }
    }

    /**
     * This hook and the body and header hooks below return null unless a subclass overrides them.
     */
    public Pair[] getExtraParams() {
        return null;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public int getMode() {
        return mode;
    }

    abstract public Pair[] getParams();

    public ProgressRequestBody.ProgressListener getProgressListener() {
        return progressListener;
    }

    public JSONObject getJsonBody() throws Exception {
        return null;
    }

    public String getStringBody() throws Exception {
        return null;
    }

    public int getType() {
        return type;
    }

    public HashMap<String,String> getHeaderMap(){
        return null;
    }

    public boolean isSpecialMode() {
        return mode == 2;
    }

    protected void setActionPath(String actionPath) {
        this.actionPath = actionPath;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    protected void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Sets both values at once, typically from initialize().
     */
    protected void setTypeAndPath(int type, String actionPath) {
        this.type = type;
        this.actionPath = actionPath;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        String stringRes;
        // Types 0 and 1 share one endpoint label and every other type gets the other one.
        switch (type) {
            case 0:
            case 1:
                stringRes = AndroidUtils.getStringRes(R.string.empserver_end);
                break;
            default:
                stringRes = AndroidUtils.getStringRes(R.string.mcloud_end);
                break;
        }
        buffer.append("type:" + stringRes);
        buffer.append(" actionPath");
        buffer.append(":" + actionPath);
        try {
            String params = "";
            // An exception from getParams or getJsonBody is printed and the text built so far is
            // returned.
            if (mode == 1 || mode == 3)
                params = " params:" + (getParams() == null ? "" : Arrays.asList(getParams()));
            else if (getJsonBody() != null)
                params = getJsonBody().toString();
            buffer.append(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

}
