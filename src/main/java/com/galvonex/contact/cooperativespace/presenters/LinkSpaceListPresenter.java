/*
 * Fetches all linked spaces in one request, keeps the result, and filters it locally by name for
 * the attached view. setView must be called before loadSpaces or filterSpaces, because the success
 * callback and the filter both call the view directly. A failed load only shows a toast with the
 * error message and leaves the kept list as it was.
 */
package com.galvonex.contact.cooperativespace.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.util.ToastUtils;
import com.galvonex.contact.cooperativespace.request.LinkSpaceGetAllRequest;
import com.galvonex.contact.domain.SpaceInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

public class LinkSpaceListPresenter implements ILinkSpace.ILinkSpacePresenter {
    private Context context;
    private ILinkSpace.ILinkSpaceView view;
    /**
     * Last successful result; it stays null until a load succeeds, and filterSpaces treats null
     * like an empty list.
     */
    private List<SpaceInfo> spaces;

    public LinkSpaceListPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setView(final ILinkSpace.ILinkSpaceView view) {
        this.view = view;
    }

    @Override
    public void loadSpaces() {
        LinkSpaceGetAllRequest request = new LinkSpaceGetAllRequest(new Response.Listener<List<SpaceInfo>>() {
            @Override
            protected void onSuccess(List<SpaceInfo> result) {
                spaces = result;
                view.refreshListView(spaces, false);
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(context, e.getErrorMessage());
            }
        });

        // An empty key with page 1 and size 10000 asks for everything in one page, so later
        // searching runs only on the device.
        request.setKey("");
        request.setPage(1);
        request.setSize(10000);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void filterSpaces(String key) {
        if (spaces == null || spaces.isEmpty()) {
            // The false flag here and on the full list marks an unfiltered result; only the search
            // branch passes true, even when nothing matched.
            view.refreshListView(null, false);
            return;
        }
        if (TextUtils.isEmpty(key)) {
            view.refreshListView(spaces, false);
        } else {
            List<SpaceInfo> spaceInfos = new ArrayList<>();
            for (int i = 0; i < spaces.size(); i++) {
                SpaceInfo spaceInfo = spaces.get(i);
                // Matching is a case-sensitive substring test: key "Lab" matches "Lab East" but
                // not "lab east". Spaces with a null or empty name never match.
                if (!TextUtils.isEmpty(spaceInfo.getSpaceName()) && spaceInfo.getSpaceName().contains(key)) {
                    spaceInfos.add(spaceInfo);
                }
            }
            view.refreshListView(spaceInfos, true);
        }
    }
}
