/*
 * Reads two flags from the data object, each true only when its field is the string "1". The
 * response gets value equality, hashing and a string form over those two flags.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONObject;

public class GetAutoUploadScreenShotResp extends Response {

    private boolean bHasPop = false; //  0 没有自动弹出 1  有弹出
    private boolean bOpenSwitch = false; // 0 没打开， 1打开
    
    public boolean isBHasPop() {
        return bHasPop;
    }

    public boolean isBOpenSwitch() {
        return bOpenSwitch;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // Logs the full raw reply at error level before decoding.
        YZJLog.error("GetUploadScreenShotResq",json.toString());
        JSONObject dataJson = json.getJSONObject("data");         
        if (dataJson != null) {
            // optString yields "" for a missing key, so an absent field reads as false. The switch
            // flag is read from the key spelled openSwith.
            bHasPop = dataJson.optString("hasPop").equals("1");
            bOpenSwitch = dataJson.optString("openSwith").equals("1");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GetAutoUploadScreenShotResp)) return false;
        GetAutoUploadScreenShotResp other = (GetAutoUploadScreenShotResp) o;
        // canEqual lets a subclass that overrides it refuse equality, which keeps equals
        // symmetric.
        if (!other.canEqual(this)) return false;
        if (this.isBHasPop() != other.isBHasPop()) return false;
        if (this.isBOpenSwitch() != other.isBOpenSwitch()) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof GetAutoUploadScreenShotResp;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Each flag adds 79 when true and 97 when false. Both false gives (1*59+97)*59+97 = 9301,
        // and both true gives (1*59+79)*59+79 = 8221.
        result = result * PRIME + (this.isBHasPop() ? 79 : 97);
        result = result * PRIME + (this.isBOpenSwitch() ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        return "GetAutoUploadScreenShotResp(bHasPop=" + this.isBHasPop() + ", bOpenSwitch=" + this.isBOpenSwitch() + ")";
    }
}
