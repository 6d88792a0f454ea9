/*
 * Decodes a group file list into KdFileInfo objects, each marked unread.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllFilesListResponse extends Response {

    /**
     * Starts as an empty list, so a reply without data yields an empty list rather than null.
     */
    public List<KdFileInfo> files = new ArrayList<KdFileInfo>();

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        // The list is nested under data.data; a missing array keeps the initial empty list.
        JSONArray array = data.optJSONArray("data");
        if (array != null) {
            files = new ArrayList<KdFileInfo>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    KdFileInfo fileinfo = new KdFileInfo(obj);
                    // Every parsed entry is marked unread, whatever the server sent.
                    fileinfo.setIsRead(false);
                    files.add(fileinfo);
                }
            }
        }
    }

}
