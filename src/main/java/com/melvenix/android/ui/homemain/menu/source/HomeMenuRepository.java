/*
 * Puts the home menu's local, remote, default and permission sources behind one IMenuDataSource,
 * either as a shared instance or as fresh ones. The constructor builds the local, remote and
 * permission sources and gives the same key format to both the local cache key template and the
 * remote URL format. loadMenu passes one callback to the local source, then to the remote source
 * unless isNullPackage is true, then starts a permission load with no callback. clear releases the
 * local, remote and default sources.
 */
package com.melvenix.android.ui.homemain.menu.source;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.homemain.menu.source.defaultmenu.DefaultDataSource;
import com.melvenix.android.ui.homemain.menu.source.local.MenuLocalDataSource;
import com.melvenix.android.ui.homemain.menu.source.remote.MenuPermissionDataSource;
import com.melvenix.android.ui.homemain.menu.source.remote.MenuRemoteDataSource;
import com.galvonex.utils.AppPackageNameUtils;

/**
 * <p>首页菜单数据仓库</p>
 * <p></p>
 * <p>
 * 提供了统一数据接口，并封装了数据的来源
 * </p>
 */
public class HomeMenuRepository implements IMenuDataSource {

    /**
     * Created on the first getInstance call; newInstance never touches it.
     */
    private static HomeMenuRepository instance;
    private MenuLocalDataSource localDataSource;
    private MenuRemoteDataSource remoteDataSource;
    private final DefaultDataSource defaultDataSource = new DefaultDataSource();
    private MenuPermissionDataSource permissionDataSource;

    private HomeMenuRepository() {
        this.localDataSource = new MenuLocalDataSource();
        this.remoteDataSource = new MenuRemoteDataSource();
        permissionDataSource = new MenuPermissionDataSource();

        // Must come after the local and remote sources are assigned, because setKeyFormat
        // dereferences both; the template has two %s slots.
        this.setKeyFormat("menu_from_server_%s_%s");
    }

    /**
     * Synchronized so concurrent first calls still create a single shared instance.
     */
    public static synchronized HomeMenuRepository getInstance() {
        if (null == instance) {
            instance = new HomeMenuRepository();
        }
        return instance;
    }

    /**
     * Returns an independent repository with its own sources and its own key format.
     */
    public static HomeMenuRepository newInstance() {
        return new HomeMenuRepository();
    }

    @Override
    public void clear() {
        // The permission source is not cleared here.
        localDataSource.release();
        remoteDataSource.clear();
        defaultDataSource.release();
    }

    @Override
    public DefaultDataSource getDefaultDataSource() {
        return defaultDataSource;
    }


    public MenuLocalDataSource getLocalDataSource() {
        return localDataSource;
    }

    public MenuPermissionDataSource getPermissionDataSource(){
        return permissionDataSource;
    }

    public MenuRemoteDataSource getRemoteDataSource() {
        return remoteDataSource;
    }

    @Override
    public synchronized void loadMenu(LoadMenuCallback callback) {
        localDataSource.loadMenu(callback);
        if (!AppPackageNameUtils.isNullPackage(MelvenixApplication.getContext())){
            remoteDataSource.loadMenu(callback);
        }
        // Passing null means permission results never reach the caller's callback through this
        // method.
        permissionDataSource.loadMenu(null);
    }

    /**
     * Each call overwrites the format in both sources at once, which keeps cache keys and URLs
     * built from one template.
     */
    public void setKeyFormat(@NonNull String format) {
        localDataSource.setCacheKeyTemplate(format);
        remoteDataSource.setUrlFormat(format);
    }
}
