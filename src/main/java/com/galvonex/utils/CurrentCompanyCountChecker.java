/*
 * Counts every company stored on this device and reports the event with that number as its
 * companyCount parameter.
 */
package com.galvonex.utils;

import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.util.TrackUtil;
import com.galvonex.core.YzjFoundationEnv;

/**
 * 个人空间的埋点：事件带上当前用户所在的企业数（companyCount）
 */
public class CurrentCompanyCountChecker {

    public static void trackEvent(String eventKey) {
        int count = new MyCompanyDataHelper(YzjFoundationEnv.getApplication()).queryAll().size();
        TrackUtil.reportEventSingleParam("companyCount", String.valueOf(count), eventKey);
    }
}
