/*
 * Derives the avatar URL for a person: null for no person, the raw photoUrl when the flag allows
 * it, otherwise the URL with a size spec of 180 added.
 */
package com.galvonex.search.all.history;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PersonDetail;

import io.reactivex.disposables.CompositeDisposable;

public class NewSearchHistoryAvatar {


    private final CompositeDisposable disposables = new CompositeDisposable();

    private static final String logTag = "NewSearchHistoryAvatar";

    static String getLogTag() {
        return logTag;
    }

    public static String getAvatarUrl(PersonDetail personDetail){
        if (personDetail == null){
            return null;
        }
        String photoUrl = personDetail.photoUrl;
        int flag = personDetail.hasOpened;
        // bit 2 of hasOpened selects the original url over the sized one
        boolean isReadPublic = (flag >= 0 && ((flag >> 2) & 1) == 1);
        String specUrl = ImageLoaderUtils.addSpecToUrl(photoUrl, 180);

        return isReadPublic ? photoUrl : specUrl;
    }

}
