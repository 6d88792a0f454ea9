/*
 * Holds one robot search hit, built from server JSON by toJson and converted to a PersonDetail by
 * robotToPersonDetail. toJson fills only the name, id, icon and description; the other fields keep
 * their defaults unless set elsewhere.
 */
package com.galvonex.search.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.language.AppLanguageManager;

import java.io.Serializable;

import org.json.JSONObject;

public class RobotSearchBean implements Serializable, IProguard {
    public static RobotSearchBean toJson(JSONObject json) {
        RobotSearchBean robot = new RobotSearchBean();
        // Chinese UI uses FAppName; other languages use FAppEnName and fall back to FAppName when
        // it is empty or missing.
        if (AppLanguageManager.isChinese()) {
            robot.robotName = json.optString("FAppName");
        } else {
            robot.robotName = json.optString("FAppEnName");
            if (TextUtils.isEmpty(robot.robotName))
                robot.robotName = json.optString("FAppName");
        }
        robot.robotId = json.optString("FRobotID");
        robot.robotImg = json.optString("FIcon");
        robot.robotDesc = json.optString("appDesc");
        return robot;
    }

    public static PersonDetail robotToPersonDetail(RobotSearchBean robot) {
        PersonDetail p = new PersonDetail();
        // Both id and oid take the robot id.
        p.id = p.oid = robot.robotId;
        p.name = robot.robotName;
        p.photoUrl = robot.robotImg;
        p.note = robot.robotDesc;
        // Subscription flags are fixed to 0 and status to 1 for every converted robot.
        p.subscribe = 0;
        p.canUnsubscribe = 0;
        p.status = 1;
        return p;
    }

    public String robotName;
    public String eid;
    public String robotId;
    public String robotDesc;
    public int type;
    public long createTime;
    public String robotImg;
    public String previewUrl;

    public String groupId;
}
