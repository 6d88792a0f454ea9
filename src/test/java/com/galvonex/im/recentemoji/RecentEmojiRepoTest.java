/*
 * Records two uses of one emoji for a person and renames it, renames an emoji a second person
 * never used, then reads the counts from the database file directly.
 */
package com.galvonex.im.recentemoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.room.Room;

import com.galvonex.core.YzjFoundationEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * The chat panel's recent emojis: each use counts, and an emoji kept under a replaced name carries
 * its count over to its current name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentEmojiRepoTest {

    /**
     * The write runs on the io scheduler, as Room refuses queries on the main thread by default,
     * and blocks until done so each step lands before the next.
     */
    private static void run(Completable write) {
        write.subscribeOn(Schedulers.io()).blockingAwait();
    }

    @Test
    public void usesCountAndAReplacedNameMovesToTheCurrentOne() {
        Application app = RuntimeEnvironment.getApplication();
        YzjFoundationEnv.setApplication(app);
        RecentEmojiRepo repo = RecentEmojiRepo.getInstance();

        run(repo.recordUse("p1", "[old]"));
        run(repo.recordUse("p1", "[old]"));
        run(repo.updateEmoji("p1", "[old]", "[new]"));
        run(repo.updateEmoji("p2", "[gone]", "[fresh]"));

        // A second Room handle on the same file; main-thread queries are allowed because these
        // reads run on the test thread.
        RecentEmojiDao dao = Room.databaseBuilder(app, RecentEmojiDatabase.class, "recent_emojis.db")
                .allowMainThreadQueries().build().recentEmojiDao();
        assertNull(dao.findByPersonAndEmoji("p1", "[old]"));
        // Two uses carried over from [old], plus one for the rename itself, give 3.
        assertEquals(3, dao.findByPersonAndEmoji("p1", "[new]").getCount());
        // With nothing to carry over, the rename alone gives a count of 1.
        assertEquals(1, dao.findByPersonAndEmoji("p2", "[fresh]").getCount());
    }
}
