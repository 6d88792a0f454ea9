package com.zennoria.meeting.app.ui.main.audio.data;

/**
 * A row of the audio meeting's grid: an attendee cell or one of the rows between them.
 */
public interface IAudioAdapterModel {
}
