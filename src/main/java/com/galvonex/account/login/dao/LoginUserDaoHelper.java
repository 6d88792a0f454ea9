package com.galvonex.account.login.dao;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * The stored record of the login user: Me and its cached person detail.
 */
public class LoginUserDaoHelper {

    /**
     * Stores the new photo URL for the login user. An id that is not the current user's changes
     * nothing.
     */
    public void updateAvatar(String userId, String photoUrl) {
        Me me = Me.get();
        if (!me.isCurrentMe(userId)) {
            return;
        }
        me.photoUrl = photoUrl;
        Me.putPhotoUrl(photoUrl);
        PersonDetail personDetail = Cache.getPersonDetailByPersonId(me.id);
        if (personDetail != null) {
            personDetail.photoUrl = photoUrl;
            Cache.cachePersonDetail(personDetail);
        }
    }
}
