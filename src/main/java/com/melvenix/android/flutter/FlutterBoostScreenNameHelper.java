/*
 * Maps a page url to a screen title constant from ScreenTitleConstants, ignoring any query string.
 * The checks run in a fixed order and the first match wins; some tests are exact matches and some
 * are substring matches. A null, empty or unmatched url gives an empty string.
 */
package com.melvenix.android.flutter;

import com.melvenix.android.config.ScreenTitleConstants;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class FlutterBoostScreenNameHelper {

    /**
     * Exact page names that all resolve to the personal settings title.
     */
    private static final Set<String> screenNames = new HashSet<>(Arrays.asList(
            "userInfoHome",
            "personalSetting",
            "systemSetting",
            "generalSetting",
            "themeSetting",
            "fontnumSetting",
            "photoVideoSetting",
            "accountSetting",
            "about",
            "switchTeam",
            "deviceLogin",
            "desktopLogin",
            "effectiveSetting",
            "storageSpaceSetting",
            "passwordSetting",
            "phoneSetting",
            "phoneChange",
            "calenderSetting",
            "taskSetting",
            "identityVerify",
            "passwordProtectSetting",
            "gesturePasswordSetting",
            "resetGesturePasswordSetting",
            "countryCode",
            "messageNotice",
            "setCornet",
            "settingPasswordChange",
            "imageCrop",
            "pwdUnlock",
            "languageSwitch"
    ));

    private FlutterBoostScreenNameHelper() {
    }

    public static String resolveScreenName(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }

        // Only the text before the first '?' is compared, e.g. "userInfo?id=3" becomes "userInfo".
        int queryMark = url.indexOf('?');
        String name = queryMark >= 0
                ? url.substring(0, queryMark)
                : url;

        // Order matters for the substring tests below: a name containing both "workbench" and
        // "mail" gets the workbench title, because that test comes first.
        if (name.contains("colleague_org_info")) {
            return ScreenTitleConstants.orgStructureTitle;
        }
        if ("spaceOrg".equals(name)) {
            return ScreenTitleConstants.orgStructureTitle;
        }

        // "user_setting" matches here besides the names in the set.
        if ("userInfoHome".equals(name)
                || "user_setting".equals(name)
                || screenNames.contains(name)) {
            return ScreenTitleConstants.personalSettingsTitle;
        }
        if ("userInfo".equals(name)) {
            return ScreenTitleConstants.personalInfoTitle;
        }

        if (name.contains("workbench")) {
            return ScreenTitleConstants.tabPageSecond;
        }
        if ("calendar".equals(name)) {
            return ScreenTitleConstants.tabPageFourth;
        }
        if ("colleague".equals(name) || "colleague_double".equals(name)) {
            return ScreenTitleConstants.tabPageFirst;
        }
        if (name.contains("chatList")) {
            return ScreenTitleConstants.tabPageFifth;
        }
        // Any name containing "mail", e.g. "mailDetail", gets the third tab title.
        if (name.contains("/mail") || name.contains("mail")) {
            return ScreenTitleConstants.tabPageThird;
        }

        return "";
    }
}
