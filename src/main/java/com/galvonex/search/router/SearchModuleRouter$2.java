/*
 * Consumer that routes from a resolved group participant. When the participant's manager field
 * equals 1, it opens the new-message screen with that participant's id; otherwise it opens the
 * group chat. Both context and group must be set before accept runs.
 */
package com.galvonex.search.router;

import android.content.Context;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import io.reactivex.functions.Consumer;

    class SearchModuleRouter$2 implements Consumer<PersonDetail>{
        Context context;
        Group group;

        @Override
        public void accept(PersonDetail personDetail) throws Exception {
            if (personDetail.manager == 1) {
                SearchModuleRouter.openGroupNewMessage(context, group, personDetail.id);
            } else {
                SearchModuleRouter.openGroupChat(context, group);
            }
        }
    }
