/*
 * Requests one page of marks from msgassist/message/mark/list.json with a JSON body only, since
 * getParams returns null. The body carries pagesize (lowercase on the wire), direction and id;
 * putOpt leaves id out while it is null. Defaults are direction 1 and 10 items per page.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * 标记列表请求接口
 */
public class MarkListRequest extends Request {
    //分页的方向
    public int direction = 1;
    public int pageSize = 10;
    //id是分页查询的依据
    public String id;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(5, "msgassist/message/mark/list.json");
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {

        final JSONObject o = new JSONObject();
        o.put("pagesize", this.pageSize);
        o.put("direction", this.direction);
        o.putOpt("id", this.id);

        return o;
    }
}
