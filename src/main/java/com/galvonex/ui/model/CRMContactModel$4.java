/*
 * Turns a person lookup into the load-more setting. A non-blank orgId on the first returned person
 * disables load-more, and a blank one enables it. An empty result shows an error and leaves the
 * setting unchanged. On failure the current user's orgId from Me decides instead.
 */
package com.galvonex.ui.model;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.ocrm.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import java.util.List;

class CRMContactModel$4 extends Response.Listener<List<PersonInfo>> {
    CRMContactModel model;

    @Override
    protected void onSuccess(List<PersonInfo> result) {
        // The result must not be null. An empty list stops here, before get(0) could throw.
        if (result.size() == 0) {
            CRMContactModel.getCallback(model).showError(AndroidUtils.getStringRes(R.string.ext_269));
            return;
        }

        // Only the first person is checked. Any later entries are ignored.
        if (!StringUtils.isBlank(result.get(0).orgId)) {
            CRMContactModel.getCallback(model).setLoadMoreEnabled(false);
        } else {
            CRMContactModel.getCallback(model).setLoadMoreEnabled(true);
        }
    }

    @Override
    protected void onFail(NetworkException error) {
        if (!StringUtils.isBlank(Me.get().orgId)) {
            CRMContactModel.getCallback(model).setLoadMoreEnabled(false);
        } else {
            CRMContactModel.getCallback(model).setLoadMoreEnabled(true);
        }
    }
}
