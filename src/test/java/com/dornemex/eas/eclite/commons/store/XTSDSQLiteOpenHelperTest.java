/*
 * Checks that XTSDSQLiteOpenHelper, given a directory, file name and version 2, creates notes.db
 * in that directory, runs onCreate exactly once and stamps the file with version 2. After the
 * helper closes, the file is reopened read-only through the platform SQLiteDatabase, so the checks
 * read what reached disk rather than the helper's connection.
 */
package com.dornemex.eas.eclite.commons.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A database opened through the helper: its file in the given folder, created at the given version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XTSDSQLiteOpenHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aNewDatabaseIsCreatedInItsFileAtItsVersion() throws Exception {
        // The "store" folder does not exist beforehand; the test passes only if the database file
        // ends up inside it.
        File dir = new File(folder.getRoot(), "store");
        // A one-element array lets the anonymous helper count calls, since it can only capture
        // effectively final locals.
        final int[] created = {0};
        XTSDSQLiteOpenHelper helper = new XTSDSQLiteOpenHelper(dir.getPath(), "notes.db", null, 2) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                created[0]++;
                db.execSQL("CREATE TABLE note (text TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };

        // Opening the new file runs onCreate here, which makes the note table.
        SQLiteDatabase db = helper.getWritableDatabase();
        // The insert succeeds only if onCreate's table exists.
        db.execSQL("INSERT INTO note (text) VALUES ('kept')");
        // Closing first releases the file before another library opens it.
        helper.close();

        assertEquals(1, created[0]);
        File file = new File(dir, "notes.db");
        assertTrue(file.exists());
        android.database.sqlite.SQLiteDatabase stored = android.database.sqlite.SQLiteDatabase.openDatabase(file.getPath(), null,
                android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
        // getVersion reads the file's user_version, which must equal the 2 passed to the helper.
        assertEquals(2, stored.getVersion());
        stored.close();
    }
}
