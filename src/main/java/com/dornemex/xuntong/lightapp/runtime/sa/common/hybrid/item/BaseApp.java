/*
 * Base IAppItem that subclasses extend: preload and setup only record the context, getters return
 * null, and setters store package-visible fields for subclasses to read. The context is held
 * through a weak reference so a cached item does not keep an Activity from being collected.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.domain.HybridAppDBEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.ISetupFlow;
import com.galvonex.web.miniapp.data.WebMiniInfoBean;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseApp implements IAppItem {

    /**
     * Null when a null context was attached; otherwise get() can still return null once the
     * context is collected, so readers check both.
     */
    protected WeakReference<Context> contextRef;

    @Override
    public void preload(@NonNull Context context, @NonNull String appId, @Nullable ISetupFlow flow) {
        attachContext(context);
    }

    @Override
    public Integer getVersion() {
        return null;
    }

    @Override
    public void setup(@NonNull Context context, @NonNull HybridAppDBEntity appDBEntity, @Nullable ISetupFlow flow) {
        attachContext(context);
    }

    protected void attachContext(final Context context){
        this.contextRef = context == null ? null : new WeakReference<>(context);
    }

    @Override
    public String getMd5() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public WebMiniInfoBean getMiniInfo() {
        return null;
    }

    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public String getBaseServerPath() {
        return null;
    }

    String titleBgColor;
    String rootPath;

    /**
     * Index URL and base server path overrides; subclasses prefer them to their entity's values
     * when they are not empty. appId is set by setIndexUrl.
     */
    String appId;
    String appName;

    @Override
    public void setIndexUrl(String indexUrl) {
        // The index URL lands in the appId field, since this class has no field of its own for it.
        this.appId = indexUrl;
    }

    @Override
    public void setTitleBgColor(String titleBgColor) {
        this.titleBgColor = titleBgColor;
    }

    @Override
    public Integer getChannel() {
        return null;
    }

    @Override
    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    @Override
    public void setRouters(String routers) {

    }

    @Override
    public List<Pair<String, String>> getRouters() {
        return null;
    }
}
