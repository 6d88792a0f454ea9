/*
 * A response listener for a list of users that adds them to a SpaceUserFragment's adapter under a
 * title row. The title and fragment fields must be assigned before the response arrives, since
 * onSuccess reads both.
 */
package com.galvonex.ecosystem.ui.user;

import android.widget.Toast;

import com.galvonex.common.util.ListHelper;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.SpaceTitleData;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

class SpaceUserFragment$4 extends Response.Listener<List<EcoUser>> {
    String title;
    SpaceUserFragment fragment;

    @Override
    protected void onSuccess(List<EcoUser> users) {
        // A detached or finishing fragment is skipped, so the adapter is not touched after the
        // screen is gone.
        if (fragment.getActivity() == null || fragment.getContext() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        // An empty response adds nothing, not even the title.
        if (ListHelper.isEmpty(users)) {
            return;
        }
        List<AbsSpaceItemView> list = new ArrayList<>();
        AbsSpaceItemView viewz = SpaceTitleData.createOnlyTitle(title);
        // The title gets -2 and each user gets -1, and every user is marked with user type 1
        // before addItems merges and sorts the rows.
        viewz.itemSort = -2;
        list.add(viewz);
        for (EcoUser user : users) {
            user.itemSort = -1;
            user.setUserType(1);
            list.add(user);
        }
        SpaceUserFragment.getAdapter(fragment).addItems(list);
    }

    @Override
    protected void onFail(NetworkException networkException) {
        // The toast uses the application context, so it needs no live fragment.
        Toast.makeText(YzjFoundationEnv.getApplication(), networkException.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }
}
