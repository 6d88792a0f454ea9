package com.galvonex.meeting.module.audio;

import com.alnedex.im.router.zoom.module.audio.IAudioConfig;

/**
 * The host app's audio settings for the meeting module; IAudioConfig asks for nothing yet.
 */
public class AudioConfigImpl implements IAudioConfig {
}
