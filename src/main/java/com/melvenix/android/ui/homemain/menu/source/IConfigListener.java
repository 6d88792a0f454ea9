package com.melvenix.android.ui.homemain.menu.source;

import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.data.permission.AppInfoItem;

import java.util.List;

/**
 * Told, on the thread that parsed the menu permission response, which light apps the user may
 * use, so functions that depend on them are switched on or off.
 */
public interface IConfigListener {

    /**
     * @param appInfoItems the configured apps the request asked about
     * @param portalModels the apps the server returned; may be null or empty
     */
    void onConfigLoaded(List<AppInfoItem> appInfoItems, List<PortalModel> portalModels);
}
