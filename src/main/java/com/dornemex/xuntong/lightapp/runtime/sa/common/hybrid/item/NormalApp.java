/*
 * App item whose start URL comes from a network request rather than a package. preload sends a
 * LightAppAccessReq for the app id, adding the query from a DefaultSetupFlow when it has one. On
 * success it stores the returned URL and reports the item available. Most other members return
 * null, an empty string, zero or false, and the setters and setup do nothing.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.melvenix.android.domain.HybridAppDBEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.ISetupFlow;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppAccessReq;
import com.galvonex.web.miniapp.data.WebMiniInfoBean;

import java.util.List;

public class NormalApp implements IAppItem {

    /**
     * Null until a preload request succeeds; getIndexUrl returns it as is.
     */
    private String url;

    @Override
    public String getAppId3() {
        return null;
    }

    @Override
    public String getIndexUrl() {
        return url;
    }

    @Override
    public String getZipPath() {
        return "";
    }

    @Override
    public void setup(@NonNull Context context, @NonNull HybridAppDBEntity app, ISetupFlow setupFlow) {

    }

    @Override
    public String getBaseServerPath() {
        return null;
    }

    @Override
    public boolean isQrHybrid() {
        return false;
    }

    @Override
    public void preload(@NonNull Context ctx, @NonNull String appId, ISetupFlow setupFlow) {
        final LightAppAccessReq request = new LightAppAccessReq(new Response.Listener<LightAppAccessReq.LightAppAccessParam>() {
            @Override
            protected void onSuccess(LightAppAccessReq.LightAppAccessParam data) {
                // Stored before onAvailable so that getIndexUrl already returns the new URL inside
                // that callback.
                NormalApp.this.url = data.getUrl();
                // A null flow is allowed; the URL is still kept.
                if (setupFlow != null) {
                    setupFlow.onAvailable(NormalApp.this);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // A failed request is only printed; the flow gets neither onAvailable nor
                // onSetupError.
                e.printStackTrace();
            }
        });
        request.setAppid(appId);
        // Only a DefaultSetupFlow can supply a query, and an empty one is not sent.
        if (setupFlow instanceof DefaultSetupFlow) {
            DefaultSetupFlow flow = (DefaultSetupFlow) setupFlow;
            if (!TextUtils.isEmpty(flow.getQuery())) {
                request.setUrlParam(flow.getQuery());
            }
        }
        // The request is queued with the network manager; results arrive through the listener
        // above.
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public String getTitleTextStyle() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public Integer getVersion() {
        return null;
    }

    /**
     * Channel is 0 while version is null.
     */
    @Override
    public Integer getChannel() {
        return 0;
    }

    @Override
    public String getMd5() {
        return "";
    }

    @Override
    public List<Pair<String, String>> getRouters() {
        return null;
    }

    @Override
    public void setRootPath(String rootPath) {

    }

    @Override
    public void setRouters(String routers) {

    }

    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getTitleBgColor() {
        return null;
    }

    @Override
    public String getNavigationStyle() {
        return null;
    }

    /**
     * Ignored; this item keeps no title colour, and getTitleBgColor always returns null.
     */
    @Override
    public void setTitleBgColor(String bgColor) {
    }

    @Override
    public WebMiniInfoBean getMiniInfo() {
        return null;
    }
}
