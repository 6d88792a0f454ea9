/* Stand-in for the HeyTap heymedia player SDK: plays through android.media.MediaPlayer (no heymedia engine here). */
package com.heytap.heymedia.player.mediainfo;

import java.util.ArrayList;
import java.util.List;

/** Duration (negative for a live stream) and streams of the prepared media. */
public class MediaInfo {
    private final long durationUs;
    private final List<MediaStreamInfo> streams;

    public MediaInfo(long durationUs, List<MediaStreamInfo> streams) {
        this.durationUs = durationUs;
        this.streams = streams;
    }

    public long getDurationUs() {
        return durationUs;
    }

    /** A live stream has no known duration. */
    public boolean isLiveStream() {
        return durationUs < 0;
    }

    public MediaStreamInfo[] getStreams(MediaType type) {
        List<MediaStreamInfo> out = new ArrayList<>();
        for (MediaStreamInfo s : streams) {
            if (s.getType() == type) {
                out.add(s);
            }
        }
        return out.toArray(new MediaStreamInfo[0]);
    }
}
