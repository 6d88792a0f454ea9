/*
 * Supplies a flyco tab whose title is the localized "forward_links" text, with zero for both icon
 * ids, so no icon is shown.
 */
package com.galvonex.chatfile.data;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;

public class GroupLinkTabEntity implements CustomTabEntity {

    @Override
    public String getTabTitle() {
        return FlutterMultiLangModel.getFormattedText("forward_links", null);
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
