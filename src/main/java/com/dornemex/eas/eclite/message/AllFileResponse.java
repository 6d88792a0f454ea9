/*
 * Decodes one page of a group's folders and files into KdFileInfo objects, together with the
 * folder and file offsets the server returns with the page.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取群组所有文件夹、文件的Response
 **/
public class AllFileResponse extends Response {
    public List<KdFileInfo> files;
    public int folderOffset;//文件夹偏移量   -int
    public int fileOffset;//文件偏移量   -int
    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if(data ==null){
            return;
        }
        // When content is absent, files stays null, while the offsets below are still read.
        JSONArray array = data.optJSONArray("content");
        if(array!=null){
            files = new ArrayList<KdFileInfo>(array.length());
            for (int i =0;i<array.length();i++){
                JSONObject obj = array.optJSONObject(i);
                // Non-object entries are skipped, so files can be shorter than the array.
                if(obj!=null){
                    KdFileInfo fileinfo = new KdFileInfo(obj);
                    files.add(fileinfo);
                }
            }
        }

        // optInt gives 0 when a key is missing or not a number.
        this.folderOffset = data.optInt("folderOffset");
        this.fileOffset = data.optInt("fileOffset");
    }
}
