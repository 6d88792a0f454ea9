/*
 * Exposes content URIs for message, message-cache, participant, public-group, to-do notice and
 * file-download data under one authority, and resolves them for the base provider. When the class
 * loads, a static block registers each path with a numeric code. getStoreName and getType then
 * switch on uriMatcher.match(uri) against those same codes, so a path, its code and both switches
 * must change together. A code missing from a switch raises IllegalArgumentException.
 */
package com.melvenix.android.dao;

import android.net.Uri;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.galvonex.filestore.database.FileDownloadStoreItem;

public class XTMelvenixProvider extends XTBaseProvider {

    public static final Uri messageUri = Uri.parse("content://com.ocrm.im.xt/xt_message");
    public static final Uri msgCacheUri = Uri.parse("content://com.ocrm.im.xt/xt_msg_cache");
    public static final Uri participantUri = Uri.parse("content://com.ocrm.im.xt/xt_participant");
    public static final Uri publicGroupUri = Uri.parse("content://com.ocrm.im.xt/xt_public_group");

    public static final Uri todoNoticeTagUri = Uri.parse("content://com.ocrm.im.xt/xt_todo_notice_tag");
    public static final Uri todoNoticeNewUri = Uri.parse("content://com.ocrm.im.xt/xt_todo_notice_new");
    public static final Uri fileStorageDownloadUri = Uri.parse("content://com.ocrm.im.xt/xt_file_storage_download");

    static {
        // Codes are not contiguous: 16, 19 and 22 to 26 are not used here. xt_todo_notice is
        // registered even though no Uri constant above builds that path.
        XTBaseProvider.addUri("xt_message", 13);
        XTBaseProvider.addUri("xt_msg_cache", 14);
        XTBaseProvider.addUri("xt_participant", 15);

        XTBaseProvider.addUri("xt_public_group", 17);
        XTBaseProvider.addUri("xt_todo_notice", 18);
        XTBaseProvider.addUri("xt_todo_notice_new", 21);
        XTBaseProvider.addUri("xt_todo_notice_tag", 20);

        XTBaseProvider.addUri("xt_file_storage_download", 27);
    }

    /**
     * getType recognises eight codes but this method only five. The three to-do notice paths
     * therefore get a MIME type, yet throw when a store name is requested.
     */
    @Override
    protected String getStoreName(Uri uri) {
        String storeName;
        // Code 13, the xt_message path, resolves to the store named by GroupCacheItem, and code 14
        // resolves to MsgCacheItem's store. Each DUMY instance is used here only to read a store
        // name.
        switch (uriMatcher.match(uri)) {
            case 13:
                storeName = GroupCacheItem.DUMY.getStoreName();
                break;
            case 14:
                storeName = MsgCacheItem.DUMY.getStoreName();
                break;
            case 15:
                storeName = ParticipantCacheItem.DUMY.getStoreName();
                break;
            case 17:
                storeName = PublicGroupCacheItem.DUMY.getStoreName();
                break;
            case 27:
                storeName = FileDownloadStoreItem.DUMY.getStoreName();
                break;
            // Reached by the to-do notice codes 18, 20 and 21 as well as by unregistered paths.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return storeName;
    }

    @Override
    public String getType(Uri uri) {
        // Every registered path reports a vnd.android.cursor.dir type, the Android convention for
        // a result that may hold many rows. No single-item type is ever returned.
        switch (uriMatcher.match(uri)) {
            case 13:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_message";
            case 14:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_msg_cache";
            case 15:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_participant";
            case 17:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_public_group";
            case 18:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_todo_notice";
            case 20:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_todo_notice_tag";
            case 21:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_todo_notice_new";
            case 27:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_file_storage_download";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

}
