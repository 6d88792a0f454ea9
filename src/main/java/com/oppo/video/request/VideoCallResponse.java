/*
 * Binds DefaultListener to MeetingCtoModel results without adding any members.
 */
package com.oppo.video.request;

import com.alnedex.im.router.zoom.module.common.request.DefaultListener;
import com.zennoria.meeting.app.request.MeetingCtoModel;

public class VideoCallResponse extends DefaultListener<MeetingCtoModel> {
}
