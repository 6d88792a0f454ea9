package com.melvenix.android.dao;

import android.net.Uri;

/**
 * Only the out_* codes, "network" (the user's companies, MyCompanyDataHelper) and "contactperson"
 * (the phone contacts that are app users, XTContactExtPersonDataHelper) map to tables. The other
 * codes 0–12 resolve a MIME type only, so getTableName throws for them.
 */
public class MelvenixProvider extends BaseProvider {


    public static final Uri TODO_URI = Uri
            .parse("content://com.ocrm.im/todo");
    public static final Uri OUT_GROUPLIST_URI = Uri.parse("content://com.ocrm.im/out_grouplist");
    public static final Uri OUT_MSGLIST_URI = Uri.parse("content://com.ocrm.im/out_msglist");
    public static final Uri OUT_MSGUNREAD_URI = Uri.parse("content://com.ocrm.im/out_msgunread");
    public static final Uri OUT_PARTICIPANT_URI = Uri.parse("content://com.ocrm.im/out_participant");
    public static final Uri OUT_PERSON_URI = Uri.parse("content://com.ocrm.im/out_person");
    public static final Uri EMOTION_URI = Uri.parse("content://com.ocrm.im/Emotion");
    public static final Uri NETWORK_URI = Uri.parse("content://com.ocrm.im/network");
    public static final Uri contactPersonUri = Uri.parse("content://com.ocrm.im/contactperson");
    /**
     * These codes share uriMatcher with codes 0–12 and must not overlap them.
     */
    protected static final int CODE_OUT_GROUPLIST = 18;
    protected static final int CODE_OUT_MESSAGELIST = 19;
    protected static final int CODE_OUT_MESSAGEUNREAD = 20;
    protected static final int CODE_OUT_PARTICIPANT = 21;
    protected static final int CODE_OUT_PERSON = 22;
    protected static final int CODE_CONTACT_PERSON = 23;

    static {
        // Codes 0–12 here and 18–23 below leave 13–17 unassigned.
        addUri("status", 0);
        addUri("groupstatus", 1);
        addUri("groups", 2);
        addUri("user", 3);
        addUri("inbox", 4);
        addUri("todo", 5);
        addUri("draft", 6);
        addUri("topic", 7);
        // The literal 8 also appears as a case in getTableName and getType, so changing this code
        // means changing those cases too.
        addUri("network", 8);
        addUri("dmthread", 9);
        addUri("dm", 10);
        addUri("sign", 11);
        addUri("directmessagelion", 12);

        addUri("out_grouplist", CODE_OUT_GROUPLIST);
        addUri("out_msglist", CODE_OUT_MESSAGELIST);
        addUri("out_msgunread", CODE_OUT_MESSAGEUNREAD);
        addUri("out_participant", CODE_OUT_PARTICIPANT);
        addUri("out_person", CODE_OUT_PERSON);
        addUri("contactperson", CODE_CONTACT_PERSON);

    }

    @Override
    protected String getTableName(Uri uri) {
        String table;
        switch (uriMatcher.match(uri)) {
            case 8:
                // Code 8 takes its name from MyCompanyDBInfo.TABLE_NAME, while the out_* codes use
                // literal names.
                table = MyCompanyDataHelper.MyCompanyDBInfo.TABLE_NAME;
                break;
            case CODE_OUT_GROUPLIST:
                table = "GroupCacheItem";
                break;
            case CODE_OUT_MESSAGELIST:
                table = "MsgCacheItem";
                break;
            case CODE_OUT_MESSAGEUNREAD:
                table = "MsgUnreadCacheItem";
                break;
            case CODE_OUT_PARTICIPANT:
                table = "ParticipantCacheItem";
                break;
            case CODE_OUT_PERSON:
                // Must be the same table name that MelvenixDbBuilder.onUpgrade indexes.
                table = "PersonCacheItem";
                break;
            case CODE_CONTACT_PERSON:
                table = "ContactExtPersonCacheItem";
                break;
            default:
                // Reached both by registered codes without a table and by unregistered URIs, so
                // callers never receive a null table name.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public String getType(Uri uri) {
        String ret;
        // Every registered code has a case, so this throws only for a URI that matches none of
        // them. Every type returned is a dir type, meaning a set of rows.
        switch (uriMatcher.match(uri)) {
            case 0:
                ret = "vnd.android.cursor.dir/vnd.melvenix.status";
                break;
            case 1:
                ret = "vnd.android.cursor.dir/vnd.melvenix.groupstatus";
                break;
            case 2:
                ret = "vnd.android.cursor.dir/vnd.melvenix.groups";
                break;
            case 3:
                ret = "vnd.android.cursor.dir/vnd.melvenix.user";
                break;
            case 4:
                ret = "vnd.android.cursor.dir/vnd.melvenix.inbox";
                break;
            case 5:
                ret = "vnd.android.cursor.dir/vnd.melvenix.todo";
                break;
            case 6:
                ret = "vnd.android.cursor.dir/vnd.melvenix.draft";
                break;
            case 7:
                ret = "vnd.android.cursor.dir/vnd.melvenix.topic";
                break;
            case 8:
                ret = "vnd.android.cursor.dir/vnd.melvenix.network";
                break;
            case 9:
                ret = "vnd.android.cursor.dir/vnd.melvenix.dmthread";
                break;
            case 10:
                ret = "vnd.android.cursor.dir/vnd.melvenix.dm";
                break;
            case 11:
                ret = "vnd.android.cursor.dir/vnd.melvenix.sign";
                break;
            case 12:
                ret = "vnd.android.cursor.dir/vnd.melvenix.DirectMessageLion";
                break;

            // These codes are case labels beside 0–12 in the same switch, so a duplicate value
            // fails to compile.
            case CODE_OUT_GROUPLIST:
                ret = "vnd.android.cursor.dir/vnd.melvenix.Out_GroupList";
                break;
            case CODE_OUT_MESSAGELIST:
                ret = "vnd.android.cursor.dir/vnd.melvenix.Out_MsgList";
                break;
            case CODE_OUT_MESSAGEUNREAD:
                ret = "vnd.android.cursor.dir/vnd.melvenix.Out_MsgUnread";
                break;
            case CODE_OUT_PARTICIPANT:
                ret = "vnd.android.cursor.dir/vnd.melvenix.Out_Participant";
                break;
            case CODE_OUT_PERSON:
                ret = "vnd.android.cursor.dir/vnd.melvenix.Out_Person";
                break;
            case CODE_CONTACT_PERSON:
                ret = "vnd.android.cursor.dir/vnd.melvenix.ContactPerson";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return ret;
    }
}
