package com.zennoria.meeting.app.ui.adapter;

import com.zennoria.meeting.app.ui.main.VolumeMap;

/**
 * A list part that shows speakers' volumes and is handed each new volume map.
 */
public interface IVolumeUpdate {

    void setVolumeMap(VolumeMap volumeMap);
}
