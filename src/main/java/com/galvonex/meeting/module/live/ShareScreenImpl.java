/*
 * Reports whether live screen sharing is enabled by reading the team preference flag on every
 * call.
 */
package com.galvonex.meeting.module.live;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.alnedex.im.router.zoom.module.live.IShareScreen;

public class ShareScreenImpl implements IShareScreen {
    @Override
    public boolean isEnable() {
        return TeamPrefs.isLiveShareScreen();
    }
}
