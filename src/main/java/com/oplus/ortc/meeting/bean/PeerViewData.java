/*
 * Holds the data for showing one remote video stream: the consumer id, the user's id, name and
 * platform, producer counts, the video source, and spatial and temporal layer values. Values are
 * copied from the engine's UserInfo at construction; only the display name and producer counts can
 * change later, through setters. Identity is the pair of consumer id and user id, used by equals
 * and hashCode.
 */
package com.oplus.ortc.meeting.bean;

import androidx.annotation.NonNull;

import java.util.Objects;

public class PeerViewData {

    protected String mVideoConsumerId = null;
    protected String mUserId = null;
    protected String mDisplayName = null;
    protected String mPlatform = null;
    /**
     * None of this class's constructors or setters assign the role, so it stays 0 unless a
     * subclass writes the protected field.
     */
    protected int mRole = 0;
    protected int mProducingVideoCount = 0;
    protected int mProducingAudioCount = 0;
    protected int mSpatialLayers = 0;
    protected int mTemporalLayers = 0;
    protected String mVideoSource;

    public PeerViewData() {
    }

    /**
     * Copies identity and counts from the engine's UserInfo, with its mUserName becoming the
     * display name; the layer fields stay 0. A null userInfo throws NullPointerException on the
     * first field read.
     */
    public PeerViewData(@NonNull com.oplus.ortc.engine.def.UserInfo userInfo, String videoConsumerId,
            String videoSource) {
        mVideoConsumerId = videoConsumerId;
        mUserId = userInfo.mUserId;
        mProducingVideoCount = userInfo.mProducingVideoCount;
        mProducingAudioCount = userInfo.mProducingAudioCount;
        mDisplayName = userInfo.mUserName;
        mPlatform = userInfo.mPlatform;
        mVideoSource = videoSource;
    }

    /**
     * Copies the same values as the three-argument form and also stores the spatial and temporal
     * layer values.
     */
    public PeerViewData(@NonNull com.oplus.ortc.engine.def.UserInfo userInfo, String videoConsumerId,
            String videoSource, int spatialLayers, int temporalLayers) {
        mVideoConsumerId = videoConsumerId;
        mUserId = userInfo.mUserId;
        mProducingVideoCount = userInfo.mProducingVideoCount;
        mProducingAudioCount = userInfo.mProducingAudioCount;
        mDisplayName = userInfo.mUserName;
        mPlatform = userInfo.mPlatform;
        mVideoSource = videoSource;
        mSpatialLayers = spatialLayers;
        mTemporalLayers = temporalLayers;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PeerViewData data = (PeerViewData) o;
        // Equal when both consumer id and user id match. Name, counts and layers are ignored, so
        // changing them through the setters leaves equals and hashCode unchanged.
        return Objects.equals(mVideoConsumerId, data.mVideoConsumerId)
                && Objects.equals(mUserId, data.mUserId);
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public int getProducingAudioCount() {
        return mProducingAudioCount;
    }

    public int getProducingVideoCount() {
        return mProducingVideoCount;
    }

    public int getRole() {
        return mRole;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getVideoConsumerId() {
        return mVideoConsumerId;
    }

    public String getVideoSource() {
        return mVideoSource;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mVideoConsumerId, mUserId);
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public void setProducingAudioCount(int producingAudioCount) {
        mProducingAudioCount = producingAudioCount;
    }

    public void setProducingVideoCount(int producingVideoCount) {
        mProducingVideoCount = producingVideoCount;
    }
}
