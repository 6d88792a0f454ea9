package com.galvonex.im.recentemoji;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import com.galvonex.core.YzjFoundationEnv;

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

    public LiveData<List<RecentEmojiEntity>> observeRecent(String personId) {
        return dao.findRecentLiveData(personId);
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
