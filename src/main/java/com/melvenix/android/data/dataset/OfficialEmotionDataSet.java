/*
 * Represents one official emoticon package described by an OfficialEmotion. Construction
 * synchronously reads the package's cached JSON file and, if it parses, fills the items and marks
 * the set loaded. A later load call fetches the package remotely only when nothing is loaded yet,
 * sending the cached last-modified time, and rebuilds items before calling back. Items are
 * re-sorted on every rebuild, and loadDisposable keeps at most one remote request alive.
 */
package com.melvenix.android.data.dataset;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.data.dataitem.OfficialEmotionDataItem;
import com.melvenix.android.data.datamanager.OfficialEmotionDataManager;
import com.melvenix.android.data.entity.OfficialEmotion;
import com.melvenix.android.data.entity.OfficialEmotions;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OfficialEmotionDataSet implements ILoadEmotionDataSet {

    private final List<IEmotionDataItem> items;
    private OfficialEmotions emotions;
    private OfficialEmotion emotion;

    /**
     * Set once any parse, local or remote, produces a non-null OfficialEmotions. While it is true,
     * load requests nothing.
     */
    private boolean loaded;
    /**
     * Handle of the current remote request; cancelLoad and each new startRemoteLoad dispose it.
     */
    Disposable loadDisposable;

    public OfficialEmotionDataSet(final OfficialEmotion emotion) {
        items = new ArrayList<>();
        this.emotion = emotion;

        YZJLog.infoWithTag("OfficialEmotionDataSet", "OfficialEmotionDataSet ********    " + this.emotion.getEnName());

        loadLocalEmotions();
    }

    private void applyEmotions() {
        if (null != emotions) {
            List<OfficialEmotion> emojiLists = emotions.getEmojiList();
            if (null != emojiLists) {
                // Sorts the parsed list in place by OfficialEmotion's natural order, then replaces
                // items wholesale so a reload never duplicates entries.
                Collections.sort(emojiLists);
                items.clear();
                for (OfficialEmotion emojiList : emojiLists) {
                    items.add(new OfficialEmotionDataItem(emojiList));
                }
            }
            // Set even if the emoji list is null, since only the package object is checked.
            loaded = true;
        }
    }

    private void onRemoteLoaded(LoadEmotionCallback callback, String result) {
        // A null result leaves items and emotions untouched and skips the callback. A non-null
        // result replaces emotions even if it parses to null; in that case items stay as before,
        // but the callback still fires.
        if (null != result) {
            emotions = OfficialEmotionDataManager.parseJson(result, OfficialEmotions.class);
            applyEmotions();
            if (null != callback) {
                callback.onLoaded();
            }
        }
    }

    private void loadLocalEmotions() {
        String filePath =
                OfficialEmotionDataManager.getPackageFilePath(emotion.getId());
        // The file path is derived from the package id. If parsing yields null, items stay empty
        // and loaded stays false, leaving the remote fetch to load.
        String result = OfficialEmotionDataManager.readFileContent(filePath);
        emotions = OfficialEmotionDataManager.parseJson(result, OfficialEmotions.class);
        applyEmotions();
    }

    private void startRemoteLoad(LoadEmotionCallback callback) {
        // Disposes an in-flight request before starting another, so only the newest request's
        // result reaches onRemoteLoaded.
        if (null != loadDisposable && !loadDisposable.isDisposed()) {
            YZJLog.logDebug("OfficialEmotionDataSet", "loadDataSets, disposable.isDisposed() = " + loadDisposable.isDisposed() + ", name = " + getEnName() + ", position = " + (getPosition() + 2));
            loadDisposable.dispose();
        }

        // The cached package's last-modified time goes with the request; with no cached package it
        // is null.
        String lastUpdateTime = (null != emotions) ? emotions.getLastModifiedTime() : null;
        loadDisposable = OfficialEmotionDataManager.requestEmotionPackage(emotion.getId(), lastUpdateTime, s -> onRemoteLoaded(callback, s));
    }

    @Override
    public String getTitle(final String language) {
        if ("zh".equals(language)) {
            // "zh" gives the package name and "cn" its English name; other values follow the app
            // language.
            return emotion.getName();
        } else if ("cn".equals(language)) {
            return emotion.getEnName();
        }

        if (AppLanguageManager.isChinese()) {
            return emotion.getName();
        }
        return emotion.getEnName();
    }

    @Override
    public List<IEmotionDataItem> getItems() {
        return items;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public String getBaseUrl() {
        return YzjRemoteUrlAssembler.getDocumentPicUrl(MelvenixConfiguration.openEndpoint, "", null);
    }

    @Override
    public String getIconUrl() {
        // Appends the package's file id to the document-picture base URL from getBaseUrl.
        return getBaseUrl() + emotion.getFileId();
    }

    /** The package id, which names its local file and its requests. */
    @Override
    public String getId() {
        return emotion.getId();
    }

    @Override
    public String getFileId() {
        return emotion.getFileId();
    }

    public int getPosition() {
        return emotion.getPosition();
    }

    @Override
    public String getEnName() {
        return emotion.getEnName();
    }

    @Override
    public void load(LoadEmotionCallback callback) {
        // Without a callback nothing is requested, even when the set is not loaded.
        if (null == callback) {
            return;
        }

        if (!loaded) {
            startRemoteLoad(callback);
        }
    }

    @Override
    public void cancelLoad() {
        // Leaves loaded unchanged, so a cancelled fetch is retried by the next load call.
        if (null != loadDisposable && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }
}
