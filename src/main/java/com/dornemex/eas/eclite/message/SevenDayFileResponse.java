/*
 * Splits the reply's data object into unread and read file lists. Each entry of noReadFile and
 * readFile becomes a KdFileInfo marked unread or read to match its array. Both lists start empty,
 * so a reply without data, or without one of the arrays, leaves that list empty rather than null.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 七天内收到的文件消息
 */
public class SevenDayFileResponse extends Response {
    public List<KdFileInfo> unreadFiles = new ArrayList<KdFileInfo>();
    public List<KdFileInfo> readFiles = new ArrayList<KdFileInfo>();

    @Override
    protected void decodeBody(JSONObject jsonObject) throws Exception {
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        //未读
        JSONArray unReadFiles = data.optJSONArray("noReadFile");
        if (unReadFiles != null) {
            // The list is replaced, not appended to, and sized to the array length. Entries that
            // are not objects are skipped, so the list can end up shorter than the array.
            unreadFiles = new ArrayList<KdFileInfo>(unReadFiles.length());
            for (int i = 0; i < unReadFiles.length(); i++) {
                JSONObject fileO = unReadFiles.optJSONObject(i);
                if (fileO == null) {
                    continue;
                }
                KdFileInfo kdFileInfo = new KdFileInfo(fileO);
                // The read flag comes from which array held the entry, not from the entry's own
                // content.
                kdFileInfo.setIsRead(false);
                unreadFiles.add(kdFileInfo);
            }
        }

        //已读
        JSONArray readFilesA = data.optJSONArray("readFile");
        if (readFilesA != null) {
            readFiles = new ArrayList<KdFileInfo>(readFilesA.length());
            for (int i = 0; i < readFilesA.length(); i++) {
                JSONObject fileO = readFilesA.optJSONObject(i);
                if (fileO == null) {
                    continue;
                }
                KdFileInfo kdFileInfo = new KdFileInfo(fileO);
                kdFileInfo.setIsRead(true);
                readFiles.add(kdFileInfo);
            }
        }
    }
}
