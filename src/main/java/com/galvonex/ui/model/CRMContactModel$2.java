/*
 * Handles the answer to a follow request for the contact at a given list position. A null result
 * does nothing. If the contact is already followed, the list is redrawn and a CRM reload event is
 * posted on the bus. Otherwise the contact's status is set to 3, the list is redrawn, and the
 * application message is shared with the approver. A failure only shows the error message.
 */
package com.galvonex.ui.model;

import com.melvenix.android.event.CrmReloadDataEvent;
import com.melvenix.android.util.BusProvider;
import com.galvonex.domain.CRMApplyFollow;
import com.galvonex.domain.CRMContactBean;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

class CRMContactModel$2 extends Response.Listener<CRMApplyFollow> {
    int position;
    CRMContactModel model;

    @Override
    protected void onSuccess(CRMApplyFollow result) {
        if (result != null)
        {
            if (result.isHasFollowed()) {
                // The bounds check guards against a list that shrank or was replaced since the
                // request was sent. The reload event is posted either way.
                if (model.getContactBeans() != null && model.getContactBeans().size() > position) {
                    model.getContactBeans().get(position);

                    CRMContactModel.getCallback(model).onDataChanged();
                }

                BusProvider.post(new CrmReloadDataEvent());
            } else {
                if (model.getContactBeans() != null && model.getContactBeans().size() > position) {
                    CRMContactBean contactBean = model.getContactBeans().get(position);
                    // The bean is changed in place, so it is the live list entry that the view
                    // will redraw.
                    contactBean.status = 3;
                    CRMContactModel.getCallback(model).onDataChanged();
                }

                // The message is shared even when the position is out of range, because the share
                // depends only on the result.
                model.shareApplyMessage(result);
            }
        }
    }

    @Override
    protected void onFail(NetworkException error) {
        CRMContactModel.getCallback(model).showError(error.getErrorMessage());
    }
}
