/*
 * Holds the process-wide list of emotion data sources in a fixed order: the character source at
 * index 0 and the custom source at index 1. Callers read through it by flattening sources into
 * data sets and data sets into items. Positional getters depend on that order staying as
 * initDataSources builds it. destroy detaches the singleton and calls onDestroy on each source, so
 * the next getInstance builds fresh sources.
 */
package com.melvenix.android.data.datamanager;

import android.text.TextUtils;

import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.data.dataset.IEmotionDataSet;
import com.melvenix.android.data.datasource.CharacterEmotionDataSource;
import com.melvenix.android.data.datasource.CustomEmotionDataSource;
import com.melvenix.android.data.datasource.IEmotionDataSource;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;

public class EmotionDataManager {

    //单例
    private static volatile EmotionDataManager instance;

    /**
     * The order is fixed by initDataSources, and getCharacterDataSets and getCustomDataSet read it
     * by index.
     */
    private List<IEmotionDataSource> dataSources;

    private EmotionDataManager() {
        dataSources = new ArrayList<>();

        //初始化数据源
        initDataSources();
    }

    /**
     * Double-checked locking. The volatile field ensures a thread taking the unsynchronized fast
     * path sees a fully constructed instance.
     */
    public static EmotionDataManager getInstance() {
        if (instance == null) {
            synchronized (EmotionDataManager.class) {
                if (instance == null) {
                    instance = new EmotionDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Field initializers run before the constructor body, so this is already set when
     * initDataSources adds it.
     */
    CharacterEmotionDataSource characterDataSource = new CharacterEmotionDataSource();

    private void initDataSources() {
        YZJLog.debug("expr", "EmotionDataManager ->init");
        dataSources.clear();
        //添加字符表情
        dataSources.add(characterDataSource);
        //添加用户自定义表情
        dataSources.add(new CustomEmotionDataSource());

        YZJLog.debug("expr", "EmotionDataManager <-init");
    }

    /**
     * Clears the static reference before notifying sources. Callers that still hold the old
     * instance keep that reference.
     */
    public static synchronized void destroy() {
        EmotionDataManager current = instance;
        if (current == null) {
            return;
        }
        instance = null;

        for (IEmotionDataSource dataSource : current.dataSources) {
            dataSource.onDestroy();
        }
    }

    /**
     * Searches sources in list order, then their sets, then their items, and returns the first
     * item whose getName equals the name. Items with a null name never match.
     */
    public synchronized IEmotionDataItem getEmotionByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (IEmotionDataSource dataSource : dataSources) {
            List<IEmotionDataSet> dataSets = dataSource.getDataSets();

            for (IEmotionDataSet item : dataSets) {
                List<IEmotionDataItem> list = item.getItems();
                for (IEmotionDataItem dataItem : list) {
                    if (name.equals(dataItem.getName())) {
                        return dataItem;
                    }
                }
            }
        }
        return null;
    }

    public synchronized List<IEmotionDataSet> getCharacterDataSets() {
        List<IEmotionDataSet> sets = new ArrayList<>();
        // Index 0 is the character source added first in initDataSources.
        IEmotionDataSource dataSource = dataSources.get(0);
        List<IEmotionDataSet> dataSets = dataSource.getDataSets();
        sets.addAll(dataSets);
        return sets;
    }

    public IEmotionDataSet getCustomDataSet() {
        IEmotionDataSource dataSource = dataSources.get(1);
        // Returns the first set of the second source; this throws if that source has no sets.
        return dataSource.getDataSets().get(0);
    }

    public synchronized List<IEmotionDataSet> getAllDataSets() {
        YZJLog.debug("expr", "EmotionDataManager ->getEmotionDataSet");
        // A new list is built on each call, so the caller can change it without touching the
        // sources, though the set objects are shared.
        List<IEmotionDataSet> sets = new ArrayList<>();
        for (IEmotionDataSource dataSource : dataSources) {
            List<IEmotionDataSet> dataSets = dataSource.getDataSets();
            sets.addAll(dataSets);
        }
        YZJLog.debug("expr", "EmotionDataManager <-getEmotionDataSet");
        return sets;
    }

    public synchronized void replaceCharacterItems(List<IEmotionDataItem> emotionItems) {
        // The list is cleared before addAll, so a null argument throws and leaves the list empty.
        characterDataSource.getEmotionItems().clear();
        characterDataSource.getEmotionItems().addAll(emotionItems);
    }
}
