package com.melvenix.android.ui.homemain.menu;

/**
 * Used only for CUSTOM, MODULE, FLUTTER_MAIL and FLUTTER_CALENDAR tabs. For those tabs DEFAULT
 * hides the badge.
 */
public enum BadgeType {
    // 底部菜单项上的徽章类型
    DEFAULT, // 默认徽章类型
    RED, // 红色徽章
    DIGITAL; // 数字徽章
}
