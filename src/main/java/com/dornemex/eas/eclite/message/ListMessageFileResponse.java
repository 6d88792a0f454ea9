/*
 * Decodes a message-file listing reply into KdFileInfo objects plus two offsets read from its data
 * object.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListMessageFileResponse extends Response {


    public List<KdFileInfo> files;
    public int folderOffset;
    public int fileOffset;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {

        JSONObject data = json.optJSONObject("data");
        // When data is missing, files stays null and both offsets stay 0.
        if (data == null) return;

        JSONArray contents = data.optJSONArray("content");
        // files stays null when the content array is missing, so callers must handle null as well
        // as an empty list. Entries that are not objects are skipped.
        if (contents != null) {
            files = new ArrayList<KdFileInfo>(contents.length());
            for (int i = 0; i < contents.length(); i++) {
                JSONObject content = contents.optJSONObject(i);
                if (content != null) {
                    KdFileInfo md = new KdFileInfo(content);
                    files.add(md);
                }
            }
        }

        // optInt gives 0 for a missing offset.
        folderOffset = data.optInt("folderOffset");
        fileOffset = data.optInt("fileOffset");
    }
}
