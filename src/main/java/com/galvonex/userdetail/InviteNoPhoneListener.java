/*
 * Handles the reply to an add-person request and updates the detail screen's bottom area through
 * static accessors on the presenter. On success it takes one of two paths: if the presenter says
 * to finish after adding, it shows a toast, opens a chat and closes the activity; otherwise it
 * swaps the add controls for the normal bottom layout. In that second path it also marks the
 * person as added, saves them and reports a tracking event. On failure it only shows the error
 * text. Both fields are read without null checks.
 */
package com.galvonex.userdetail;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.response.InviteNoPhoneInfo;

class InviteNoPhoneListener extends Response.Listener<InviteNoPhoneInfo> {
    DetailBottomPresenter presenter;
    PersonDetail personDetail;

    @Override
    protected void onSuccess(InviteNoPhoneInfo r) {
        if (DetailBottomPresenter.isFinishOnAdd(presenter)) {
            ToastUtils.showShortToastText(DetailBottomPresenter.getActivity(presenter), AndroidUtils.getStringRes(R.string.contact_extfriend_add_success_and_say_hello));
            DetailBottomPresenter.openChatFor(presenter);
            // Posting to the main looper with a 300 ms delay means the activity closes on the UI
            // thread only after openChatFor has returned.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    DetailBottomPresenter.getActivity(presenter).finish();
                }
            }, 300);

        } else {
            DetailBottomPresenter.getAddRootLayout(presenter).setVisibility(View.GONE);
            DetailBottomPresenter.getJoinText(presenter).setVisibility(View.GONE);
            DetailBottomPresenter.getBottomLayout(presenter).setVisibility(View.VISIBLE);

            // The status is set before saving, so the stored copy and the refresh listener both
            // see the updated value.
            personDetail.extstatus = 1;
            XTPersonDataHelper.getInstance().insertOrUpdate(personDetail);
            // The refresh listener is optional; when it is null, only the local save happens.
            if (DetailBottomPresenter.getRefreshListener(presenter) != null) {
                DetailBottomPresenter.getRefreshListener(presenter).onPersonUpdated(personDetail);
            }

            TrackUtil.reportEventSingleParam(DetailBottomPresenter.getActivity(presenter).getResources().getString(R.string.extfriend_invite_umengkey), "成功添加人次：" + DetailBottomPresenter.getActivity(presenter).getResources().getString(R.string.extfriend_invite_wxshequ), "exfriend_invite");
        }
    }

    @Override
    protected void onFail(NetworkException e) {
        // No views are changed here, so the add controls stay visible and the user can try again.
        ToastUtils.showShortToastText(DetailBottomPresenter.getActivity(presenter), e.getErrorMessage());
    }
}
