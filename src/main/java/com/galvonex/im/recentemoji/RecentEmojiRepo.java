package com.galvonex.im.recentemoji;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.room.Room;

import com.galvonex.core.YzjFoundationEnv;
import com.melvenix.android.data.dataitem.FileCharEmotionDataItem;
import com.melvenix.android.data.dataitem.FileRecentEmotionDataItem;
import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.data.datamanager.EmotionDataManager;
import com.melvenix.android.data.dataset.FileRecentEmotionDataSet;
import com.melvenix.android.ui.view.emotion.EmotionPageWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Completable;

/**
 * The recent-emoji store: each use of an emoji by a person is counted with its time; the emoji
 * panels show a person's 20 latest. Writes are Completables the callers run on the db scheduler.
 */
public class RecentEmojiRepo {

    private static volatile RecentEmojiRepo instance;
    private final RecentEmojiDao dao;

    private RecentEmojiRepo() {
        dao = Room.databaseBuilder(YzjFoundationEnv.getApplication(), RecentEmojiDatabase.class, "recent_emojis.db")
                .build().recentEmojiDao();
    }

    public static RecentEmojiRepo getInstance() {
        if (instance == null) {
            synchronized (RecentEmojiRepo.class) {
                if (instance == null) {
                    instance = new RecentEmojiRepo();
                }
            }
        }
        return instance;
    }

    /**
     * The person's recent emojis as the emoji panel's one recent page: a wrapper over a
     * FileRecentEmotionDataSet, latest first. Names that are no file emoji (any more) are skipped.
     */
    public LiveData<List<EmotionPageWrapper>> observeRecent(String personId) {
        return Transformations.map(dao.findRecentLiveData(personId), entities -> {
            List<IEmotionDataItem> items = new ArrayList<>();
            for (RecentEmojiEntity entity : entities) {
                IEmotionDataItem item = EmotionDataManager.getInstance().getEmotionByName(entity.getEmojiId());
                if (item instanceof FileCharEmotionDataItem) {
                    FileCharEmotionDataItem fileItem = (FileCharEmotionDataItem) item;
                    items.add(new FileRecentEmotionDataItem(fileItem.getFileName(), fileItem.getName(), fileItem.getEnglishName()));
                }
            }
            EmotionPageWrapper wrapper = new EmotionPageWrapper();
            wrapper.setDataSet(new FileRecentEmotionDataSet(items));
            wrapper.setDataItems(items);
            return Collections.singletonList(wrapper);
        });
    }

    /** One more use of emojiId by personId, now. */
    public Completable recordUse(String personId, String emojiId) {
        return Completable.fromAction(() -> {
            RecentEmojiEntity entity = dao.findByPersonAndEmoji(personId, emojiId);
            if (entity == null) {
                entity = new RecentEmojiEntity();
                entity.setPersonId(personId);
                entity.setEmojiId(emojiId);
            }
            entity.setCount(entity.getCount() + 1);
            entity.setLastUseTs(System.currentTimeMillis());
            dao.insert(entity);
        });
    }

    /**
     * An emoji stored under an older name (oldId) is kept under its current one (emojiId), with
     * its count; then the use is recorded.
     */
    public Completable updateEmoji(String personId, String oldId, String emojiId) {
        return Completable.fromAction(() -> {
            RecentEmojiEntity old = oldId == null ? null : dao.findByPersonAndEmoji(personId, oldId);
            if (old != null && dao.findByPersonAndEmoji(personId, emojiId) == null) {
                old.setEmojiId(emojiId);
                dao.update(old);
            }
        }).andThen(recordUse(personId, emojiId));
    }
}
