/*
 * Plays another app against the providers. The test writes data through the app's own storage
 * helpers and reads it back with plain ContentResolver queries. Each query is reduced by rows to
 * colon-joined strings of chosen columns, so one equality check covers order and values. Two
 * observers are registered before the writes and record the uris they are told of. Teardown resets
 * the shared store and closes both databases so the next test's process opens them fresh.
 */
package com.melvenix.android.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's content providers as another app reads them through a ContentResolver: an external
 * group, its messages, unread counts, participants and persons stored by the app's own helpers come
 * back from the out_* paths, and a chat stored in the main list reaches the observers of the list's
 * uri and is read back through it.
 */
@RunWith(RobolectricTestRunner.class)
public class MelvenixProviderTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
        // Drops the shared store instance so the next test does not reuse this one's state.
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private static RecMessageItem message(String msgId, String sendTime, String content) {
        RecMessageItem item = new RecMessageItem();
        item.msgId = msgId;
        item.sendTime = sendTime;
        item.content = content;
        // Every message comes from pa_ext, the group's one participant stored below.
        item.fromUserId = "pa_ext";
        item.msgType = 2;
        return item;
    }

    private static Group group(String groupId, String name) {
        Group group = new Group();
        group.groupId = groupId;
        group.groupName = name;
        group.groupType = Group.MULTI_GROUP;
        group.status = 1;
        return group;
    }

    /** Each row's values of the given columns, joined by ':'. */
    private static List<String> rows(Cursor cursor, String... columns) {
        List<String> rows = new ArrayList<>();
        try {
            // The cursor starts before the first row, so each row is visited once; an empty cursor
            // gives an empty list.
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (String column : columns) {
                    // The separator goes only between columns, e.g. "pm2" and "Invoice sent" give
                    // "pm2:Invoice sent".
                    if (row.length() > 0) {
                        row.append(':');
                    }
                    // getColumnIndexOrThrow throws if the provider leaves out a column, so a
                    // missing column fails the test instead of reading index -1.
                    row.append(cursor.getString(cursor.getColumnIndexOrThrow(column)));
                }
                rows.add(row.toString());
            }
        } finally {
            // Closed in finally, so a missing column does not leak the cursor.
            cursor.close();
        }
        return rows;
    }

    private static ContentObserver recorder(List<Uri> changed) {
        // With a null handler, onChange runs on the thread that dispatches the change, so the list
        // is filled without idling a looper.
        return new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changed.add(uri);
            }
        };
    }

    @Test
    public void anotherAppReadsTheStoredGroupsMessagesUnreadCountsParticipantsAndPersons() {
        Me.get().id = "u-provider";
        Me.get().openId = "o-provider";
        Context app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        List<Uri> outChanges = new ArrayList<>();
        List<Uri> listChanges = new ArrayList<>();
        // false: only notifications for exactly this uri are recorded, not for uris below it.
        resolver.registerContentObserver(MelvenixProvider.OUT_GROUPLIST_URI, false, recorder(outChanges));
        resolver.registerContentObserver(XTMelvenixProvider.messageUri, false, recorder(listChanges));

        // An external group, as the external list stores it, with its member, messages and counts.
        Group partners = group("partners_ext", "Partners");
        partners.newParticipantIds.add(new ComUserIds("pa_ext", "opa", "e-pa"));
        // The helper in SHOW_EXTERNAL mode stores the group where the out_grouplist path reads it.
        new XTMessageDataHelper(app, XTMessageDataHelper.SHOW_EXTERNAL, null).upsertGroup(partners);
        // Two messages five minutes apart, so the sendTime DESC query below must list pm2 before
        // pm1.
        MsgCacheItem.insertOrUpdate(null, "partners_ext", message("pm1", "2026-12-01 10:00:00", "Contract signed"), true);
        MsgCacheItem.insertOrUpdate(null, "partners_ext", message("pm2", "2026-12-01 10:05:00", "Invoice sent"), true);
        // Gives the later message an unread count of 3, read back as "pm2:3".
        MsgUnreadCacheItem.handleNewMsgUnreadData("partners_ext", "pm2", 3);
        PersonDetail member = new PersonDetail();
        member.id = "pa_ext";
        member.name = "Zhao Partner";
        member.status = 3;
        List<PersonDetail> members = new ArrayList<>();
        members.add(member);
        XTPersonDataHelper.getInstance().insertOrUpdateList(members, true);
        assertTrue(outChanges.contains(MelvenixProvider.OUT_GROUPLIST_URI));

        assertEquals(List.of("partners_ext:Partners"), rows(resolver.query(MelvenixProvider.OUT_GROUPLIST_URI,
                null, null, null, null), "groupId", "groupName"));
        assertEquals(List.of("pm2:Invoice sent", "pm1:Contract signed"), rows(resolver.query(MelvenixProvider.OUT_MSGLIST_URI,
                null, "groupId = ?", new String[]{"partners_ext"}, "sendTime DESC"), "msgId", "content"));
        assertEquals(List.of("pm2:3"), rows(resolver.query(MelvenixProvider.OUT_MSGUNREAD_URI,
                null, "groupId = ?", new String[]{"partners_ext"}, null), "msgId", "unreadCount"));
        // The participant added to the group before it was stored comes back here by person id.
        assertEquals(List.of("pa_ext"), rows(resolver.query(MelvenixProvider.OUT_PARTICIPANT_URI,
                null, "groupId = ?", new String[]{"partners_ext"}, null), "personId"));
        assertEquals(List.of("pa_ext:Zhao Partner"), rows(resolver.query(MelvenixProvider.OUT_PERSON_URI,
                null, "personId = ?", new String[]{"pa_ext"}, null), "personId", "name"));

        // A chat of the main list: its observers hear of it, and the list's uri reads it back.
        new XTMessageDataHelper(app).upsertGroup(group("design-provider", "Design team"));
        // Storing through the main-list helper notifies observers of the list's uri.
        assertTrue(listChanges.contains(XTMelvenixProvider.messageUri));
        assertEquals(List.of("design-provider:Design team"), rows(resolver.query(XTMelvenixProvider.messageUri,
                null, "groupId = ?", new String[]{"design-provider"}, null), "groupId", "groupName"));
    }
}
