/*
 * Reads the strongRemindSwitch value from the data object of a JSON response.
 */
package com.melvenix.android.todo.entity;

import com.galvonex.android.service.base.IProguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户配置项查询结果
 *
 */
public class TodoStrongReminderQueryResult implements IProguard {
    private String strongRemindSwitch;

    public TodoStrongReminderQueryResult(JSONObject jsonObj) {
        if (jsonObj != null) {
            try {
                // If jsonObj is null or data or strongRemindSwitch is missing, the JSONException
                // is swallowed and the switch stays null.
                final JSONObject childJson = jsonObj.getJSONObject("data");
                this.strongRemindSwitch = childJson.getString("strongRemindSwitch");
            } catch (JSONException e) {
                // ignore
            }
        }
    }

    public String getStrongRemindSwitch() {
        return strongRemindSwitch;
    }

}
