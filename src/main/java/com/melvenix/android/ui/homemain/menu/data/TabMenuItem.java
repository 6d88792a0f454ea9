/*
 * Models one bottom navigation tab: icon URLs for the normal, skin, dark and dark-skin states,
 * sort order, preload flag, badge style, and UI state such as selected, visible and unread count.
 * menuType and the display name are computed only by initMenuData, which works them out from key,
 * type, name and the i18nName map. Callers need to run initMenuData before reading menuType or
 * getI18nName. The display name falls back from an exact language match, to the language prefix,
 * to English, and then to name.
 */
package com.melvenix.android.ui.homemain.menu.data;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.homemain.menu.BadgeType;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.dornemex.eas.eclite.ui.utils.MultiLangCacheUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * @Des 底部导航单项
 */
public class TabMenuItem implements Serializable {
    public static final String MENU_TYPE_CUSTOM = "custom";
    public static final String MENU_TYPE_SYSTEM = "system";
    public static final String MENU_TYPE_MODULE = "module";

    public static final int ICON_STYLE_NORMAL = 1;
    public static final int ICON_STYLE_LARGE = 2;

    private String appId;
    private int id;
    private String key;
    private String name;
    private String type;
    private Map<String, String> i18nName;
    private int sort;
    @Deprecated
    private int iconStyle;
    private String iconFocus;
    private String iconNormal;
    private String skinIconFocus;
    private String skinIconNormal;
    private String darkIconFocus;
    private String darkIconNormal;
    private String darkSkinIconFocus;
    private String darkSkinIconNormal;

    private boolean preload;

    private int badgeStyle = 0;
    //是否已经选中
    public boolean selected;
    //是否可见
    public boolean visible = true;
    //菜单对应的国际化语言名称
    private String tabI18nName;
    //菜单类型
    public MenuType menuType;
    //未读数
    public long unReadCount;

    /**
     * badgeStyle is used as an ordinal into BadgeType, so the default 0 maps to its first
     * constant; a value past the last constant throws ArrayIndexOutOfBoundsException.
     */
    public BadgeType getBadgeType() {
        return BadgeType.values()[badgeStyle];
    }

    public String getDarkIconFocus() {
        return darkIconFocus;
    }

    public String getDarkIconNormal() {
        return darkIconNormal;
    }

    public String getDarkSkinIconFocus() {
        return darkSkinIconFocus;
    }

    public String getDarkSkinIconNormal() {
        return darkSkinIconNormal;
    }

    /**
     * The int id is turned into text, so an item with no id set reports "0".
     */
    public String getTabId() {
        return String.valueOf(id);
    }

    /**
     * 当存在相同key的时候使用
     */
    public String getCustomKey() {
        // For example, key "mail" and appId "a1" give "mail_a1"; a null part is written as the
        // text "null".
        return key + "_" + appId;
    }

    public int getIconStyle() {
        return iconStyle;
    }

    public String getIconFocus() {
        return iconFocus;
    }

    public String getIconNormal() {
        return iconNormal;
    }

    public String getSkinIconFocus() {
        return skinIconFocus;
    }

    public String getSkinIconNormal() {
        return skinIconNormal;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getSort() {
        return sort;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isPreload() {
        return preload;
    }

    /**
     * Neither step depends on the other. Call this again after setKey or setType, because menuType
     * and tabI18nName are not refreshed on their own.
     */
    public void initMenuData() {
        initMenuType();
        initI18nName();
    }

    private void initI18nName() {
        // With no translations at all, the plain name is used as is.
        if (i18nName == null || i18nName.isEmpty()) {
            tabI18nName = name;
            return;
        }
        String lanCode = MultiLangCacheUtil.getLanguageCode(AppPrefs.getServerType());
        String languageName = i18nName.get(lanCode);
        if (TextUtils.isEmpty(languageName)) {
            // When there is no exact match and the code has a region part, the prefix is tried:
            // for "zh-CN", first the key "zh", then the first key that contains "zh".
            if (!TextUtils.isEmpty(lanCode) && lanCode.contains("-")) {
                String[] split = lanCode.split("-");
                String languageCode = split[0];
                // "zh-" splits to a single element, so the direct prefix lookup is skipped and
                // only the contains scan runs.
                if (split.length > 1) {
                    languageName = i18nName.get(languageCode);
                }
                if (TextUtils.isEmpty(languageName)) {
                    // If several keys contain the prefix, the map's iteration order decides which
                    // one wins.
                    for (String key : i18nName.keySet()) {
                        if (key.contains(languageCode)) {
                            languageName = i18nName.get(key);
                            break;
                        }
                    }
                }
            }
        }

        // The final order is the matched translation, then the "en" entry, then the plain name.
        if (!TextUtils.isEmpty(languageName)) {
            tabI18nName = languageName;
        } else if (!TextUtils.isEmpty(i18nName.get("en"))) {
            tabI18nName = i18nName.get("en");
        } else {
            tabI18nName = name;
        }
    }

    /**
     * The checks run in a fixed order and the first match wins. The mail and calendar keys are
     * tested before any type test, so an item of type "custom" with the mail key still becomes
     * FLUTTER_MAIL. If nothing matches, menuType keeps whatever value it had before.
     */
    private void initMenuType() {
        if (TextUtils.equals(key, MenuType.FLUTTER_MAIL.getStaticKey())) {
            menuType = MenuType.FLUTTER_MAIL;
            return;
        }
        if (TextUtils.equals(key, MenuType.FLUTTER_CALENDAR.getStaticKey())) {
            menuType = MenuType.FLUTTER_CALENDAR;
            return;
        }
        // DATA_BOARD does not return here, so a data board item whose type is "module" or "system"
        // is overwritten by the later type checks. Because of the else, a data board key skips the
        // "custom" test.
        if (TextUtils.equals(key, MenuType.DATA_BOARD.getStaticKey())) {
            menuType = MenuType.DATA_BOARD;
        } else if (TextUtils.equals(MENU_TYPE_CUSTOM, type)) {
            menuType = MenuType.CUSTOM;
            return;
        }
        if (TextUtils.equals(MENU_TYPE_MODULE, type)) {
            menuType = MenuType.MODULE;
            return;
        }
        if (TextUtils.equals(key, MenuType.MESSAGE.getStaticKey())) {
            menuType = MenuType.MESSAGE;
            return;
        }
        if (TextUtils.equals(key, MenuType.FLUTTER_WORKBENCH.getStaticKey())) {
            menuType = MenuType.FLUTTER_WORKBENCH;
            return;
        }
        if (TextUtils.equals(key, MenuType.FLUTTER_COLLEAGUE.getStaticKey())) {
            menuType = MenuType.FLUTTER_COLLEAGUE;
            return;
        }
        if (TextUtils.equals(key, MenuType.FLUTTER_IM.getStaticKey())) {
            menuType = MenuType.FLUTTER_IM;
            return;
        }
        if (TextUtils.equals(key, MenuType.AI_VOICE_ASSISTANT.getStaticKey())) {
            menuType = MenuType.AI_VOICE_ASSISTANT;
            return;
        }
        if (TextUtils.equals(key, MenuType.MORE.getStaticKey())) {
            menuType = MenuType.MORE;
            return;
        }
        // Type "system" is the last resort and applies only to keys that none of the checks above
        // recognised.
        if (TextUtils.equals(MENU_TYPE_SYSTEM, type)) {
            menuType = MenuType.SYSTEM;
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setIconNormal(String iconNormal) {
        this.iconNormal = iconNormal;
    }

    public void setIconFocus(String iconFocus) {
        this.iconFocus = iconFocus;
    }

    public void setDarkSkinIconFocus(String darkSkinIconFocus) {
        this.darkSkinIconFocus = darkSkinIconFocus;
    }

    public void setDarkSkinIconNormal(String darkSkinIconNormal) {
        this.darkSkinIconNormal = darkSkinIconNormal;
    }

    public void setSkinIconFocus(String skinIconFocus) {
        this.skinIconFocus = skinIconFocus;
    }

    public void setSkinIconNormal(String skinIconNormal) {
        this.skinIconNormal = skinIconNormal;
    }

    public void setDarkIconFocus(String darkIconFocus) {
        this.darkIconFocus = darkIconFocus;
    }

    public void setDarkIconNormal(String darkIconNormal) {
        this.darkIconNormal = darkIconNormal;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIconStyle(int iconStyle) {
        this.iconStyle = iconStyle;
    }

    public String getI18nName() {
        return tabI18nName;
    }
}
