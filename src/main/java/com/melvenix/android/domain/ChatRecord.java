package com.melvenix.android.domain;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.cooperation.present.ComUserIds;
import com.melvenix.android.dao.XTPersonDataHelper;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * One message of a merged (forwarded) chat record: who sent it, when, and what (media, as in
 * MarkMedia; a file also as fileInfo).
 */
public class ChatRecord implements Serializable {

    public String groupId;
    public String personId;
    /** The id of the original message. */
    public String sourceId;
    public String title;
    public String headUrl;
    public long updateTime;
    public MarkMedia media;
    public String mediaJson;
    @Nullable
    public KdFileInfo fileInfo;
    /** The sender across enterprises; null when the record names no sender. */
    @Nullable
    public ComUserIds comUserIds;
    /** The quick expressions (reactions) on the record; null when it has none. */
    @Nullable
    public List<MsgQuickExpr> quickExprs;

    private transient PersonDetail personDetail;

    public ChatRecord() {
    }

    /** Missing keys read as "" and 0; media and mediaJson stay null without "media". */
    public ChatRecord(JSONObject json) {
        if (json == null) {
            return;
        }
        groupId = json.optString("groupId");
        personId = json.optString("personId");
        sourceId = json.optString("sourceId");
        title = json.optString("title");
        headUrl = json.optString("headUrl");
        updateTime = json.optLong("updateTime");
        if (updateTime <= 0) {
            JSONObject time = json.optJSONObject("updateTime");
            if (time != null) {
                updateTime = time.optLong("time");
            }
        }
        JSONObject jsonMedia = json.optJSONObject("media");
        if (jsonMedia != null) {
            mediaJson = jsonMedia.toString();
            media = new MarkMedia(jsonMedia);
        }
        JSONObject jsonFile = json.optJSONObject("fileInfo");
        if (jsonFile != null) {
            fileInfo = new KdFileInfo(jsonFile);
        }
        if (!TextUtils.isEmpty(personId)) {
            comUserIds = new ComUserIds(personId, json.optString("oid"), json.optString("eid"));
        }
    }

    @Nullable
    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    /** Looks the sender up in the local contacts once; null when it is not there. */
    @Nullable
    public PersonDetail initPersonDetail() {
        if (personDetail == null && comUserIds != null) {
            personDetail = XTPersonDataHelper.getInstance().findByComUserIds(comUserIds);
        }
        return personDetail;
    }

    /**
     * The file that a file-preview uri names (fileid, filename, fileext, filesize query
     * parameters, as FileSamplePreviewActivity reads them); null when the uri names no file.
     */
    @Nullable
    public static KdFileInfo getKdFileInfoFromUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        Uri parsed = Uri.parse(uri);
        if (parsed.isOpaque()) {
            return null;
        }
        String fileId = parsed.getQueryParameter("fileid");
        if (fileId == null) {
            return null;
        }
        long fileSize = 0;
        try {
            fileSize = Long.parseLong(parsed.getQueryParameter("filesize"));
        } catch (Exception e) {
            // size stays 0
        }
        return new KdFileInfo(fileId, parsed.getQueryParameter("filename"),
                parsed.getQueryParameter("fileext"), fileSize, "");
    }

    /** Follows the media's jump uri, the way a mark does. */
    public static void checkJumpUri(Activity activity, MarkMedia media) {
        if (media == null) {
            return;
        }
        MarkInfo.checkJumpUri(activity, media.uri, media.sendTime);
    }
}
