/*
 * Loads the bundled menu_default.json asset as a list of TabMenuItem on a background scheduler and
 * hands it to a LoadMenuCallback on the main thread. loadMenu subscribes an Observable built from
 * menuObservable, which opens the asset through openDefaultMenuAsset, parses it with Gson, and
 * parses once more if the first result is null. On the main thread each item is initialised, the
 * list is sorted, and the "more" item is removed or repositioned depending on list size.
 * Subscriptions collect in a lazily created CompositeDisposable that release and clearDisposables
 * clear and drop.
 */
package com.melvenix.android.ui.homemain.menu.source.defaultmenu;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.homemain.menu.MoreItemWrap;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homemain.menu.source.IMenuDataSource;
import com.melvenix.android.ui.homemain.menu.source.MenuSortHelper;
import com.melvenix.android.util.AppUiDiffConfigUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.common.util.ConvertUtils;
import com.galvonex.common.util.GsonTools;
import com.galvonex.common.util.ListHelper;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.logsdk.YZJLog;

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

public class DefaultDataSource implements IMenuDataSource {
    /**
     * Created by loadMenu on first use and reset to null by clearDisposables.
     */
    private CompositeDisposable disposables = null;

    public void release() {
        clearDisposables();
    }

    public void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
        // Nulling after clear makes the next loadMenu build a new CompositeDisposable instead of
        // reusing this one.
        disposables = null;
    }

    /**
     * Returns null when the asset cannot be opened; the IOException is logged and not rethrown, so
     * callers must cope with a null stream.
     */
    public InputStream openDefaultMenuAsset() {
        InputStream is = null;
        try {
            YZJLog.infoWithTag("home" + "Menu", "本地菜单逻辑最后读取的是 DefaultDataSource default menu");
            is = MelvenixApplication.getContext().getAssets().open("menu/menu_default.json");
        } catch (IOException e) {
            YZJLog.errorWithThrowable("home" + "menu", "读取默认菜单异常", e);
        }
        return is;
    }

    /**
     * Emits the parsed list, or an error plus a toast when both parse attempts give null.
     */
    ObservableOnSubscribe<List<TabMenuItem>> menuObservable = new ObservableOnSubscribe<List<TabMenuItem>>() {
        private List<TabMenuItem> parseMenu() {
            // A null result from this chain is what subscribe treats as a failed read.
            return GsonTools.fromJsonList(ConvertUtils.streamToString(openDefaultMenuAsset(), "utf-8"), TabMenuItem.class);
        }

        @Override
        public void subscribe(@NonNull ObservableEmitter<List<TabMenuItem>> emitter) throws Exception {
            List<TabMenuItem> data = parseMenu();

            if (data == null) {
                // 读取失败时再试一次
                data = parseMenu();
            }

            if (data != null) {
                emitter.onNext(data);
            } else {
                emitter.onError(new Exception(" " + DefaultDataSource.class.getSimpleName() + " the list is empty"));
                // The toast is posted to the UI thread because subscribe runs on the background
                // scheduler chosen in loadMenu.
                MelvenixApplication.runOnUiThread(() -> showLoadError());
            }
            emitter.onComplete();
        }

        private void showLoadError() {
            ToastUtils.showShortToastText(MelvenixApplication.getContext(), FlutterMultiLangModel.getFormattedText("load_menu_error", null));
        }
    };

    public void loadMenu(LoadMenuCallback callback) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        // Parsing runs on the OCDSchedulers default scheduler, while the observer methods below,
        // including the callback, run on the Android main thread.
        Observable.create(menuObservable)
                .subscribeOn(OCDSchedulers.getDefaultScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TabMenuItem>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Registers the subscription so release or clearDisposables can dispose
                        // it.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull List<TabMenuItem> list) {
                        // An empty list skips initialisation, sorting and the more-item step but
                        // is still passed to the callback below.
                        if (ListHelper.isEmpty(list)) {
                            YZJLog.error("homeMenu", "DefaultDataSource the list is empty");
                        } else {
                            for (TabMenuItem item : list) {
                                item.initMenuData();
                            }
                            // Sorting runs before the more-item step, so that step sees the final
                            // order.
                            MenuSortHelper.sortMenus(list);

                            // Example: if getMaxFooterTabCount() returns 4, lists of up to 5 items
                            // use removeMoreItem and lists of 6 or more use repositionMoreItem.
                            int min = AppUiDiffConfigUtils.getMaxFooterTabCount();
                            int count = min + 1;
                            if (list.size() <= count) {
                                MoreItemWrap.removeMoreItem(list);
                            } else {
                                MoreItemWrap.repositionMoreItem(list);
                            }
                        }
                        // Reached for empty and non-empty lists alike, always with true as the
                        // second argument.
                        callback.onLoaded(list, true);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On error only a log line is written; the callback is not invoked, so the
                        // caller gets no list from this source.
                        YZJLog.infoWithTag("homeMenu", "default menu data is not available ----> " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
