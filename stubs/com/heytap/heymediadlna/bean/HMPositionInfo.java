/* Stand-in for the HeyTap heymedia DLNA SDK (casting): there is no DLNA service here, so no device is found and every player call fails. */
package com.heytap.heymediadlna.bean;

/** Playback position on the device: seconds, and the percentage played. */
public class HMPositionInfo {
    private final long duration;
    private final long position;

    public HMPositionInfo(long duration, long position) {
        this.duration = duration;
        this.position = position;
    }

    public long getDuration() {
        return duration;
    }

    public long getPosition() {
        return position;
    }

    public int getPercent() {
        return duration <= 0 ? 0 : (int) (position * 100 / duration);
    }

    @Override
    public String toString() {
        return "HMPositionInfo{" + position + "/" + duration + '}';
    }
}
