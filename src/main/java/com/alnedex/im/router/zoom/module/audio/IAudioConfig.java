package com.alnedex.im.router.zoom.module.audio;

/**
 * Audio settings of the host app handed to the meeting module.
 */
public interface IAudioConfig {
}
