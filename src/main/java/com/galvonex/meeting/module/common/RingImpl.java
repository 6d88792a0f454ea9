/*
 * Forwards meeting join and leave ring requests to the shared SoundPoolUtil, passing isJoin
 * through unchanged.
 */
package com.galvonex.meeting.module.common;

import com.alnedex.im.router.zoom.module.common.init.IRing;
import com.galvonex.utils.SoundPoolUtil;

public class RingImpl implements IRing {

    @Override
    public void ring(boolean isJoin) {
        SoundPoolUtil.getInstance().playNotification(isJoin);
    }
}
