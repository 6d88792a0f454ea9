/*
 * Holds the SDK's environment code and three values derived from it: an API base URL, the bare API
 * host name and a web URL. The static initializer picks the environment from the build check and
 * fills all three before any getter can run. setSdkEnv later recomputes them, together with the
 * mode, under the class lock and then notifies MeetingUtils2. Environment 2 maps to the stage
 * hosts, 3 to sandbox, and any other value to the default hosts.
 */
package com.oplus.ortc.meeting.util;

import android.text.TextUtils;

import com.oplus.ortc.meeting.baselib.util.Logger2;

public class EnvConfig2 {
    /**
     * Environment code in the range 1 to 3; the static block overwrites this initial value.
     */
    private static int sdkEnv = 1;
    private static String baseApiHost = "";
    private static String serverHostName = "";
    /**
     * Stays 0 until setSdkEnv first runs, because the static block does not set it; afterwards it
     * is always 1 or 2.
     */
    private static int sdkMode;
    private static String webUrl="";

    static {
        initSdkEnvByBuild();
        setWebUrl(sdkEnv);
        setBaseApiHost(sdkEnv);
        setServerHostName(sdkEnv);
    }

    public synchronized static String getBaseApiHost() {
        return baseApiHost;
    }

    private static void setBaseApiHost(int env) {
        switch (env) {
            case 2:
                baseApiHost = "https://api-stage.example";
                break;
            case 3:
                baseApiHost = "https://api-sandbox.example";
                break;
            default:
                baseApiHost = "https://api.example";
        }
        Logger2.debug("EnvConst", "setBaseApiHost " + baseApiHost);
    }

    public synchronized static void setSdkEnv(int env, int mode) {
        Logger2.debug("EnvConst", "setSdkEnv " + env);
        // Out-of-range codes fall back to the build-derived environment, so setSdkEnv(0, 2) ends
        // with environment 1 and mode 2.
        if ((env < 1) || (env > 3)) {
            initSdkEnvByBuild();
        } else {
            sdkEnv = env;
        }
        setBaseApiHost(sdkEnv);
        setWebUrl(sdkEnv);
        setServerHostName(sdkEnv);
        setSdkMode(mode);
        // Runs last, after every host and the mode are updated, so code reacting to the change
        // reads the new values.
        MeetingUtils2.onSdkEnvChanged();
    }

    public synchronized static int getSdkMode() {
        return sdkMode;
    }

    private static void setSdkMode(int mode) {
        switch (mode) {
            case 2:
                sdkMode = 2;
                break;
            default:
                sdkMode = 1;
                break;
        }
    }


    public synchronized static int getSdkEnv() {
        return sdkEnv;
    }

    private static void setServerHostName(int env) {
        switch (env) {
            case 2:
                serverHostName = "api-stage.example";
                break;
            case 3:
                serverHostName = "api-sandbox.example";
                break;
            default:
                serverHostName = "api.example";
                break;
        }
        Logger2.debug("EnvConst", "setServerHostName " + serverHostName);
    }

    public synchronized static String getServerHostName() {
        return serverHostName;
    }

    private static void setWebUrl(int env) {
        switch (env) {
            case 2:
                webUrl = "https://web-stage.example";
                break;
            case 3:
                webUrl = "https://web-sandbox.example";
                break;
            default:
                webUrl = "https://web.example";
                break;
        }
        Logger2.debug("EnvConst", "setWebUrl " + webUrl);
    }

    public synchronized static String getWebUrl() {
        return webUrl;
    }

    private static void initSdkEnvByBuild() {
        // The first argument is the fixed string RELEASE, so neither branch matches and sdkEnv
        // becomes 1.
        if (TextUtils.equals("RELEASE", "DEV")) {
            sdkEnv = 3;
        } else if (TextUtils.equals("RELEASE", "TEST")) {
            sdkEnv = 2;
        } else {
            sdkEnv = 1;
        }
        Logger2.debug("EnvConst", "initSdkEnvByBuild " + sdkEnv);
    }
}
