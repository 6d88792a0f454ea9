/*
 * Supplies resource ids from the host app's R class to the meeting audio module: two string ids
 * for the install prompt, two dimension ids and a popup animation style. Every method returns a
 * constant id.
 */
package com.galvonex.meeting.module.audio;

import com.ocrm.im.R;
import com.alnedex.im.router.zoom.module.audio.IAudioResource;

public class AudioResourceImpl implements IAudioResource {

    @Override
    public int getWarnTip() {
        return R.string.warm_tips_im;
    }

    @Override
    public int getInstallTip() {
        // WPSShareFileUtil uses this string as a format and fills in the app name.
        return R.string.scheme_out_no_install;
    }

    @Override
    public int get0dp() {
        return R.dimen.dp0;
    }

    @Override
    public int getPadding96Base() {
        return R.dimen.list_divider_padding_left_96base;
    }

    @Override
    public int getPopInAnimStyle() {
        return R.style.adminlocation_popupwindow_anim;
    }
}
