/*
 * Loads the home tab menu from the server and reports the outcome to a LoadMenuCallback on the
 * main thread, through onLoaded, onUnchanged or onError. The request URL comes from urlFormat
 * filled with the current user's openId and open_eid, so setUrlFormat has to run before loadMenu.
 * Each request's subscription goes into a shared CompositeDisposable, which clear disposes so that
 * pending results no longer reach the callback. When the server marks the menu as changed, the
 * items are initialised and sorted, and the "more" entry is then either dropped or moved,
 * depending on the footer tab limit.
 */
package com.melvenix.android.ui.homemain.menu.source.remote;

import androidx.annotation.NonNull;

import com.melvenix.android.ui.homemain.menu.MoreItemWrap;
import com.melvenix.android.ui.homemain.menu.data.TabMenuBean;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homemain.menu.source.IMenuDataSource;
import com.melvenix.android.ui.homemain.menu.source.MenuSortHelper;
import com.melvenix.android.util.AppUiDiffConfigUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.util.ListHelper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 远程数据提供者
 *
 */
public class MenuRemoteDataSource implements IMenuDataSource {

    /**
     * Created lazily by loadMenu and set back to null by clearDisposables, so the same source can
     * load again after clear.
     */
    private CompositeDisposable disposables = null;
    /**
     * Receives openId and then open_eid through String.format; it stays null until setUrlFormat is
     * called.
     */
    private String urlFormat;

    @Override
    public void clear() {
        clearDisposables();
    }

    /**
     * Disposing the container cancels every request still in flight, so no callback runs after
     * clear; dropping the reference makes the next loadMenu build a fresh container.
     */
    public void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
        disposables = null;
    }

    @Override
    public void loadMenu(final LoadMenuCallback callback) {
        // clearDisposables leaves this null, so a load after clear starts a new container here.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        // The subscription is added to the container so that clearDisposables can cancel it;
        // observeOn makes both consumers below run on the main thread.
        disposables.add(
                NetManager.getInstance().observe(
                        new HomeMenuRequest(String.format(urlFormat, Me.get().openId,
                                Me.get().open_eid)))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Response<TabMenuBean>>() {
                            @Override
                            public void accept(Response<TabMenuBean> response) {
                                // A failed response or a null result ends in onError; a successful
                                // result whose isChanged is false ends in onUnchanged, without
                                // touching the items.
                                if (response.isSuccess() && response.getResult() != null) {
                                    if (response.getResult().isChanged) {
                                        List<TabMenuItem> menuItems = response.getResult().menuItems;
                                        // A null or empty item list is reported through onError,
                                        // and the log entry treats it as the user having no menu
                                        // permission.
                                        if (ListHelper.isEmpty(menuItems)) {
                                            callback.onError("menu request is empty!");
                                            YZJLog.error("homeMenu", "MenuRemoteDataSource the list is empty,no permission!");
                                        } else {
                                            // initMenuData runs on every item before sortMenus and
                                            // the more-item handling below.
                                            for (TabMenuItem item : menuItems) {
                                                item.initMenuData();
                                            }
                                            MenuSortHelper.sortMenus(menuItems);

                                            //最多工作台展示tab个数
                                            int maxTabCount =
                                                    AppUiDiffConfigUtils.getMaxFooterTabCount() + 1;
                                            //tab总数不多于最大个数，移除全部应用
                                            if (menuItems.size() <= maxTabCount) {
                                                // The limit counts one slot beyond the footer tab
                                                // count. Example: a footer limit of 4 gives
                                                // maxTabCount 5, so 5 items drop the more entry,
                                                // while 6 items keep it and have it repositioned.
                                                MoreItemWrap.removeMoreItem(menuItems);
                                            } else {
                                                //调整全部应用项的位置
                                                MoreItemWrap.repositionMoreItem(menuItems);
                                            }
                                        }
                                        YZJLog.error("homeMenu", "发现菜单有变动实时刷新一次");
                                        callback.onLoaded(menuItems, false);
                                    } else {
                                        callback.onUnchanged();
                                    }
                                } else {
                                    callback.onError("menu request is not success!");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Network and mapping failures arrive here, and only the
                                // throwable's message, which may be null, reaches the callback.
                                callback.onError(throwable.getMessage());
                            }
                        })
        );
    }

    /**
     * Must be called before loadMenu, because the URL is formatted from this value on every load.
     */
    public void setUrlFormat(@NonNull String urlFormat) {
        this.urlFormat = urlFormat;
    }
}
