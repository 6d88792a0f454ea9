/*
 * Adds the two speech provider routes of the "speech" group to the atlas, one for each voice
 * implementation class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.oppo.speech.TTVoiceServiceImpl;
import com.oppo.speech.VoiceServiceImpl;

import java.util.Map;

public class ARouter$$Group$$speech implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key "/speech/ttVoiceService" is stored lowercased as "/speech/ttvoiceservice".
    atlas.put("/speech/ttVoiceService", RouteMeta.build(RouteType.PROVIDER, TTVoiceServiceImpl.class, "/speech/ttvoiceservice", "speech", null, -1, Integer.MIN_VALUE));
    // The second entry maps to VoiceServiceImpl under a different path, so the two never overwrite
    // each other.
    atlas.put("/speech/voiceService", RouteMeta.build(RouteType.PROVIDER, VoiceServiceImpl.class, "/speech/voiceservice", "speech", null, -1, Integer.MIN_VALUE));
  }
}
