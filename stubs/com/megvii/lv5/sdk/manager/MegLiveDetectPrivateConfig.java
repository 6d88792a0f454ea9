/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5.sdk.manager;

import android.content.Intent;

import java.util.List;

/** Set-up of a private-cloud detection; everything is read through the getters. */
public class MegLiveDetectPrivateConfig {
    public enum TipsMode { NORMAL, SIMPLE }

    public static class LivenessType {
        private final int index;

        public LivenessType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    private String url;
    private String biztoken;
    private int mode;
    private String modelPath;
    private String mediaResourcePath;
    private String language;
    private boolean showLogo;
    private boolean autoAdjustVolume;
    private float suggestVolume;
    private int verticalDetection;
    private Intent mediaProjection;
    private LivenessType livenessType;
    private TipsMode tipsMode;
    private boolean flashLight;
    private boolean screenCaptureDisable;
    private boolean sdkLogUnEncryped;
    private boolean hiddenActionTime;
    private int livenessTimeout;
    private Integer livenessActionCount;
    private List<Integer> actionLiveTypeList;
    private int flashLivenessTimeout;
    private int flashColorCount;
    private int livenessMegliveType;
    private Integer initiativeLivenessActionCount;
    private List<Integer> livenessMegliveTypes;
    private int initiativeLivenessTimeout;
    private int initiativeLivenessFlashTimeout;
    private int initiativeFlashColorCount;
    private int distanceStepTimeout;
    private int distanceFlashColorCount;
    private int distanceFlashStepTimeout;
    private boolean enterLoadingPage;
    private boolean mute;
    private boolean landscape;
    private boolean fontFollow;
    private boolean distanceTipsDown;
    private boolean livenessVideoSeparate;

    public String getUrl() { return url; }
    public String getBiztoken() { return biztoken; }
    public int getMode() { return mode; }
    public String getModelPath() { return modelPath; }
    public String getMediaResourcePath() { return mediaResourcePath; }
    public String getLanguage() { return language; }
    public boolean isShowLogo() { return showLogo; }
    public boolean isAutoAdjustVolume() { return autoAdjustVolume; }
    public float getSuggestVolume() { return suggestVolume; }
    public int getVerticalDetection() { return verticalDetection; }
    public Intent getMediaProjection() { return mediaProjection; }
    public LivenessType getLivenessType() { return livenessType; }
    public TipsMode getTipsMode() { return tipsMode; }
    public boolean isFlashLight() { return flashLight; }
    public boolean isScreenCaptureDisable() { return screenCaptureDisable; }
    public boolean isSDKlogUnEncryped() { return sdkLogUnEncryped; }
    public boolean isHiddenActionTime() { return hiddenActionTime; }
    public int getLivenessTimeout() { return livenessTimeout; }
    public Integer getLivenessActionCount() { return livenessActionCount; }
    public List<Integer> getActionLiveTypeList() { return actionLiveTypeList; }
    public int getFlashLivenessTimeout() { return flashLivenessTimeout; }
    public int getFlashColorCount() { return flashColorCount; }
    public int getLivenessMegliveType() { return livenessMegliveType; }
    public Integer getInitiativeLivenessActionCount() { return initiativeLivenessActionCount; }
    public List<Integer> getLivenessMegliveTypes() { return livenessMegliveTypes; }
    public int getInitiativeLivenessTimeout() { return initiativeLivenessTimeout; }
    public int getInitiativeLivenessFlashTimeout() { return initiativeLivenessFlashTimeout; }
    public int getInitiativeFlashColorCount() { return initiativeFlashColorCount; }
    public int getDistanceStepTimeout() { return distanceStepTimeout; }
    public int getDistanceFlashColorCount() { return distanceFlashColorCount; }
    public int getDistanceFlashStepTimeout() { return distanceFlashStepTimeout; }
    public boolean isEnterLoadingPage() { return enterLoadingPage; }
    public boolean isMute() { return mute; }
    public boolean isLandscape() { return landscape; }
    public boolean isFontFollow() { return fontFollow; }
    public boolean isDistanceTipsDown() { return distanceTipsDown; }
    public boolean isLivenessVideoSeparate() { return livenessVideoSeparate; }
}
