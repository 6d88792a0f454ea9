/*
 * Builds the favourites tab from emotions stored in the local database under the "custom" key. The
 * constructor starts a DB task through RxTask. When the task emits, addItems appends a leading
 * add-button entry and one CustomEmotionDataItem per row, then calls the optional callback. Until
 * then getItems returns an empty list, so callers that need the contents should wait for
 * onCreated.
 */
package com.melvenix.android.data.dataset;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.EmotionDataHelper;
import com.melvenix.android.data.dataitem.CustomEmotionDataItem;
import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.domain.EmotionDBEntity;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.concurrent.RxTask;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.ArrayList;
import java.util.List;

public class CustomEmotionDataSet implements IEmotionDataSet {

    private EmotionDataHelper emotionDataHelper;
    private List<IEmotionDataItem> items = new ArrayList<>();

    public CustomEmotionDataSet() {
        // With no callback the list still fills when the task emits, but nothing is notified.
        this(null);
    }

    public CustomEmotionDataSet(final ICreateEmotionDataSetCallback callback) {
        YZJLog.logDebug("expr", "CustomEmotionDataSet ->ctor");
        emotionDataHelper = new EmotionDataHelper(MelvenixApplication.getContext());
        // The query is wrapped in an RxTask built by ofDb and subscribed here. Its result reaches
        // addItems through setOnNext, so items is filled when the task emits rather than by the
        // constructor itself.
        RxTask.<List>ofDb().fromCallable(() -> loadCustomEmotions()).setOnNext((defumCallable) -> addItems(callback, defumCallable)).subscribe();
    }

    @Override
    public String getTitle(final String language) {
        if ("zh".equals(language)) {
            return "收藏表情";
        } else if ("cn".equals(language)) {
            return "CustomEmotion";
        }

        if (AppLanguageManager.isChinese()) {
            return "收藏表情";
        }
        return "CustomEmotion";
    }

    @Override
    public List<IEmotionDataItem> getItems() {
        return items;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getIconResId() {
        return R.drawable.emotion_tap_favorite_tt;
    }

    @Override
    public String getBaseUrl() {
        // Returns the same document-picture URL that buildRemoteUrl gives static callers.
        return buildRemoteUrl();
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    public static String buildRemoteUrl() {
        // Document-picture URL for the configured open endpoint, with an empty id.
        return YzjRemoteUrlAssembler.getDocumentPicUrl(MelvenixConfiguration.openEndpoint, "", null);
    }

    private List loadCustomEmotions() throws Exception {
        return this.emotionDataHelper.getEmotions("custom");
    }

    private void addItems(final ICreateEmotionDataSetCallback callback, List defumCallable) throws Exception {
        // leading "add" button entry
        items.add(new IEmotionDataItem() {
            @Override
            public String getName() {
                return null;
            }

            @Override
            public String getStaticPicture() {
                return null;
            }

            @Override
            public int getResId() {
                return SkinManager.INSTANCE.resolveResourceId(R.drawable.emotion_add_button);
            }

            @Override
            public int getType() {
                return -1;
            }
        });
        // Unchecked cast of the raw list from getEmotions; rows are wrapped in the order the
        // helper returned them.
        List<EmotionDBEntity> entities = defumCallable;
        if (null != entities) {
            for (EmotionDBEntity entity : entities) {
                CustomEmotionDataItem customDataItem = new CustomEmotionDataItem(entity);
                items.add(customDataItem);
            }
        }
        if (null != callback) {
            // Fires only after items is complete, including the add button.
            callback.onCreated(this);
        }
        YZJLog.logDebug("expr", "CustomEmotionDataSet <-ctor");
    }
}
