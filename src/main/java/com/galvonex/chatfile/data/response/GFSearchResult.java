/*
 * Models a paged search response, which Gson fills through the "list" name mapped onto infoList,
 * together with helpers to present its results. getHighLightToShowForHtml turns the first server
 * highlight fragment into HTML font markup. It can trim the fragment's lead when the file name
 * itself would be ellipsized in the middle, so the match stays visible. getFileInfoList converts
 * each result's message payload JSON into KdFileInfo objects for the file list. Entries it cannot
 * convert are dropped.
 */
package com.galvonex.chatfile.data.response;

import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.chatfile.helper.GFTimeLocale;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GFSearchResult implements Serializable, IProguardKeeper {

    public int count;
    public boolean hasMore;
    public boolean needResetAll;
    public String keyword;
    public int curPage;
    @SerializedName("list")
    public List<GFSearchInfo> infoList = new ArrayList<>();

    /**
     * Server markers around a matched term; the HTML helper swaps them for font tags.
     */
    public static final String HIGHLIGHT_PATTERN_LEFT = "<em class=\"highlight\">";
    public static final String HIGHLIGHT_PATTERN_RIGHT = "</em>";

    /**
     * 将第一条高亮片段转换为HTML样式显示高亮
     *
     * @param splittedList 待转换 String
     * @return 转换后的数据
     */
    public static String getHighLightToShowForHtml(List<String> splittedList, String fileName,
            TextView tv, int maxWidth, int color) {
        // Returns null for a null or empty list. If every entry is null, it returns the empty
        // string.
        if (splittedList == null || splittedList.isEmpty()) {
            return null;
        }
        String retStr = "";
        // Both branches break, so only the first non-null fragment is ever used.
        for (String w : splittedList) {
            if (w == null) {
                continue;
            }
            int hightLightIndex = w.indexOf(HIGHLIGHT_PATTERN_LEFT);
            // The trim only applies when the match starts past index 10 and the file name does not
            // fit maxWidth. For a tag at index 15, sub is 10, and the result is "..." plus the
            // fragment from index 10 on.
            if (hightLightIndex > 10) {
                boolean isTruncateInMiddle = isTextTruncateAtMiddle(fileName, tv, maxWidth);
                if (isTruncateInMiddle) {
                    int sub = hightLightIndex - 5;
                    w = "..." + w.substring(sub);
                    retStr = w;
                    break;
                }
            }
            retStr = w;
            break;
        }

        // The color int is written into the tag in decimal form; replace changes every marker, not
        // just the first.
        return retStr
                .replace(HIGHLIGHT_PATTERN_LEFT, "<font color='" + color + "'>")
                .replace(HIGHLIGHT_PATTERN_RIGHT, "</font>");
    }

    /**
     * Measures with the TextView's paint: if middle ellipsizing within maxWidth changes the name,
     * the name does not fit. An empty name returns false without touching tv.
     */
    private static boolean isTextTruncateAtMiddle(String fileName, TextView tv, int maxWidth) {
        if (!TextUtils.isEmpty(fileName)) {
            String ellipsize = (String) TextUtils.ellipsize(fileName, tv.getPaint(),
                    maxWidth, TextUtils.TruncateAt.MIDDLE);
            boolean isTruncate = !TextUtils.equals(fileName, ellipsize);
            return isTruncate;
        }
        return false;
    }

    /**
     * True only when the key and object are present, the object is not JSON null, it has the key,
     * and that value is not JSON null.
     */
    public static boolean isValueNotNull(final JsonObject jsonObject, final String key) {
        if (key == null
                || jsonObject == null
                || jsonObject.isJsonNull()
                || !jsonObject.has(key)
                || jsonObject.get(key).isJsonNull()
                ) {
            return false;
        }
        return true;
    }

    /**
     * Always returns a new list, never null, and empty when there are no results.
     */
    public List<KdFileInfo> getFileInfoList() {
        List<KdFileInfo> pictureInfoList = new ArrayList<>();
        if (AndroidUtils.isCollectionEmpty(this.infoList)) {
            return pictureInfoList;
        }
        for (GFSearchInfo info : infoList) {
            RecMessageItem msg = info.message;
            if (msg == null) {
                continue;
            }
            // Results without a message or payload cannot yield a file record and are skipped.
            if (StringUtils.isEmpty(msg.paramJson)) {
                continue;
            }
            try {
                JSONObject json = new JSONObject(msg.paramJson);

                String name = json.optString("name");
                String ext = json.optString("ext");
                // optString gives "" for a missing key, so parseLong below throws and the entry is
                // dropped.
                String size = json.optString("size");
                String fileId = json.optString("file_id");
                // optLong gives 0 when expireDate is missing.
                long expireDate = json.optLong("expireDate");
                String eid = json.optString("eid");

                KdFileInfo kdFileInfo = new KdFileInfo();
                kdFileInfo.setFileId(fileId);
                kdFileInfo.setFileExt(ext);

                kdFileInfo.setMsgId(msg.msgId);
                kdFileInfo.setFType(msg.ftype);
                kdFileInfo.setFileLength(Long.parseLong(size));
                kdFileInfo.setOwnerId(msg.fromUserId);
                kdFileInfo.setUploadDate(GFTimeLocale.parseToMillis(msg.sendTime));
                kdFileInfo.setExpireDate(expireDate);

                kdFileInfo.setEid(eid);

                PersonDetail person = info.person;
                if (person != null && !TextUtils.isEmpty(person.name)) {
                    // Owner name is set only for a non-empty name; otherwise KdFileInfo keeps
                    // whatever default it has.
                    kdFileInfo.setOwnerName(info.person.name);
                }

                kdFileInfo.setFileName(name);


                List<String> highlight = info.highlight;

                if (highlight != null && !AndroidUtils.isCollectionEmpty(highlight)) {
                    kdFileInfo.setHighLightSpan(info.highlight);
                }

                pictureInfoList.add(kdFileInfo);
            } catch (Exception e) {
                continue;
            }

        }
        return pictureInfoList;
    }


}
