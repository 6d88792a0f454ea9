/*
 * A single shared instance downloads the matched phone contacts for an update time, parses the
 * stream with the sync-person Gson, saves each person through XTContactExtPersonDataHelper,
 * notifies observers of contactPersonUri, and stores the server's next updateTime. A call made
 * while another is running returns at once without downloading. Failures are logged, never thrown
 * to the caller.
 */
package com.galvonex.contact.ctutils;

import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.DownloadOutsideFriendRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.ContactExtPersons;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.utils.GsonBuilders;
import com.melvenix.android.dao.MelvenixProvider;
import com.melvenix.android.dao.XTContactExtPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.UrlUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fills the phone-contact table (XTContactExtPersonDataHelper) with the user's phone contacts that
 * the server matched to app users, changed since an update time ("" asks for all); the time to ask
 * from next is stored once the answer is saved. One load runs at a time.
 */
public class UpdateContactExtPersonsUtils {

    private static final String TAG = "ContactExtPersons";

    private static final UpdateContactExtPersonsUtils instance = new UpdateContactExtPersonsUtils();

    /**
     * Set at the start of update and cleared in its finally block, so it is free again after
     * success, early return or exception.
     */
    private final AtomicBoolean isUpdating = new AtomicBoolean(false);

    public static UpdateContactExtPersonsUtils getInstance() {
        return instance;
    }

    public void update(String updateTime) {
        // compareAndSet lets exactly one caller turn false into true; a concurrent second call
        // returns at once, and its updateTime is dropped rather than queued.
        if (!isUpdating.compareAndSet(false, true)) {
            return;
        }
        try {
            DownloadOutsideFriendRequest request = new DownloadOutsideFriendRequest(
                    UrlUtils.getDefaultServerUrl("/openaccess/contacts/getcontactextpersonsbyupdatetime"));
            request.setUpdateTime(updateTime);
            ContactExtPersons result;
            // try-with-resources closes the stream right after parsing, before the database
            // writes; a null stream ends the call, and finally still clears the flag.
            try (InputStream is = NetManager.getInstance().executeSync(request).getResult()) {
                if (is == null) {
                    YZJLog.infoWithTag(TAG, "download failed");
                    return;
                }
                result = GsonBuilders.getSyncPersonGson().fromJson(
                        new InputStreamReader(is, StandardCharsets.UTF_8), ContactExtPersons.class);
            }
            // Gson returns null for an empty stream, in which case nothing is saved and the stored
            // time is kept.
            if (result == null) {
                return;
            }
            for (PersonDetail person : result.persons) {
                XTContactExtPersonDataHelper.getInstance().savePerson(person);
            }
            // Sent once, after every person is saved, so observers requery the table a single
            // time.
            AndroidUtils.getAppContext().getContentResolver().notifyChange(MelvenixProvider.contactPersonUri, null);
            // The time is stored only after the saves, and only when the server sent one; if
            // anything above throws, the next update asks again from the old time.
            if (!TextUtils.isEmpty(result.updateTime)) {
                UserPrefs.setContactExtFriendUpdateTime(result.updateTime);
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable(TAG, "update failed", e);
        } finally {
            isUpdating.set(false);
        }
    }
}
