/*
 * ARouter service contract for sending one analytics event as a key-value map.
 */
package com.alnedex.sensor

import com.alibaba.android.arouter.facade.template.IProvider

interface ISensorsService : IProvider {

    fun trackEvent(eventName: MutableMap<String, Any>)
}
