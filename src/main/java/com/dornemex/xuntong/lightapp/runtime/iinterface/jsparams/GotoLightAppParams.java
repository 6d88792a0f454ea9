/*
 * Carries the request for opening a light app. It holds the app id and name, URL parameters,
 * orientation, jump source, a string-to-string map of extra parameters, a callback id, a navigator
 * type and a workbench flag. Most fields can only be read.
 */
package com.dornemex.xuntong.lightapp.runtime.iinterface.jsparams;

import com.galvonex.android.service.base.IProguard;

import java.util.Map;

public class GotoLightAppParams {
    /**
     * A non-static inner class, so an instance needs an enclosing GotoLightAppParams. Only appId
     * and the workbench flag have setters.
     */
    public class RequestParams implements IProguard {
        private String appId;
        private String appName;
        private String urlParam;
        private String orientation;
        private String jumpSource;
        private Map<String, String> extraParams;
        private String callbackId;
        private String navigatorType;
        /**
         * The field is named isFromWorkBench, while its accessors are setFromWorkBench and
         * isFromWorkBench.
         */
        private boolean isFromWorkBench;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getUrlParam() {
            return urlParam;
        }

        public String getOrientation() {
            return orientation;
        }

        public String getJumpSource() {
            return jumpSource;
        }

        public Map<String, String> getExtraParams() {
            return extraParams;
        }

        public String getCallbackId() {
            return callbackId;
        }

        public String getNavigatorType() {
            return navigatorType;
        }

        public void setFromWorkBench(boolean fromWorkBench) {
            isFromWorkBench = fromWorkBench;
        }

        public boolean isFromWorkBench() {
            return isFromWorkBench;
        }

    }
}
