/*
 * Loads the home menu for the current user from a JSON string cached in AppPrefs, falling back to
 * the bundled default asset for some app packages, and delivers it to a LoadMenuCallback on the
 * main thread. The cache key comes from cacheKeyTemplate formatted with the user's openId and
 * open_eid, so setCacheKeyTemplate has to be called before loadMenu or readCachedMenu. loadMenu
 * runs menuObservable on the IO scheduler; if nothing loads, the stored menu MD5 is reset and the
 * observer only logs. A non-empty list is then initialised, sorted and has its "more" item placed,
 * as in DefaultDataSource. readCachedMenu is a synchronous read of the same key that initialises
 * items but does not sort them.
 */
package com.melvenix.android.ui.homemain.menu.source.local;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.homemain.menu.MoreItemWrap;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homemain.menu.source.IMenuDataSource;
import com.melvenix.android.ui.homemain.menu.source.MenuSortHelper;
import com.melvenix.android.util.AppUiDiffConfigUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.util.ConvertUtils;
import com.galvonex.common.util.FileUtils;
import com.galvonex.common.util.GsonTools;
import com.galvonex.common.util.ListHelper;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.AppPackageNameUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 读取本地菜单点逻辑
 * 1. 如果菜单缓存文件里存在，就读取菜单内容，并返回
 * 2. 如果不存在，则 读取默认菜单
 * 3. 菜单 item.initMenuData()
 */
public class MenuLocalDataSource implements IMenuDataSource {
    /**
     * Format string for the AppPrefs key, filled with openId and open_eid on the read paths; null
     * until setCacheKeyTemplate is called.
     */
    private String cacheKeyTemplate;
    /**
     * Created by loadMenu on first use and reset to null by clearDisposables, so a later loadMenu
     * gets a fresh container.
     */
    private CompositeDisposable disposables = null;

    public void release() {
        clearDisposables();
    }

    public void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
        disposables = null;
    }

    /**
     * Returns null when the asset cannot be opened, after printing and logging the IOException.
     */
    public InputStream openDefaultMenuAsset() {
        InputStream is = null;
        try {
            YZJLog.infoWithTag("home" + "Menu", "本地菜单逻辑最后读取的是 MenuLocalDataSource default menu");
            is = MelvenixApplication.getContext().getAssets().open("menu/menu_default.json");
        } catch (IOException e) {
            e.printStackTrace();
            YZJLog.errorWithThrowable("home" + "menu", "读取默认菜单异常", e);
        }
        return is;
    }

    /**
     * Work runs on the OCDSchedulers IO scheduler and results arrive on the main thread, where the
     * callback runs.
     */
    public void loadMenu(LoadMenuCallback callback) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }

        Observable.create(menuObservable)
                .subscribeOn(OCDSchedulers.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TabMenuItem>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Tracked so release or clearDisposables can dispose the subscription.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull List<TabMenuItem> list) {
                        // An empty list, for example one parsed from a cached "[]", skips
                        // post-processing but still reaches the callback.
                        if (ListHelper.isEmpty(list)) {
                            YZJLog.error("homeMenu", "MenuLocalDataSource the list is empty");
                        } else {
                            for (TabMenuItem item : list) {
                                item.initMenuData();
                            }
                            MenuSortHelper.sortMenus(list);

                            // Example: with a value of 5 here, lists of up to 6 items drop the
                            // more item and lists of 7 or more move it.
                            int min = AppUiDiffConfigUtils.getMaxFooterTabCount();
                            int count = min + 1;
                            if (list.size() <= count) {
                                MoreItemWrap.removeMoreItem(list);
                            } else {
                                MoreItemWrap.repositionMoreItem(list);
                            }
                        }
                        // Called for empty and non-empty lists, always with true.
                        callback.onLoaded(list, true);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors are only logged; the callback is not called.
                        YZJLog.warn("homeMenu", "MenuLocalDataSource onError：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns null when the template is unset, no JSON is stored, parsing gives null or an empty
     * list, or any exception is thrown; otherwise items are initialised but not sorted, and the
     * more item is left as stored.
     */
    public List<TabMenuItem> readCachedMenu() {
        if (TextUtils.isEmpty(cacheKeyTemplate)) {
            return null;
        }

        try {
            // The key varies with the current openId and open_eid.
            String json = AppPrefs.getInstance().getString(String.format(cacheKeyTemplate, Me.get().openId, Me.get().open_eid));
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            List<TabMenuItem> menuItems = GsonTools.fromJsonList(json, TabMenuItem.class);
            if (menuItems != null && !menuItems.isEmpty()) {
                for (TabMenuItem item : menuItems) {
                    item.initMenuData();
                }
            } else {
                return null;
            }
            return menuItems;
        } catch (Exception e) {
            YZJLog.errorWithThrowable("MenuLocalDataSource", "readRemoteMenuCache error", e);
            return null;
        }
    }

    public void setCacheKeyTemplate(@NonNull String cacheKeyTemplate) {
        this.cacheKeyTemplate = cacheKeyTemplate;
    }

    /**
     * Emits the cached or default list; a null result resets the cache state and ends in an error.
     */
    ObservableOnSubscribe<List<TabMenuItem>> menuObservable = new ObservableOnSubscribe<List<TabMenuItem>>() {
        private List<TabMenuItem> loadCachedMenu() {
            List<TabMenuItem> list = null;

            try {
                // Packages flagged as no-menu-cache never read the cached JSON.
                if (!AppPackageNameUtils.isNoMenuCacheApp(MelvenixApplication.getContext())) {
                    String cacheKey = String.format(cacheKeyTemplate, Me.get().openId, Me.get().open_eid);
                    String json = AppPrefs.getInstance().getString(cacheKey);
                    if (!TextUtils.isEmpty(json)) {
                        list = GsonTools.fromJsonList(json, TabMenuItem.class);
                    }
                }
                // Only default-menu or no-menu-cache packages fall back to the asset. Example: a
                // package with neither flag and a cached "[]" returns that empty list, which is
                // emitted as data, not as an error.
                if (list == null || list.isEmpty()) {
                    if (AppPackageNameUtils.isDefaultMenuApp(YzjFoundationEnv.getApplication())
                            || AppPackageNameUtils.isNoMenuCacheApp(YzjFoundationEnv.getApplication())) {
                        list = readDefaultMenu(); //如果缓存数据为空，则读取默认数据
                    }
                }
            } catch (Exception e) {
                // Any exception in the try, including from formatting the key, skips the fallback,
                // so null is returned.
                YZJLog.errorWithThrowable(MenuLocalDataSource.class.getSimpleName(), "cache error", e);
            }
            return list;
        }

        @Override
        public void subscribe(@NonNull ObservableEmitter<List<TabMenuItem>> emitter) throws Exception {
            List<TabMenuItem> data = loadCachedMenu();
            // Only null clears the cache; an empty list does not.
            if (data == null) {
                clearCache();
            }

            if (data != null) {
                emitter.onNext(data);
            } else {
                emitter.onError(new Exception(" " + MenuLocalDataSource.class.getSimpleName() + " the list is empty"));
            }
            emitter.onComplete();
        }
    };

    /**
     * Resetting the stored MD5 to an empty string makes the next HomeMenuRequest.parse see a
     * mismatch, so it saves the fresh JSON again.
     */
    private void clearCache() {
        TeamPrefs.setMenuFileMd5V3("");
        YZJLog.error("homeMenu", "cleanCache");
        FileUtils.deleteFile(String.format(cacheKeyTemplate, Me.get().open_eid));
    }

    /**
     * May return null, which loadCachedMenu passes through to subscribe.
     */
    private List<TabMenuItem> readDefaultMenu() {
        return GsonTools.fromJsonList(ConvertUtils.streamToString(openDefaultMenuAsset(), "utf-8"), TabMenuItem.class);
    }
}
