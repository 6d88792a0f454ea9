/*
 * Wires the host app's implementations into the meeting modules. initMeetingModules hands one set
 * of common callbacks (person and file pickers, mute, ring, chat, sharing and so on) to the Zoom
 * module through BizMeetingRouterManager. It then registers another set of the same classes on the
 * MeetingCommonHelper singleton and initialises the ORTC service when one is present. Next it
 * passes the audio, recording and screen-share implementations, and last it registers the
 * third-party Zoom components.
 */
package com.galvonex.meeting.module;

import android.content.Context;

import com.alnedex.im.router.ortc.breeno.OrtcRouterManager;
import com.alnedex.im.router.zoom.BizMeetingRouterManager;
import com.alnedex.im.router.zoom.module.common.init.MeetingCommonHelper;
import com.galvonex.meeting.module.audio.AudioConfigImpl;
import com.galvonex.meeting.module.audio.AudioResourceImpl;
import com.galvonex.meeting.module.audio.AudioWpsImpl;
import com.galvonex.meeting.module.audio.RecordImpl;
import com.galvonex.meeting.module.common.AppImpl;
import com.galvonex.meeting.module.common.ChatImpl;
import com.galvonex.meeting.module.common.GroupPersonSizeImpl;
import com.galvonex.meeting.module.common.MeetingUPMDelegate;
import com.galvonex.meeting.module.common.MuteImpl;
import com.galvonex.meeting.module.common.PersonImpl;
import com.galvonex.meeting.module.common.RingImpl;
import com.galvonex.meeting.module.common.SelectFileImpl;
import com.galvonex.meeting.module.common.SelectPersonImpl;
import com.galvonex.meeting.module.live.LightAppImpl;
import com.galvonex.meeting.module.live.ShareImpl;
import com.galvonex.meeting.module.live.ShareScreenImpl;
import com.zennoria.meeting.zoom.ZoomMeetingHelper;

public class MeetingModuleInit {

    public static void initMeetingModules(Context context) {
        // 会议 Module
        BizMeetingRouterManager.Companion.getBizMeetingService().initZoomModule(context,
                new SelectPersonImpl(),
                new PersonImpl(),
                new MuteImpl(),
                new GroupPersonSizeImpl(),
                new RingImpl(),
                new ChatImpl(),
                new AppImpl(),
                new ShareImpl(),
                new LightAppImpl(),
                new SelectFileImpl(),
                new MeetingUPMDelegate());

        // The setters chain, so the whole set is registered on the singleton in one expression.
        MeetingCommonHelper.getInstance().setSelectPerson(new SelectPersonImpl())
                .setPerson(new PersonImpl())
                .setMeetingMute(new MuteImpl())
                .setGroupPersonSize(new GroupPersonSizeImpl())
                .setRing(new RingImpl())
                .setChat(new ChatImpl())
                .setApp(new AppImpl())
                .setShare(new ShareImpl())
                .setLightApp(new LightAppImpl())
                .setSelectFile(new SelectFileImpl())
                .setUPMDelegate(new MeetingUPMDelegate());

        MeetingCommonHelper.getInstance();

        // The router may return null here; init runs only when a service is present.
        if(OrtcRouterManager.Companion.getOrtcService() != null){
            OrtcRouterManager.Companion.getOrtcService().init(context);
        }

        // Audio, recording and screen-share hooks go through a second call, after the common
        // callbacks above are in place.
        BizMeetingRouterManager.Companion.getBizMeetingService().initZoomInterface(
                new ShareScreenImpl(),
                new RecordImpl(),
                new AudioWpsImpl(),
                new AudioResourceImpl(),
                new AudioConfigImpl());

        // 会议：第三方组件注册
        ZoomMeetingHelper.INSTANCE.register(context);
    }
}
