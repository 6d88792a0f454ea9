package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

import java.util.List;

/**
 * The list of debug settings, saved as one JSON text.
 */
public class HybridSetting {

    private List<SettingEntity> list;

    public List<SettingEntity> getList() {
        return list;
    }

    public void setList(List<SettingEntity> list) {
        this.list = list;
    }
}
