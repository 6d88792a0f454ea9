package com.galvonex.search.entity;

import com.galvonex.android.service.base.IProguard;

import java.io.Serializable;

/**
 * A robot app found by the robot app search.
 */
public class RobotAppSearchBean implements Serializable, IProguard {
    public String robotName;
    public String robotId;
    public String robotDesc;
    public int type;
    public long createTime;
    public String robotImg;
    public String previewUrl;
    public String groupId;
}
