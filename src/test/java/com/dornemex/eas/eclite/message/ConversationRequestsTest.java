/*
 * Checks the path and JSON body built by three request classes without sending them:
 * ToggleGroupTopRequest, MessageReadListRequest and UpdateDoNotDisturbRequest. getFullPath gives
 * the path under "/ecLite/convers/", and getJsonBody the body compared either as a whole string or
 * field by field.
 */
package com.dornemex.eas.eclite.message;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Requests to the IM server: pinning a group (NewMsgFragment), reading the read-status list
 * (GetMsgManager) and the do-not-disturb setting (FocusAttentionManager) send these paths and bodies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationRequestsTest {

    @Test
    public void pinGroup() throws Exception {
        ToggleGroupTopRequest request = new ToggleGroupTopRequest();
        request.setGroupId("g1");
        request.setStatus(0);
        assertEquals("/ecLite/convers/toggleGroupTop.action", request.getFullPath());
        // The whole-string comparison fixes key order and types: status goes out as the number 0,
        // not a string.
        assertEquals("{\"groupId\":\"g1\",\"status\":0}", request.getJsonBody().toString());
    }

    @Test
    public void readListPathFollowsExternal() throws Exception {
        // The constructor flag alone picks the path: false gives messageReadList.action, true
        // gives extMessageReadList.action.
        assertEquals("/ecLite/convers/messageReadList.action", new MessageReadListRequest(false).getFullPath());
        MessageReadListRequest external = new MessageReadListRequest(true);
        external.setLastUpdateTime("1700000000000");
        assertEquals("/ecLite/convers/extMessageReadList.action", external.getFullPath());
        // useMS is true although never set here, so the request adds it itself; lastUpdateTime
        // stays a quoted string.
        assertEquals("{\"lastUpdateTime\":\"1700000000000\",\"useMS\":true}", external.getJsonBody().toString());
    }

    @Test
    public void doNotDisturbSetting() throws Exception {
        UpdateDoNotDisturbRequest request = new UpdateDoNotDisturbRequest();
        request.setEnable(true);
        request.setTimezone("Asia/Shanghai");
        JSONObject body = request.getJsonBody();
        // Unlike the other two, this path has a v2 segment and no ".action" suffix.
        assertEquals("/ecLite/convers/v2/updateDoNotDisturb", request.getFullPath());
        // setEnable(true) is sent as the number 1, which getInt reads back as 1.
        assertEquals(1, body.getInt("enable"));
        assertEquals("Asia/Shanghai", body.getString("timezone"));
    }
}
