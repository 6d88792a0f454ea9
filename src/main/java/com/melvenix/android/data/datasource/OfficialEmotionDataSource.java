/*
 * Loads official emotion packages from a local package-list file on an IO thread, turns them into
 * sorted OfficialEmotionDataSet entries, and hands them to the listener given at construction. If
 * parsing that file yields no packages object, it then requests the emotion menu through
 * OfficialEmotionDataManager. A non-null reply rebuilds the list and posts OfficialEmotionEvent.
 * The disposable field holds the latest subscription so cancelLoading can stop it.
 */
package com.melvenix.android.data.datasource;

import com.melvenix.android.data.datamanager.OfficialEmotionDataManager;
import com.melvenix.android.data.dataset.IEmotionDataSet;
import com.melvenix.android.data.dataset.OfficialEmotionDataSet;
import com.melvenix.android.data.entity.OfficialEmotion;
import com.melvenix.android.data.entity.OfficialEmotionPkgs;
import com.melvenix.android.event.OfficialEmotionEvent;
import com.melvenix.android.util.BusProvider;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class OfficialEmotionDataSource implements IEmotionDataSource {

    private OfficialEmotionPkgs pkgs;
    private final List<IEmotionDataSet> dataSets = new ArrayList<>();
    private Disposable disposable;
    /**
     * Set once a non-null packages object has been processed, even if its package list is null; it
     * decides whether the menu request is made.
     */
    private boolean loaded;

    public OfficialEmotionDataSource(ILoadEmotionDataSetListener listener) {
        super();
        loadPkgs(listener);
    }

    private void buildDataSets() {
        if (this.pkgs != null) {
            List<OfficialEmotion> list = this.pkgs.getPackageList();
            if (list != null) {
                Collections.sort(list);
                // The list is cleared only when a new package list exists, so packages without a
                // list keep the previous data sets.
                this.dataSets.clear();
                for (OfficialEmotion pkg : list) {
                    OfficialEmotionDataSet set = new OfficialEmotionDataSet(pkg);
                    this.dataSets.add(set);
                }
            }
            loaded = true;
        }
    }

    private void onPkgsReceived(String result) {
        // A null result is ignored: nothing is parsed and no event is posted.
        if (result != null) {
            this.pkgs = OfficialEmotionDataManager.parseJson(result, OfficialEmotionPkgs.class);
            buildDataSets();
            BusProvider.getBus().post(new OfficialEmotionEvent());
        }
    }

    private void loadPkgs(ILoadEmotionDataSetListener listener) {
        this.disposable = RxUtils.subscribeOnIo(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NotNull ObservableEmitter<Boolean> emitter) throws Exception {
                String content = OfficialEmotionDataManager.readFileContent(OfficialEmotionDataManager.packageListFile);
                pkgs = OfficialEmotionDataManager.parseJson(content, OfficialEmotionPkgs.class);
                buildDataSets();
                emitter.onNext(true);
                emitter.onComplete();
            }
        }, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean ret) throws Exception {
                // The listener gets whatever the file load produced, possibly an empty list,
                // before any menu request finishes; later updates arrive only through
                // OfficialEmotionEvent.
                if (!loaded) {
                    refreshPkgs();
                }
                listener.onDataSetsLoaded(dataSets);
            }
        });
    }

    private void refreshPkgs() {
        // Disposes the file-loading subscription before replacing the field, so cancelLoading then
        // targets the menu request.
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }
        // Passes the cached last-modified time when packages were parsed, otherwise null.
        this.disposable = OfficialEmotionDataManager.requestEmotionMenu(pkgs != null ? pkgs.getLastModifiedTime() : null, result -> {
            onPkgsReceived(result);
        });
    }

    @Override
    public List<IEmotionDataSet> getDataSets() {
        return dataSets;
    }

    public void cancelLoading() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public interface ILoadEmotionDataSetListener {
        void onDataSetsLoaded(final List<IEmotionDataSet> dataSets);
    }
}
