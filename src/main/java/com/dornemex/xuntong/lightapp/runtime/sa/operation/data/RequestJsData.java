/*
 * Holds one HTTP request that a light app asks for through the JS bridge: method, url, body
 * serializer, body data, headers, cache flag and timeout, plus the light app's id and name for
 * gateway headers. Lombok @Data supplies the accessors, while equals, hashCode and toString are
 * written out so that lightAppId and lightAppName take no part in them. Two requests that differ
 * only in app id or name therefore compare equal.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.android.service.base.IProguard;

import java.util.Map;

import lombok.Data;

/**
 * 轻应用JS API请求实体
 */
@Data
public class RequestJsData implements IProguard {
    /**
     * http请求方法 （post,get）
     */
    private String method;

    /**
     * 请求的url
     */
    private String url;

    /**
     * 发送body内容的类型
     */
    private String serializer;

    /**
     * 请求的数据内容
     */
    private Object data;

    /**
     * 设置请求的header
     */
    private Map<String, String> headers;

    /**
     * 此接口是否支持 缓存
     */
    private boolean allowCache;

    /**
     * 此超时时间，单位为秒
     */
    private Double timeoutInterval;

    //保留一份轻应用信息，用于网关请求头
    private String lightAppId = "";
    /**
     * Both light-app fields start as empty strings rather than null, so a request built without
     * them still carries non-null values.
     */
    private String lightAppName = "";

    /**
     * Lets a subclass refuse equality with this class by overriding it; equals calls it on the
     * other object, so the check runs from both sides and equals stays symmetric.
     */
    protected boolean canEqual(Object o) {
        return o instanceof RequestJsData;
    }

    // 轻应用信息不参与比较
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RequestJsData)) {
            return false;
        }
        RequestJsData other = (RequestJsData) o;
        if (!other.canEqual(this)) {
            return false;
        }
        String method = getMethod();
        String otherMethod = other.getMethod();
        // Null-safe comparison used for every reference field: two nulls are equal, one null and
        // one value are not.
        if (method == null ? otherMethod != null : !method.equals(otherMethod)) {
            return false;
        }
        String url = getUrl();
        String otherUrl = other.getUrl();
        if (url == null ? otherUrl != null : !url.equals(otherUrl)) {
            return false;
        }
        String serializer = getSerializer();
        String otherSerializer = other.getSerializer();
        if (serializer == null ? otherSerializer != null : !serializer.equals(otherSerializer)) {
            return false;
        }
        Object data = getData();
        Object otherData = other.getData();
        if (data == null ? otherData != null : !data.equals(otherData)) {
            return false;
        }
        Map<String, String> headers = getHeaders();
        Map<String, String> otherHeaders = other.getHeaders();
        if (headers == null ? otherHeaders != null : !headers.equals(otherHeaders)) {
            return false;
        }
        if (isAllowCache() != other.isAllowCache()) {
            return false;
        }
        Double timeoutInterval = getTimeoutInterval();
        Double otherTimeoutInterval = other.getTimeoutInterval();
        // Compared with Double.equals, so 10.0 equals 10.0 but 0.0 and -0.0 count as different.
        return timeoutInterval == null ? otherTimeoutInterval == null : timeoutInterval.equals(otherTimeoutInterval);
    }

    @Override
    public int hashCode() {
        String method = getMethod();
        // Same as starting from 1 and multiplying by 59 before adding; a null field contributes
        // 43.
        int result = (method == null ? 43 : method.hashCode()) + 59;
        String url = getUrl();
        result = result * 59 + (url == null ? 43 : url.hashCode());
        String serializer = getSerializer();
        result = result * 59 + (serializer == null ? 43 : serializer.hashCode());
        Object data = getData();
        result = result * 59 + (data == null ? 43 : data.hashCode());
        Map<String, String> headers = getHeaders();
        // allowCache adds 79 when true and 97 when false. timeoutInterval is not hashed, which
        // still keeps equal objects at equal hashes because equals checks every hashed field.
        return (result * 59 + (headers != null ? headers.hashCode() : 43)) * 59 + (isAllowCache() ? 79 : 97);
    }

    @Override
    public String toString() {
        return "RequestJsData(method=" + getMethod() + ", url=" + getUrl() + ", serializer=" + getSerializer()
                + ", data=" + getData() + ", headers=" + getHeaders() + ", allowCache=" + isAllowCache()
                + ", timeoutInterval=" + getTimeoutInterval() + ")";
    }
}
