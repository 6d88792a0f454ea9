package com.melvenix.android.data.dataset;

import com.melvenix.android.data.dataitem.IEmotionDataItem;

import java.util.List;

/**
 * One tab of the emotion panel: a set of emotions of one kind.
 *
 * <p>Types: 1 the character emojis, 2 a bundled picture package, 3 the file-based character
 * emojis, 4 an official package loaded from the server, 5 the user's own emotions; recent sets
 * use the type of what they hold.
 */
public interface IEmotionDataSet {

    /** The tab title in the given language ("zh", "en", ...). */
    String getTitle(String language);

    /** The emotions; may be empty (or not loaded yet). */
    List<IEmotionDataItem> getItems();

    int getType();

    /** The tab icon for sets with a local icon. */
    int getIconResId();

    /** Prepended to the items' picture paths. */
    String getBaseUrl();

    /** The tab icon for sets whose icon is a file or an address. */
    String getIconUrl();
}
