package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

/**
 * The server's answer to destroying a call room; callers only look at whether it succeeded.
 */
public class MeetingDestroyCtoModel implements IProguardKeeper {
}
