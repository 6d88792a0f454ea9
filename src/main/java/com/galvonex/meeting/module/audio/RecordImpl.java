/*
 * Connects meeting audio recording to host app features: whether auto-recording is on (a team
 * preference), where recordings are stored, and how a finished recording is forwarded to a contact
 * or opened. Every method delegates to an existing utility.
 */
package com.galvonex.meeting.module.audio;

import android.content.Context;
import android.content.Intent;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.alnedex.im.router.zoom.module.audio.IRecord;
import com.galvonex.contact.ThirstIntentToPersonContactActivity;
import com.galvonex.filemanager.util.DocumentUtils;
import com.galvonex.utils.UriUtil;
import com.galvonex.utils.YZJFileUtils;

import java.io.File;

public class RecordImpl implements IRecord {
    @Override
    public boolean isEnable() {
        return TeamPrefs.isAutoRecordVoiceMeeting();
    }

    @Override
    public String getRecordRootDirectory() {
        return YZJFileUtils.getVoiceMeetingRecordPath();
    }

    @Override
    public void forward(Context context,File file){
        // The ACTION_SEND intent is pinned to the contact screen class, so no chooser appears; the
        // file goes in as data with a wildcard MIME type.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClass(context,ThirstIntentToPersonContactActivity.class);
        intent.setDataAndType(UriUtil.getUriForFile(file),"*/*");
        // NEW_TASK lets this start from a Context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openFile(Context context, File file) {
        DocumentUtils.dispatchOpen(context, file, false);
    }
}
