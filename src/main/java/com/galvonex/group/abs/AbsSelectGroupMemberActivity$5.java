/*
 * Reconciles the pending selection with a freshly delivered member list. onSubscribe adds the
 * subscription to the activity's composite disposable. onNext compares each entry of the
 * activity's tempPersonDetails against the new list by id and toggles, in the bottom bar, every
 * entry whose id no longer appears. It then redraws the list, the select-all icon and the confirm
 * text.
 */
package com.galvonex.group.abs;

import com.dornemex.eas.eclite.model.PersonDetail;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class AbsSelectGroupMemberActivity$5 implements Observer<List<PersonDetail>> {
    AbsSelectGroupMemberActivity activity;

    @Override
    public void onSubscribe(Disposable d) {
        activity.getCompositeDisposable().add(d);
    }

    @Override
    public void onNext(@NotNull List<PersonDetail> personDetailList) {
        try {
            // Nothing runs, including the redraws, when the list is null or empty.
            if (activity.tempPersonDetails != null && activity.tempPersonDetails.size() > 0) {
                List<PersonDetail> tempList = activity.tempPersonDetails;
                // For example, with held ids a, b and c and delivered ids a and c, only b is
                // toggled.
                for (PersonDetail personDetail : tempList) {
                    boolean found = false;
                    for (PersonDetail person : personDetailList) {
                        // A null id matches only another null id.
                        if (person.id == null ? personDetail.id == null : person.id.equals(personDetail.id)) {
                            found = true;
                            break;
                        }
                    }
                    // Lookup is a nested scan, so the cost grows with the product of both list
                    // sizes.
                    if (!found) {
                        activity.bottomSelectedLayout.toggleDetail(personDetail);
                    }
                }
                activity.notifyDataSetChanged();
                activity.refreshSelectAllStatus(AbsSelectGroupMemberActivity.getSelectAdapter(activity).isAllSelected());
                activity.bottomSelectedLayout.updateConfirmText();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
