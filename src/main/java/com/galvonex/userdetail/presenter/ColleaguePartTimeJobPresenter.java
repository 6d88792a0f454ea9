/*
 * Presents a colleague's part-time positions and saves new ones. load() rebuilds the list from the
 * jobs given to the constructor, keeping only entries flagged as part-time, and hands it to the
 * view. Positions picked elsewhere and returned through onActivityResult are appended and shown
 * again. submitPartTimeJob sends one position to the server and, on success, updates a single item
 * view. setView is needed before load(), and setItemView before a submit succeeds. setOrgId should
 * come before submitting so that the request carries the person's organization.
 */
package com.galvonex.userdetail.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SetParttimeJobRequest;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.userdetail.ipresenter.IPartTimeJobPresenter;
import com.galvonex.userdetail.iview.IPartTimeJobItemView;
import com.galvonex.userdetail.iview.IPartTimeJobView;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员显示兼职信息
 */
public class ColleaguePartTimeJobPresenter implements IPartTimeJobPresenter {
    /**
     * Null until load() runs. onActivityResult checks for this, so a result that arrives earlier
     * is dropped.
     */
    private List<PersonOrgInfo> partTimeJobs;
    IPartTimeJobView view;
    IPartTimeJobItemView itemView;
    /**
     * Source list from the caller. load() copies the part-time entries out of it and does not
     * modify it.
     */
    private List<PersonOrgInfo> initialJobs;
    private Context context;
    private String orgId;

    public ColleaguePartTimeJobPresenter(Context context, List<PersonOrgInfo> initialJobs) {
        this.context = context;
        this.initialJobs = initialJobs;
    }

    /**
     * Builds the record shown after a save: always marked part-time (1) and never organization
     * head (0).
     */
    private PersonOrgInfo createPartTimeJob(String title, String id, String name) {
        PersonOrgInfo partTimeJob = new PersonOrgInfo();
        partTimeJob.orgName = name;
        partTimeJob.jobTitle = title;
        partTimeJob.orgId = id;
        partTimeJob.isPartJob = 1;
        partTimeJob.isOrgHeader = 0;
        return partTimeJob;
    }

    private void initPartTimeJobs(List<PersonOrgInfo> initialJobs) {
        if (initialJobs != null) {
            for (int i = 0; i < initialJobs.size(); i++) {
                PersonOrgInfo partTimeJob = initialJobs.get(i);
                // Only entries with isPartJob 1 are kept; from [main job with 0, part job with 1],
                // just the second is shown. A null source list still renders an empty list.
                if (partTimeJob.isPartJob == 1) {
                    //是兼职
                    partTimeJobs.add(partTimeJob);
                }
            }
        }
        view.refreshUIForPartTimeJob(partTimeJobs);
    }

    /**
     * The request and result codes are not checked. Any result Intent carrying a PersonOrgInfo
     * under select_parttimejob_result is appended.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        PersonOrgInfo partTimeJob = (PersonOrgInfo) data.getSerializableExtra("select_parttimejob_result");
        if (partTimeJobs != null && partTimeJob != null) {
            partTimeJobs.add(partTimeJob);
            view.refreshUIForPartTimeJob(partTimeJobs);
        }
    }

    public void load() {
        // Each call starts from a fresh list, so calling load() twice does not duplicate entries,
        // but it does discard earlier onActivityResult additions.
        partTimeJobs = new ArrayList<>();
        initPartTimeJobs(initialJobs);
    }

    public void submitPartTimeJob(final TextView textView, final String jobTitle, final String orgId, final String orgName, final int type) {
        // The organization is checked before the title, so when both are empty only the department
        // toast appears.
        if (StringUtils.isEmpty(orgId)) {
            ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("setparttimedept_empty_toast", null));
            return;
        }
        if (StringUtils.isEmpty(jobTitle)) {
            ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("setparttimejobtitle_empty_toast", null));
            return;
        }
        SetParttimeJobRequest request = new SetParttimeJobRequest();
        request.partTimeOrgId = orgId;
        request.jobTitle = jobTitle;
        // partTimeOrgId is the department of the new position, while orgId is the person's
        // organization from setOrgId; it is null if setOrgId was never called.
        request.orgId = this.orgId;
        // The context is cast to Activity here, so this presenter must be built with an Activity
        // context.
        NetInterface.sendRequest((Activity) context, request, new OpenResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response response) {
                if (response.isSuccess()) {
                    // The saved position is reflected only in the single item view; it is not
                    // added to partTimeJobs.
                    PersonOrgInfo partTimeJob = createPartTimeJob(jobTitle, orgId, orgName);
                    // type 1 refreshes the job title item, anything else the organization item
                    if (type == 1) {
                        itemView.refreshPartTimeJobJobTitleItemView(textView, partTimeJob);
                    } else {
                        itemView.refreshPartTimeJobOrgItemView(textView, partTimeJob);
                    }
                } else {
                    ToastUtils.showShortToastText(context, response.getError());
                }
            }

        });
    }

    public void setItemView(IPartTimeJobItemView itemView) {
        this.itemView = itemView;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setView(IPartTimeJobView view) {
        this.view = view;
    }

}
