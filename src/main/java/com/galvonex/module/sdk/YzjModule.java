package com.galvonex.module.sdk;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galvonex.module.sdk.data.UserWrapper;
import com.galvonex.module.sdk.route.RouteExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * One module of the app: a home tab (its menu key and the fragment that shows it) and the routes
 * that lead into it. {@link YzjModuleManager} makes it, calls {@link #init} once, and tells it when
 * the user or the language changes.
 */
public abstract class YzjModule {

    private final String uriMenu;
    private final Class<? extends Fragment> fragmentClass;
    private final Bundle arguments;
    /**
     * Route (scheme and host, no query) to the name of the activity class that it opens.
     */
    private final Map<String, String> routerMap = new HashMap<>();
    private RouteExecutor routeExecutor;
    private IBadgeDelegate badgeDelegate;
    private ITabDelegate tabDelegate;

    public YzjModule(@NonNull String uriMenu, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        this.uriMenu = uriMenu;
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
    }

    public abstract void init(@NonNull Application application);

    public String getUriMenu() {
        return uriMenu;
    }

    /**
     * A new instance of the tab's fragment, with a copy of the module's arguments; null when the
     * module has no fragment.
     */
    public Fragment createFragment() {
        if (fragmentClass == null) {
            return null;
        }
        Fragment fragment;
        try {
            fragment = fragmentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the fragment of module " + uriMenu + ": " + fragmentClass.getName(), e);
        }
        if (arguments != null) {
            fragment.setArguments(new Bundle(arguments));
        }
        return fragment;
    }

    public Map<String, String> getRouterMap() {
        return routerMap;
    }

    public RouteExecutor getRouteExecutor() {
        return routeExecutor;
    }

    public void setRouteExecutor(RouteExecutor routeExecutor) {
        this.routeExecutor = routeExecutor;
    }

    public IBadgeDelegate getBadgeDelegate() {
        return badgeDelegate;
    }

    public void setBadgeDelegate(IBadgeDelegate badgeDelegate) {
        this.badgeDelegate = badgeDelegate;
    }

    public ITabDelegate getTabDelegate() {
        return tabDelegate;
    }

    public void setTabDelegate(ITabDelegate tabDelegate) {
        this.tabDelegate = tabDelegate;
    }

    /**
     * The user signed in, out or changed; a module that keeps user data overrides it.
     */
    public void onUserStateChange(UserWrapper user) {
    }

    /**
     * The app's language changed (a tag such as "zh-CN"); a module that keeps texts overrides it.
     */
    public void onLanguageChanged(String languageTag) {
    }
}
