package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.oppo.speech.TTVoiceServiceImpl;
import com.oppo.speech.VoiceServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$funcspeech implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key names a recognize interface while the class is TTVoiceServiceImpl, and lookup goes
    // by the key only, not the class name.
    providers.put("com.alnedex.im.router.speech.oppo.recognize.IOppoVoiceRecognizeService", RouteMeta.build(RouteType.PROVIDER, TTVoiceServiceImpl.class, "/speech/ttVoiceService", "speech", null, -1, Integer.MIN_VALUE));
    providers.put("com.alnedex.im.router.speech.IVoiceService", RouteMeta.build(RouteType.PROVIDER, VoiceServiceImpl.class, "/speech/voiceService", "speech", null, -1, Integer.MIN_VALUE));
  }
}
