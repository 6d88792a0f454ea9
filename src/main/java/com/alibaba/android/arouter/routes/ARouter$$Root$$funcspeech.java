/*
 * Maps the group name "speech" to the class that loads its two voice routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$funcspeech implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The group key "speech" differs from the "funcspeech" suffix.
    routes.put("speech", ARouter$$Group$$speech.class);
  }
}
