package com.galvonex.networksdk;

import android.text.TextUtils;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.YzjServices;
import com.galvonex.core.YzjFoundationEnv;

import java.util.function.Function;

/**
 * The session values that the network layer sends with its requests (user agent, open token,
 * enterprise and user ids, OAuth token) and the server's clock. A value set here (the IM
 * service process sets its own) wins; otherwise it is read from the "runtime" service.
 */
public final class NetWorkManager {

    private static final NetWorkManager INSTANCE = new NetWorkManager();

    private volatile boolean debug;
    private volatile String openToken;
    private volatile String eid;
    private volatile String userId;
    private volatile String entityId;
    private volatile String serverUrl;
    private volatile String token;
    /**
     * The server's clock minus the device's, from the last response's Date header.
     */
    private volatile long serverTimeOffset;

    private NetWorkManager() {
    }

    public static NetWorkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Called when the application starts: takes the build's debug flag.
     */
    public void init() {
        debug = YzjFoundationEnv.isDebug();
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Stetho (network inspection) is not part of this build.
     */
    public boolean isStethoEnabled() {
        return false;
    }

    private static IRuntimeService runtime() {
        Object service = YzjServices.getInstance().getService("runtime");
        return service instanceof IRuntimeService ? (IRuntimeService) service : null;
    }

    private static String orRuntime(String value, Function<IRuntimeService, String> read) {
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        IRuntimeService runtime = runtime();
        String fromRuntime = runtime == null ? null : read.apply(runtime);
        return fromRuntime == null ? "" : fromRuntime;
    }

    public String getUserAgent() {
        return orRuntime(null, IRuntimeService::userAgent);
    }

    public String getOpenToken() {
        return orRuntime(openToken, IRuntimeService::openToken);
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public String getEid() {
        return orRuntime(eid, IRuntimeService::eid);
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getUserId() {
        return orRuntime(userId, IRuntimeService::userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    /**
     * Address of the push (WebSocket) server the IM service was last connected with.
     */
    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * The key of the signed-in user's own data: the user id.
     */
    public String getUserKey() {
        return getUserId();
    }

    /**
     * The OAuth token of the session (set when the user signs in), or "".
     */
    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The server's time, as the Flutter pages' getServerTime call reads it under this name.
     */
    public long getNetworkStatus() {
        return getServerTime();
    }

    public void setServerTimeOffset(long serverTimeOffset) {
        this.serverTimeOffset = serverTimeOffset;
    }

    /**
     * The server's time in milliseconds: the device's, corrected by what the last response said
     * (ClockInterceptor).
     */
    public long getServerTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public long getCurrentTime() {
        return getServerTime();
    }

    public long getCurrentTimeMillis() {
        return getServerTime();
    }

    public long getCurrentServerTime() {
        return getServerTime();
    }
}
