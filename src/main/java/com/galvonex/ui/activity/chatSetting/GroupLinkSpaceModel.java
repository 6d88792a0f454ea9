/*
 * Manages the linked-space section of the group manager screen. It binds the section's views,
 * shows or hides them by group type, and sends the user's chosen spaces and leagues to the server.
 * initViews must run before refreshLinkSpaceInfo or any click, because both read the view fields
 * it fills. refreshLinkSpaceInfo fetches the current link data into linkSpaceBean.
 * onLinkSpaceClick opens a selection route seeded from that bean, and the route's result goes to
 * requestSetLinkSpaces, which saves the selection and writes it back into the same bean and count
 * label.
 */
package com.galvonex.ui.activity.chatSetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.common.util.ListHelper;
import com.galvonex.ecosystem.data.EcoEntryController;
import com.galvonex.ecosystem.data.LinkSpaceBean;
import com.galvonex.ecosystem.request.GetGroupLinkSpaceRequest;
import com.galvonex.ecosystem.request.IsShowEcoGroupChatRequest;
import com.galvonex.ecosystem.request.SetSpaceGroupRequest;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.framework.router.RouteCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class GroupLinkSpaceModel {
    private String groupId;
    private Activity activity;
    private SwitchCompat updateSpaceSwitch;
    private View updateSpaceLayout;
    private TextView updateSpaceTips;
    private View linkSpaceRoot;
    private TextView linkSpaceCount;
    /**
     * Starts non-null so onLinkSpaceClick can read it before any fetch completes. It is later
     * replaced by a fetched result or filled with the last saved selection.
     */
    private LinkSpaceBean linkSpaceBean = new LinkSpaceBean();

    public GroupLinkSpaceModel(String groupId, Activity activity) {
        this.groupId = groupId;
        this.activity = activity;
    }

    public void initViews() {
        updateSpaceLayout = activity.findViewById(R.id.ll_update_space_group);
        updateSpaceSwitch = (SwitchCompat) activity.findViewById(R.id.switch_update_space_group);
        // Tapping the switch opens the selector without seeding the current spaces, unlike the
        // edit row bound below.
        updateSpaceSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupLinkSpaceModel.this.onLinkSpaceClick(false);
            }
        });
        updateSpaceTips = (TextView) activity.findViewById(R.id.update_space_group_tips);
        linkSpaceRoot = activity.findViewById(R.id.group_manager_link_space_root);
        View linkSpace = activity.findViewById(R.id.group_manager_link_space);
        linkSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupLinkSpaceModel.this.onLinkSpaceClick(true);
            }
        });
        linkSpaceCount = (TextView) activity.findViewById(R.id.tv_linkspace_count);
    }

    /**
     * The Disposables from both subscriptions are dropped, which is what the CheckResult
     * suppression covers, so these requests cannot be cancelled from this class.
     */
    @SuppressLint("CheckResult")
    public void refreshLinkSpaceInfo(Group group) {
        // This branch never touches linkSpaceRoot, so the link-space entry keeps whatever
        // visibility the layout gave it.
        if (group.isLinkSpaceGroup()) {
            // 空间群
            updateSpaceLayout.setVisibility(View.GONE);
            updateSpaceSwitch.setVisibility(View.GONE);
            updateSpaceTips.setVisibility(View.GONE);
            GetGroupLinkSpaceRequest request = new GetGroupLinkSpaceRequest();
            request.setGroupId(groupId);
            NetManager.getInstance().observe(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<LinkSpaceBean>>() {
                        @Override
                        public void accept(Response<LinkSpaceBean> response)
                                throws Exception {
                            // On failure, the bean and count label keep their previous values. The
                            // label shows spaces plus leagues: 2 spaces and 1 league display "3".
                            if (response.isSuccess()) {
                                linkSpaceBean = response.getResult();
                                linkSpaceCount.setText(String.valueOf(linkSpaceBean.spaces.size()
                                        + linkSpaceBean.leagues.size()));
                            }
                        }
                    });
        } else if (group.isExtGroup()) {
            // 外部群
            IsShowEcoGroupChatRequest request = new IsShowEcoGroupChatRequest();
            NetManager.getInstance().observe(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<EcoEntryController>>() {
                        @Override
                        public void accept(Response<EcoEntryController> response)
                                throws Exception {
                            // Visibility changes only when the request succeeds and the result's
                            // isShowGroupChatByNative is true; otherwise the views keep their
                            // current state. updateSpaceLayout is still set to GONE even though
                            // the switch and tips become visible.
                            if (response.isSuccess() && response.getResult().isShowGroupChatByNative()) {
                                updateSpaceLayout.setVisibility(View.GONE);
                                updateSpaceSwitch.setVisibility(View.VISIBLE);
                                updateSpaceTips.setVisibility(View.VISIBLE);
                                linkSpaceRoot.setVisibility(View.GONE);
                            }
                        }
                    });
        } else {
            // 普通群
            updateSpaceLayout.setVisibility(View.GONE);
            updateSpaceSwitch.setVisibility(View.GONE);
            updateSpaceTips.setVisibility(View.GONE);
            linkSpaceRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Only the activity reference is dropped. The requestSetLinkSpaces callbacks check it before
     * showing a toast, and the view fields are kept.
     */
    public void release() {
        activity = null;
    }

    private void onLinkSpaceClick(boolean isEditSpace) {
        Bundle bundle = new Bundle();
        // An edit click seeds the selector with the current spaces and leagues, while a switch
        // click sends an empty bundle.
        if (isEditSpace && linkSpaceBean != null) {
            bundle.putStringArrayList("spaces", linkSpaceBean.spaces);
            bundle.putStringArrayList("leagues", linkSpaceBean.leagues);
        }
        CommonRouter.route(activity, "gardavex://eco/linkspace/select")
                .withExtras(bundle)
                .navigate(new RouteCallback() {
                    @Override
                    public void onResult(boolean success, Object result) {
                        // The result maps key 1 to space ids and key 2 to league ids. A null
                        // result does nothing.
                        SparseArray<List<String>> spaces = (SparseArray<List<String>>) result;
                        if (spaces != null) {
                            requestSetLinkSpaces(spaces.get(1), spaces.get(2));
                        }
                    }
                });
        // The switch is unchecked right after navigation starts, so it does not stay on. A
        // successful save hides it instead.
        updateSpaceSwitch.setChecked(false);
    }

    // 修改关联空间
    private void requestSetLinkSpaces(final List<String> spaces, final List<String> leagues) {
        // Nothing is sent when ListHelper reports spaces empty, even if leagues were chosen.
        if (ListHelper.isEmpty(spaces))
            return;
        SetSpaceGroupRequest request = new SetSpaceGroupRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void result) {
                if (activity != null)
                    Toast.makeText(activity, FlutterMultiLangModel.getFormattedText("ext_activate_successful", null), Toast.LENGTH_SHORT).show();
                // Once saved, the upgrade switch and tips are hidden and the count becomes spaces
                // plus leagues, so 2 spaces and 3 leagues show "5".
                updateSpaceLayout.setVisibility(View.GONE);
                updateSpaceSwitch.setVisibility(View.GONE);
                updateSpaceTips.setVisibility(View.GONE);
                linkSpaceCount.setText(String.valueOf(spaces.size()
                        + leagues.size()));
                //更新已维护空间列表
                linkSpaceBean.spaces = (ArrayList<String>) spaces;
                linkSpaceBean.leagues = (ArrayList<String>) leagues;
            }

            @Override
            protected void onFail(NetworkException e) {
                // Shows the server's error message; the bean and count stay unchanged.
                if (activity != null)
                    Toast.makeText(activity, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        request.setGroupId(groupId);
        request.setSpaceIds(spaces);
        request.setLeagueIds(leagues);
        NetManager.getInstance().enqueue(request);
    }
}
