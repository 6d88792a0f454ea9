/*
 * A bare IAppItem that carries only an app id, a local path and a URL. Every other getter returns
 * null or false, and the setup, preload and setter hooks do nothing. AdMiniAppHelper.pushAdData
 * fills the three values from the launch parameters and hands the item to the web control's flow
 * listener.
 */
package com.galvonex.web.miniapp.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.melvenix.android.domain.HybridAppDBEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.ISetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.IAppItem;
import com.galvonex.web.miniapp.data.WebMiniInfoBean;

import java.util.List;

public class AdData implements IAppItem {
    /**
     * Package-private and null until the matching setter runs; pushAdData sets all three before it
     * publishes the item.
     */
    String appId;
    String url;
    String path;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getAppId3() {
        return appId;
    }

    @Override
    public Integer getChannel() {
        return null;
    }

    @Override
    public String getIndexUrl() {
        return null;
    }

    @Override
    public String getMd5() {
        return null;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getZipPath() {
        return null;
    }

    @Override
    public Integer getVersion() {
        return null;
    }

    /**
     * Does nothing, so an ISetupFlow passed in gets no callback from this item.
     */
    @Override
    public void setup(@NonNull Context con, @NonNull HybridAppDBEntity dbEntity, ISetupFlow iSetupFlow) {

    }

    @Override
    public void preload(@NonNull Context context, @NonNull String s, ISetupFlow iSetupFlow) {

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
    public List<Pair<String, String>> getRouters() {
        return null;
    }

    @Override
    public String getTitleBgColor() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    /**
     * The title colour, root path and router setters drop their argument, so getTitleBgColor,
     * getRootPath and getRouters keep returning null after they are called.
     */
    @Override
    public void setTitleBgColor(String s) {

    }

    @Override
    public void setRootPath(String rootPath) {

    }

    @Override
    public void setRouters(String s) {

    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getRootPath() {
        return null;
    }

    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public WebMiniInfoBean getMiniInfo() {
        return null;
    }
}
