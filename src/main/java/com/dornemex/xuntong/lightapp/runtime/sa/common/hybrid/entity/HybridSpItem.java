/*
 * Plain data holder with public fields and defaults: empty color strings, channel 2, version -1,
 * upgradeType 0.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

import com.galvonex.request.IProguardKeeper;

/**
 * 轻应用的SP存储实体
 */
public class HybridSpItem implements IProguardKeeper {
    public String titlePbColor = "";
    public String titleBgColor = "";
    public Integer channel = 2;
    public Integer version = -1;
    public Integer upgradeType = 0;
}
