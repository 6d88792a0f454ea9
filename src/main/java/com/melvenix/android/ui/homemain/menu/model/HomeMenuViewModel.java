/*
 * Loads the home tab menu through HomeMenuRepository and publishes it on a LiveData. It also
 * mirrors mail and calendar visibility into SearchConfig's static fields. loadLocalMenu reads the
 * local source directly, while refreshMenu, subscribeMenuChanges and subscribeMenus all send their
 * results to menuCallback. When the package check passes and a result is a hit, the mail tab is
 * reconciled: it is forced visible when the UPM permission switch is on, and otherwise its
 * visibility and app id are copied from the cached or remote menu. onCleared clears the local
 * source and cancels pending remote and permission work.
 */
package com.melvenix.android.ui.homemain.menu.model;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homemain.menu.source.HomeMenuRepository;
import com.melvenix.android.ui.homemain.menu.source.IMenuDataSource;
import com.melvenix.android.util.AppUiDiffConfigUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.search.SearchConfig;
import com.galvonex.utils.AppPackageNameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Des 首页菜单ViewModel
 */
public class HomeMenuViewModel extends AndroidViewModel {

    private MutableLiveData<List<TabMenuItem>> menuItemsLiveData;
    /**
     * Set to true by the first successful menuCallback load. Until then, every error subscribes to
     * the default source again.
     */
    private boolean menuLoaded = false;

    /**
     * 菜单回调
     */
    private final IMenuDataSource.LoadMenuCallback menuCallback = new IMenuDataSource.LoadMenuCallback() {
        @Override
        public void onUnchanged() {
            YZJLog.logToChannel("homeMenu", "menu data is not change!");
        }

        @Override
        public void onError(String errorMsg) {
            YZJLog.logToChannel("homeMenu", "menu data is not available ----> " + errorMsg);
            // Once a menu has been shown, later errors only log, so the current tabs stay as they
            // are.
            if (!menuLoaded) {
                //菜单加载错误时，需要保留订阅事件
                //当返回响应正确时，菜单仍然能够更新
                subscribeMenus();
            }
        }

        @Override
        public void onLoaded(List<TabMenuItem> menus, boolean hit) {
            YZJLog.logToChannel("homeMenu", "onMenuLoaded isLocalData = " + hit + "menus:" + menus);
            // On a hit, the mail tab is adjusted before the list is published, so observers never
            // see its unadjusted state.
            if (hit && AppPackageNameUtils.isNullPackage(getApplication())) {
                if (!checkUiDiffConfig()) {
                    mergeMailTab(menus, menuRepository.getLocalDataSource().readCachedMenu());
                } else {
                    ensureMailTabVisible(menus);
                }
            }
            // LiveData.setValue must run on the main thread, so this callback has to be delivered
            // there.
            menuItemsLiveData.setValue(menus);
            //标记目前已经加载菜单
            menuLoaded = true;
            updateSearchConfig(menus);
            // After publishing, the remote menu is fetched again only to sync the mail tab,
            // through mailTabCallback.
            if (hit && AppPackageNameUtils.isNullPackage(getApplication()) && !checkUiDiffConfig()) {
                refreshMailTabVisibility();
            }
        }
    };
    /**
     * Results from this callback are used only to merge the mail tab into the current list. The
     * full menu is never replaced through it.
     */
    private final IMenuDataSource.LoadMenuCallback mailTabCallback = new IMenuDataSource.LoadMenuCallback() {
        @Override
        public void onUnchanged() {
        }

        @Override
        public void onError(String errorMsg) {
            YZJLog.logToChannel("homeMenu", "syncMailTabVisibility unavailable: " + errorMsg);
        }

        @Override
        public void onLoaded(List<TabMenuItem> menus, boolean hit) {
            syncMailTabVisibility(menus);
        }
    };

    HomeMenuRepository menuRepository;

    public HomeMenuViewModel(@NonNull Application application) {
        super(application);
        menuItemsLiveData = new MutableLiveData<>();
        menuRepository = HomeMenuRepository.newInstance();
    }

    /**
     * 更新搜索配置的数据
     *
     * @param menus 菜单列表
     */
    private void updateSearchConfig(List<TabMenuItem> menus) {
        // These flags are only ever set to true here; refreshSearchConfig is the one place that
        // clears mailVisible.
        if (menus == null || menus.size() == 0) {
            return;
        }
        for (TabMenuItem menuItem : menus) {
            if (menuItem.visible) {
                // This relies on menuType having already been set by initMenuData; an item that
                // was never initialised matches neither branch.
                if (menuItem.menuType == MenuType.FLUTTER_CALENDAR) {
                    //日程可见
                    SearchConfig.calendarVisible = true;
                    continue;
                }
                if (menuItem.menuType == MenuType.FLUTTER_MAIL) {
                    //邮件可见
                    SearchConfig.mailVisible = true;
                    SearchConfig.mailAppId = menuItem.getAppId();
                }
            }
        }
    }


    /**
     * Returns true only when the tab changed from hidden to visible, so callers republish only on
     * a real change.
     */
    private boolean ensureMailTabVisible(List<TabMenuItem> menus) {
        TabMenuItem mailTab = findMailTab(menus);
        if (mailTab == null) {
            return false;
        }
        if (mailTab.visible) {
            return false;
        }
        mailTab.visible = true;
        return true;
    }

    /**
     * Calls initMenuData on each item it scans up to and including the mail tab. Items after the
     * mail tab are left as they were.
     */
    private TabMenuItem findMailTab(List<TabMenuItem> menus) {
        for (TabMenuItem menu : menus) {
            menu.initMenuData();
            if (menu.menuType == MenuType.FLUTTER_MAIL) {
                return menu;
            }
        }
        return null;
    }

    private boolean checkUiDiffConfig() {
        return AppUiDiffConfigUtils.isUpmPermissionEnabled();
    }

    public MutableLiveData<List<TabMenuItem>> getMenuItemsLiveData() {
        return menuItemsLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        YZJLog.logSilent("HomeMenuViewModel", "onCleared");
        //清空本地数据源
        menuRepository.getLocalDataSource().clear();
        //取消订阅
        menuRepository.getRemoteDataSource().clearDisposables();
        menuRepository.getPermissionDataSource().cancelRequests();
    }

    public synchronized void loadLocalMenu() {
        menuRepository.getLocalDataSource().loadMenu(new IMenuDataSource.LoadMenuCallback() {
            @Override
            public void onUnchanged() {
                YZJLog.logToChannel("homeMenu", "local menu data is not change!");
            }

            @Override
            public void onError(String errorMsg) {
                YZJLog.logToChannel("homeMenu", "local menu data is not available ----> " + errorMsg);
            }

            @Override
            public void onLoaded(List<TabMenuItem> menus, boolean hit) {
                YZJLog.logToChannel("homeMenu", "onMenuLoaded menus----> " + menus);
                menuItemsLiveData.setValue(menus);
                updateSearchConfig(menus);
            }
        });
    }

    public synchronized void refreshMenu() {
        menuRepository.loadMenu(menuCallback);
    }

    public synchronized void subscribeMenuChanges() {
        menuRepository.getRemoteDataSource().loadMenu(menuCallback);
    }

    public synchronized void refreshMailTabVisibility() {
        // The mail tab is reconciled only when the package check passes; otherwise this does
        // nothing.
        if (!AppPackageNameUtils.isNullPackage(getApplication())) {
            return;
        }
        if (checkUiDiffConfig()) {
            List<TabMenuItem> menus = menuItemsLiveData.getValue();
            if (menus == null || menus.isEmpty()) {
                return;
            }
            if (ensureMailTabVisible(menus)) {
                // A copy is published so observers receive a new list instance, and SearchConfig
                // is brought in line with the new visibility.
                menuItemsLiveData.setValue(new ArrayList<>(menus));
                refreshSearchConfig(menus);
            }
            return;
        }
        // Without the UPM switch, visibility comes from a fresh remote load, which mailTabCallback
        // merges into the current list.
        menuRepository.getRemoteDataSource().loadMenu(mailTabCallback);
    }

    private synchronized void subscribeMenus() {
        menuRepository.getDefaultDataSource().loadMenu(menuCallback);
    }

    /**
     * Copies the mail tab's visibility from source into target, and its app id when the source's
     * is non-empty and different. If source has no mail tab, the target mail tab is hidden. For
     * example, a visible target and a hidden source with the same app id leave the target hidden
     * and return true. It returns false without changing anything when source is null or empty,
     * target is null, or target has no mail tab.
     */
    private boolean mergeMailTab(List<TabMenuItem> target, List<TabMenuItem> source) {
        if (source == null || source.isEmpty() || target == null) {
            return false;
        }
        TabMenuItem targetMailTab = findMailTab(target);
        if (targetMailTab == null) {
            return false;
        }
        TabMenuItem sourceMailTab = findMailTab(source);
        boolean changed = false;
        boolean visibility = sourceMailTab != null && sourceMailTab.visible;
        if (targetMailTab.visible != visibility) {
            changed = true;
        }
        targetMailTab.visible = visibility;
        if (sourceMailTab != null && !TextUtils.isEmpty(sourceMailTab.getAppId())
                && !TextUtils.equals(targetMailTab.getAppId(), sourceMailTab.getAppId())) {
            targetMailTab.setAppId(sourceMailTab.getAppId());
            changed = true;
        }
        return changed;
    }

    private void syncMailTabVisibility(List<TabMenuItem> source) {
        // When the UPM switch is on, the mail tab is forced visible instead of being synced from
        // remote data.
        if (checkUiDiffConfig()) {
            return;
        }
        List<TabMenuItem> current = menuItemsLiveData.getValue();
        if (current == null || current.isEmpty()) {
            return;
        }
        if (!mergeMailTab(current, source)) {
            return;
        }
        menuItemsLiveData.setValue(new ArrayList<>(current));
        refreshSearchConfig(current);
    }

    /**
     * mailVisible is cleared first so that a hidden mail tab turns it off. mailAppId keeps its old
     * value when no visible mail tab is found, and the calendar flag is left untouched.
     */
    private void refreshSearchConfig(List<TabMenuItem> menus) {
        SearchConfig.mailVisible = false;
        for (TabMenuItem menuItem : menus) {
            if (menuItem.visible && menuItem.menuType == MenuType.FLUTTER_MAIL) {
                SearchConfig.mailVisible = true;
                SearchConfig.mailAppId = menuItem.getAppId();
                break;
            }
        }
    }
}
