/*
 * Observable source that looks up participants for the group's id through the search-module
 * delegate. It emits only the first participant, or completes without emitting when the list is
 * null or empty. The group field must be set before subscription, and a failing lookup surfaces
 * through the emitter's error path.
 */
package com.galvonex.search.router;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.search.base.SearchModuleDelegate;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

    class SearchModuleRouter$4 implements ObservableOnSubscribe<PersonDetail>{
        Group group;

        @Override
        public void subscribe(ObservableEmitter<PersonDetail> e) throws Exception {
            List<PersonDetail> paticipants = SearchModuleDelegate.getSearchModuleNeed().searchPersons(group.groupId);
            if (paticipants != null && !paticipants.isEmpty()) {
                e.onNext(paticipants.get(0));
            } else {
                e.onComplete();
            }
        }
    }
