/*
 * Builds an emoticon tab from the bundled asset folder default_emoji/<package name>. The
 * constructor reads the package's JSON config into Emoticons and lists the folder's files. It then
 * rewrites the package icon name and each emoticon's picture names to carry the extension of a
 * file that exists in that folder. Each parsed emoticon becomes one AssetsEmotionDataItem, in
 * config order. getBaseUrl points at the same folder, so getIconUrl yields a full file name only
 * when the icon's extension was found.
 */
package com.melvenix.android.data.dataset;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.dataitem.AssetsEmotionDataItem;
import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.data.entity.Emoticon;
import com.melvenix.android.data.entity.EmoticonPkg;
import com.melvenix.android.data.entity.Emoticons;
import com.dornemex.xuntong.lightapp.runtime.sa.common.io.AssetTool;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AssetsEmotionDataSet implements IEmotionDataSet {

    /**
     * Shared with the caller: the constructor rewrites its icon field in place.
     */
    private EmoticonPkg emoticonPkg;

    private List<IEmotionDataItem> items = new ArrayList<>();

    public AssetsEmotionDataSet(EmoticonPkg emoticonPkg) {
        this.emoticonPkg = emoticonPkg;
        Emoticons emoticons = null;
        String[] childs = null;
        try {
            // If opening, reading or listing throws IOException, the catch leaves emoticons or
            // childs null. With emoticons null no items are created; with childs null no name gets
            // an extension.
            InputStream inputStream = MelvenixApplication.getContext().getAssets().open("default_emoji" + File.separator + this.emoticonPkg.name + File.separator + this.emoticonPkg.config);
            String config = new AssetTool(MelvenixApplication.getContext()).readStream(inputStream, "utf-8");
            emoticons = GsonHelper.getGson().fromJson(config, Emoticons.class);
            childs = MelvenixApplication.getContext().getAssets().list("default_emoji" + File.separator + this.emoticonPkg.name);
        } catch (IOException e) {
        }
        // The folder's file names go into a set so each extension probe below is a lookup rather
        // than an array scan.
        Set<String> files = new HashSet<String>();
        if (childs != null) {
            for (String file : childs) {
                files.add(file);
            }
        }
        if (!TextUtils.isEmpty(this.emoticonPkg.icon)) {
            // Extensions are tried in the order webp, png, jpg, and the first one present wins.
            // For example, icon "smile" with smile.png and smile.jpg present becomes "smile.png".
            // With no match the name stays bare.
            if (files.contains(this.emoticonPkg.icon + ".webp")) {
                this.emoticonPkg.icon = this.emoticonPkg.icon + ".webp";
            } else if (files.contains(this.emoticonPkg.icon + ".png")) {
                this.emoticonPkg.icon = this.emoticonPkg.icon + ".png";
            } else if (files.contains(this.emoticonPkg.icon + ".jpg")) {
                this.emoticonPkg.icon = this.emoticonPkg.icon + ".jpg";
            }
        }
        if (null != emoticons) {
            List<Emoticon> emoticonList = emoticons.emoticon;
            if (null != emoticonList) {
                for (Emoticon emoticon : emoticonList) {
                    // The static picture uses the same probe order and mutates the Emoticon object
                    // from the parsed config.
                    if (!TextUtils.isEmpty(emoticon.static_picture)) {
                        if (files.contains(emoticon.static_picture + ".webp")) {
                            emoticon.static_picture = emoticon.static_picture + ".webp";
                        } else if (files.contains(emoticon.static_picture + ".png")) {
                            emoticon.static_picture = emoticon.static_picture + ".png";
                        } else if (files.contains(emoticon.static_picture + ".jpg")) {
                            emoticon.static_picture = emoticon.static_picture + ".jpg";
                        }
                    }
                    if (!TextUtils.isEmpty(emoticon.gif)) {
                        // Animated names try .gif first, then the name exactly as given (kept
                        // untouched), then webp, png and jpg. For example, "wave" with wave.gif
                        // present becomes "wave.gif", while "wave.webp" listed as is stays
                        // "wave.webp".
                        if (files.contains(emoticon.gif + ".gif")) {
                            emoticon.gif = emoticon.gif + ".gif";
                        } else if (files.contains(emoticon.gif)) {
                            // name already carries its extension
                        } else if (files.contains(emoticon.gif + ".webp")) {
                            emoticon.gif = emoticon.gif + ".webp";
                        } else if (files.contains(emoticon.gif + ".png")) {
                            emoticon.gif = emoticon.gif + ".png";
                        } else if (files.contains(emoticon.gif + ".jpg")) {
                            emoticon.gif = emoticon.gif + ".jpg";
                        }
                    }
                    // Items are added even when no name resolved, so the item count matches the
                    // config list.
                    AssetsEmotionDataItem item = new AssetsEmotionDataItem(emoticon);
                    items.add(item);
                }
            }
        }
    }

    @Override
    public String getTitle(String language) {
        // The language argument is ignored; the package's folder name is the title.
        return emoticonPkg.name;
    }

    @Override
    public List<IEmotionDataItem> getItems() {
        return items;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public int getIconResId() {
        // Returns 0 for no drawable, since this set supplies its icon as a URL through getIconUrl.
        return 0;
    }

    @Override
    public String getBaseUrl() {
        return "file:///android_asset/default_emoji/" + emoticonPkg.name + File.separator;
    }

    @Override
    public String getIconUrl() {
        // Appends the icon name as resolved by the constructor, e.g.
        // ".../default_emoji/<name>/smile.png". If no extension matched, the bare name is
        // appended.
        return getBaseUrl() + emoticonPkg.icon;
    }
}
