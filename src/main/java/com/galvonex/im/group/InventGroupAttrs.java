/*
 * Keeps a static table of four entries keyed by string, each holding a localized title, icon
 * resource and type code. The static block fills it when the class loads, so the titles use the
 * language active at that moment. findByKey falls back to the Android_PublicAccount entry for
 * unknown or null keys.
 */
package com.galvonex.im.group;

import androidx.annotation.NonNull;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

import java.util.HashMap;
import java.util.Map;

public class InventGroupAttrs {

    private int iconRes;
    private String title;
    private int type;
    /**
     * This initializer comes before the static block in the source, so the map already exists when
     * the block fills it.
     */
    private static Map<String, InventGroupAttrs> attrsByKey = new HashMap<>();

    public InventGroupAttrs(String title, int iconRes, int type) {
        this.title = title;
        this.iconRes = iconRes;
        this.type = type;
    }

    @NonNull
    public static InventGroupAttrs findByKey(String key) {
        InventGroupAttrs attr = attrsByKey.get(key);
        // HashMap returns null for both absent and null keys, and either one leads to the fallback
        // entry.
        return null != attr ? attr : attrsByKey.get("Android_PublicAccount");
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    static {
        attrsByKey.put("Android_PublicAccount", new InventGroupAttrs(
                FlutterMultiLangModel.getFormattedText("title_public_account_kingdee", null), R.drawable.message_rss,
                1));
        attrsByKey.put("Android_PublicAppAccount", new InventGroupAttrs(
                FlutterMultiLangModel.getFormattedText("title_public_app_account_kingdee", null), R.drawable.message_rss_app,
                11));
        attrsByKey.put("Android_ChatBox", new InventGroupAttrs(
                FlutterMultiLangModel.getFormattedText("title_chat_box_folded_group", null), R.drawable.chat_box_group_avatar,
                10));
        attrsByKey.put("Android_ExternalGroups", new InventGroupAttrs(
                FlutterMultiLangModel.getFormattedText("title_external_groups_folded_group", null), R.drawable.external_folded_group_avatar,
                9));
    }
}
