package com.calnetec.view.controller.external;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds what the host is given to share the video: the page, its image or download url, the
 * current frame, the title and the view mode it was shared from.
 */
public class ShareManager {

    public static Map<String, Object> createShareData(Context context, String pageUrl, String imageUrl,
                                                      Bitmap frame, String title, String mode) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageUrl", pageUrl);
        data.put("imageUrl", imageUrl);
        data.put("frame", frame);
        data.put("title", title);
        data.put("mode", mode);
        return data;
    }
}
