/*
 * Declares what my name card presenter pushes to the screen: the person and phone, the QR bitmap,
 * a notice when adding external friends is not allowed, and the loading state.
 */
package com.galvonex.ui.iview;

import android.graphics.Bitmap;
import com.dornemex.eas.eclite.model.PersonInfo;

/**
 * View of my name card screen.
 */
public interface IMyNameCardView {
    void refreshMainView(PersonInfo person, String phone);

    void showNoAddExtfriendPermission(boolean isShow);

    void refreshQrcode(Bitmap bitmap);

    void loadStart();

    void loadComplete();
}
