/*
 * Defines the request and response shapes of the sign call. RequestParams has two groups of fields
 * that can only be read. The first group covers address, business type, accuracy, radius, range
 * limits, sign type, retries, timeout, remark, a location check flag and a source id. The second
 * group covers the handwritten signature screen. ResponseParams can only be written from Java. It
 * carries a signature with its status and sign type, plus a base64 image with its width and
 * height.
 */
package com.dornemex.xuntong.lightapp.runtime.iinterface.jsparams;

public class SignParams {

    /**
     * Static, so it can be created without a SignParams. It has setters but no getters.
     */
    public static class ResponseParams {
        private String signature;
        private int status;
        private int signType;


        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSignType(int signType) {
            this.signType = signType;
        }

        /**
         * The second group of response fields: an image as a base64 string and its size.
         */
        private String base64;
        private int width;
        private int height;

        public void setBase64(String base64) {
            this.base64 = base64;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * A non-static inner class, so it needs an enclosing SignParams. It exposes getters only.
     */
    public class RequestParams {
        private String address;
        private String bizType;
        private String appId;
        private String name;
        private int accuracy;
        private int radius;
        private int minRange;
        private int maxRange;
        private int signType;
        private int retryCount;
        private int timeout;
        private String remark;
        /**
         * A boolean read through isCheckLocation, while addStamp below is read through
         * getAddStamp.
         */
        private boolean checkLocation;
        private String sourceId;

        public String getSourceId() {
            return sourceId;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public int getRadius() {
            return radius;
        }

        public int getSignType() {
            return signType;
        }

        public String getAddress() {
            return address;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public int getTimeout() {
            return timeout;
        }

        public String getRemark() {
            return remark;
        }

        public String getName() {
            return name;
        }

        public String getAppId() {
            return appId;
        }

        public String getBizType() {
            return bizType;
        }

        public int getMaxRange() {
            return maxRange;
        }

        public int getMinRange() {
            return minRange;
        }

        public boolean isCheckLocation() {
            return checkLocation;
        }

        /*
         * The handwritten signature (revision) screen: its size, pen, stamp and the page's record.
         */
        private int maxWidth;
        /**
         * Each of these fields has a getter and no setter. The int fields are 0 and the others
         * null or false until something writes them.
         */
        private int maxHeight;
        private int penType;
        private String penColor;
        private int penWidth;
        private boolean addStamp;
        private String stampString;
        private int webWidth;
        private int webHeight;
        private int orientation;
        private String url;
        private String userName;
        private String recordId;
        private String fieldName;

        public int getMaxWidth() {
            return maxWidth;
        }

        public int getMaxHeight() {
            return maxHeight;
        }

        public int getPenType() {
            return penType;
        }

        public String getPenColor() {
            return penColor;
        }

        public int getPenWidth() {
            return penWidth;
        }

        /**
         * Uses the get prefix for a boolean, unlike isCheckLocation.
         */
        public boolean getAddStamp() {
            return addStamp;
        }

        public String getStampString() {
            return stampString;
        }

        public int getWebWidth() {
            return webWidth;
        }

        public int getWebHeight() {
            return webHeight;
        }

        public int getOrientation() {
            return orientation;
        }

        public String getUrl() {
            return url;
        }

        public String getUserName() {
            return userName;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getFieldName() {
            return fieldName;
        }
    }
}
