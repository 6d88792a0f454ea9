/* Stand-in for the ORTC media engine SDK (no RTC media engine here): plain data and a plain engine. */
package com.oplus.ortc.engine.def;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    public String mUserId;
    public String mUserName;
    public String mAppUserId;
    public String mPlatform;
    public String mMetaDataStr;
    public boolean mIsMySelf;
    public boolean mSipIsPause;
    public int mRole;
    public int mVideoConnectState;
    public int mProducingVideoCount;
    public int mProducingScreenCount;
    public int mProducingAudioCount;
    public long mCreateTime;

    /** The metadata string parsed as JSON; null when absent or not JSON. */
    public JSONObject getMetaData() {
        if (mMetaDataStr == null || mMetaDataStr.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(mMetaDataStr);
        } catch (JSONException e) {
            return null;
        }
    }
}
