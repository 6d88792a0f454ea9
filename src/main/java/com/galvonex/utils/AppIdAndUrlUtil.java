package com.galvonex.utils;

import com.melvenix.android.util.UrlUtils;

/**
 * 轻应用页面的地址（在默认服务地址下）
 */
public class AppIdAndUrlUtil {

    /** 外部用户使用规范 */
    public static final String USER_REGULATION_URL = UrlUtils.getDefaultServerUrl("public/ext/regulation.html");

    /** 管理员专区 */
    public static final String ADMIN_AREA_URL = UrlUtils.getDefaultServerUrl("public/admin/area.html");

    /** 新手指南，调用方在末尾接上是否管理员 */
    public static final String USER_GUIDE_URL = UrlUtils.getDefaultServerUrl("public/guide/index.html?isAdmin=");

    /** 常见问题，调用方在末尾接上 &timestamp= */
    public static final String QUESTION_URL = UrlUtils.getDefaultServerUrl("public/guide/question.html?client=android");

    /** 客户案例，调用方在末尾接上 &timestamp= */
    public static final String CUSTOMER_CASE_URL = UrlUtils.getDefaultServerUrl("public/guide/cases.html?client=android");

    /** 电脑端管理（轻应用 id，本项目所取：树中无此值） */
    public static final String MANAGE_IN_PC_APP_ID = "manage_in_pc";
}
