/*
 * Screen listing the user's companies and personal space, fed from two sources. A Loader from
 * MyCompanyDataHelper delivers a Cursor that fills the adapter and toggles the empty-state
 * layouts, while loadNetworkData runs a task that fetches the default network, syncs account info
 * and reads the user role, then sets the activity popup flag, the team layout, the adapter's admin
 * mode and the admin tip. The fields userRole, rightName and spaceContact are shared between these
 * paths and the click handlers. Lifecycle order matters: onCreate builds the presenter,
 * onCreateView builds dataHelper and the views before onNewIntent may start a load, and
 * onActivityCreated starts the loader that needs dataHelper.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.abstractview.IMyCompanyView;
import com.melvenix.android.ui.activity.MyCompanyActivity;
import com.melvenix.android.ui.adapter.MyCompanyAdapter;
import com.melvenix.android.ui.viewmodel.IMyCompanyPresenter;
import com.melvenix.android.ui.viewmodel.MyCompanyPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.message.openserver.CreateDefaultTeamRequest;
import com.dornemex.eas.eclite.message.openserver.CreateDefaultTeamResponse;
import com.dornemex.eas.eclite.message.openserver.RelationGetDefaultNetworkRequest;
import com.dornemex.eas.eclite.message.openserver.RelationGetDefaultNetworkResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCompanyFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, IMyCompanyView {
    /**
     * Written by the load task from dataHelper.queryUserRole(); 1 is the value the admin tip,
     * admin adapter mode and modify tracking require, and 0 or less hides the team layout.
     */
    int userRole;

    /**
     * Assigned only after a successful create-default-team response and started immediately.
     */
    CreateDefaultTeamUtil defaultTeamUtil;

    private ListView companyListView;
    private Button createCompanyButton;
    private Button joinCompanyButton;
    private Button freshGuideButton;
    private Button experienceButton;
    private LinearLayout noJoinLayout;
    private FrameLayout onTeamLayout;
    private ImageView spaceIcon;
    private TextView spaceName;
    // 点击个人工作圈
    private LinearLayout spaceItemLayout;
    /**
     * Row of type "SPACE", re-queried by hasNoCompany and refreshSpaceItem; null when the helper
     * finds no such row.
     */
    private CompanyContact spaceContact;
    /**
     * Built once from the configured open endpoint; opened by the fresh guide button.
     */
    private String newGuysUrl = MelvenixConfiguration.openEndpoint + "/operate/newguys/" + "?_t=android";
    /**
     * Added as a non-selectable list footer; its tips child starts hidden.
     */
    private View footerView = null;
    private View footerTipsView = null;

    private List<CompanyContact> companyList;
    private MyCompanyAdapter companyAdapter;
    private MyCompanyDataHelper dataHelper = null;
    /**
     * Stays -1 until the first load; each load overwrites it, so onDestroy cancels only the most
     * recent task.
     */
    private int loadTaskId = -1;
    private StatusPopUpWindow statusPopUpWindow;
    /**
     * When the intent's rightName equals this string, admin users with role 1 get the change-name
     * tip and item clicks only report tracking instead of navigating.
     */
    private final String meTitleRight = AndroidUtils.getStringRes(R.string.me_title_right_1);
    private String rightName;

    private final int maxCount = 10;

    private IMyCompanyPresenter presenter;

    private Handler handler = new Handler();

    /**
     * Posted after each successful load; does nothing while the user is in personal space.
     */
    private Runnable adminTipRunnable = new Runnable() {
        @Override
        public void run() {

            if (!UserPrefs.isPersonalSpace()) {
                showAdminTipIfNeeded();
            }
        }
    };

    /**
     * Reports the modify event with a source key and value both taken from string resources.
     */
    private void trackContactModify() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(AndroidUtils.getStringRes(R.string.source), AndroidUtils.getStringRes(R.string.experience_team));
        TrackUtil.reportEventMap("contact_mng_modify", params);
    }

    /**
     * Reports three tracking events, then opens the create-enterprise screen with an empty first
     * argument and the source code "17".
     */
    private void openCreateTeam() {
        TrackUtil.reportSimpleEvent("band_find_create");
        TrackUtil.logReport("我的工作圈右上角");
        TrackUtil.reportSimpleEvent("space_me_teamlist_ctesteteam_button_click");
        ActivityIntentTools.openCreateEnterprise(mActivity, "", "17");
    }

    /**
     * Must run before bindListeners and onNewIntent, since both use the adapter and views created
     * here.
     */
    private void initViews(View v) {
        spaceItemLayout = v.findViewById(R.id.my_space_item);
        spaceIcon = v.findViewById(R.id.my_space_icon);
        spaceName = v.findViewById(R.id.my_space_name);
        companyListView = v.findViewById(R.id.my_company_listview);
        noJoinLayout = v.findViewById(R.id.ll_show_when_nojoin);
        onTeamLayout = v.findViewById(R.id.ll_show_when_onteam);
        experienceButton = v.findViewById(R.id.btn_experence_yjz);
        joinCompanyButton = v.findViewById(R.id.tv_joincompany);
        createCompanyButton = v.findViewById(R.id.tv_create_newcompany);
        freshGuideButton = v.findViewById(R.id.fresh_guide_btn);
        footerView = LayoutInflater.from(mActivity).inflate(R.layout.act_my_company_tips_footer, null);
        footerTipsView = footerView.findViewById(R.id.my_company_tips_footer);
        // The footer is added before setAdapter and as non-selectable, so taps on it never reach
        // the item click listener.
        companyListView.addFooterView(footerView, null, false);
        footerTipsView.setVisibility(View.GONE);

        // The adapter is created empty; its rows arrive later through onLoadFinished.
        companyList = new ArrayList<>();
        companyAdapter = new MyCompanyAdapter(mActivity);
        companyListView.setAdapter(companyAdapter);
        joinCompanyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCompanyList();
            }
        });

        createCompanyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreateTeam();
            }
        });

        experienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while the request runs and after success; only the
                // failure branch re-enables it.
                experienceButton.setClickable(false);
                experienceButton.setEnabled(false);
                experienceButton.setFocusable(false);
                // The current user's id is passed as the netName argument.
                requestCreateTeam(Me.get().userId);
            }
        });

        freshGuideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LightAppUIHelper.startWebByUrlAndTitle(mActivity, newGuysUrl, getResources().getString(R.string.newuser_guide));
            }
        });

    }

    /**
     * Sends a create-default-team request for the given user id and login account; an empty id
     * returns without sending anything.
     */
    private void requestCreateTeam(String netName) {
        if (StringUtils.isEmpty(netName))
            return;
        CreateDefaultTeamRequest request = new CreateDefaultTeamRequest();
        request.userId = netName;
        request.account = UserPrefs.getLoginAccountMigrated();

        CreateDefaultTeamResponse response = new CreateDefaultTeamResponse();

        NetInterface.sendRequest(mActivity, request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                // On success the response is cast to the concrete type to read companyId, which
                // seeds a CreateDefaultTeamUtil; on failure the button is re-enabled and the
                // server error, or a generic message when that is empty, is toasted.
                if (response.isSuccess()) {
                    String companyId = ((CreateDefaultTeamResponse) response).companyId;
                    defaultTeamUtil = new CreateDefaultTeamUtil(mActivity, companyId);
                    defaultTeamUtil.start();
                } else {
                    experienceButton.setClickable(true);
                    experienceButton.setEnabled(true);
                    experienceButton.setFocusable(true);
                    String error = response.getError();
                    if (StringUtils.isEmpty(error)) {
                        error = AndroidUtils.getStringRes(R.string.request_server_error);
                    }
                    com.dornemex.eas.eclite.ui.utils.T.showToast(mActivity, error);
                }
            }
        });
    }

    /**
     * Returns false when a SPACE row exists; otherwise true if the adapter is null or empty, true
     * if its first row's unstatus is "APPLYED", and false otherwise. Example: no SPACE row and
     * first row "JOINED" gives false. Also refreshes spaceContact as a side effect.
     */
    private boolean hasNoCompany() {
        spaceContact = dataHelper.queryByType("SPACE");
        if (spaceContact != null)
            return false;
        else if (companyAdapter != null && companyAdapter.getCount() > 0) {
            CompanyContact bean = (CompanyContact) companyAdapter.getItem(0);
            return bean != null && "APPLYED".equals(bean.unstatus);
        } else
            return true;
    }

    private void bindListeners() {
        companyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts header views, so the header count is subtracted to get
                // the adapter index; with no headers, position 2 maps to item 2.
                CompanyContact company = (CompanyContact) companyAdapter.getItem(position - companyListView.getHeaderViewsCount());
                onCompanyItemClick(company);
            }
        });
        /** 点击更多事件回调 */
        companyAdapter.setOnMoreActionClickListener(new MyCompanyAdapter.OnMoreActionClickListener() {
            @Override
            public void onMoreActionClick(final CompanyContact contact) {
                DialogFactory.createNormalDialogWithTitle(getActivity(), AndroidUtils.getStringRes(R.string.company_dialog_common_company_title), AndroidUtils.getStringRes(R.string.company_dialog_common_company_msg),
                        AndroidUtils.getStringRes(R.string.btn_dialog_cancel), null, AndroidUtils.getStringRes(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View btn) {
                                presenter.setCommonTeam(contact.eid);
                                TrackUtil.reportSimpleEvent("common_team_sure_click");
                            }
                        }).show();
            }
        });
    }

    /**
     * Shows the space row only when a SPACE contact exists; icon and name are set only when its
     * networkName is non-null, and a tap goes through the same routing as list items.
     */
    private void refreshSpaceItem() {
        spaceContact = dataHelper.queryByType("SPACE");
        if (spaceContact != null) {
            spaceItemLayout.setVisibility(View.VISIBLE);
            if (spaceContact.networkName != null) {
                ImageLoaderUtils.loadImageSized(mActivity, spaceContact.networkPhotoUrl, spaceIcon, R.drawable.changeteam_tip_placeholder, true);
                spaceName.setText(spaceContact.networkName + "");
            }
            spaceItemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    onCompanyItemClick(spaceContact);
                }
            });
        } else {
            spaceItemLayout.setVisibility(View.GONE);
        }
    }

    private void openCompanyList() {
        // Opens the join-company screen with the "MYCOMPANY" source tag.
        ActivityIntentTools.gotoJoinCompany(mActivity, "MYCOMPANY");
    }

    @Override
    public void refresh() {
        loadNetworkData();
    }

    @Override
    public void showExitCompanyError(String msg) {
        // An empty message falls back to a generic exit-error string; otherwise the message is
        // inserted into a formatted string.
        if (StringUtils.isEmpty(msg)) {
            msg = AndroidUtils.getStringRes(R.string.company_dialog_error_exit_company_1);
        } else {
            msg = AndroidUtils.getFormattedString(R.string.company_dialog_error_exit_company_2, msg);
        }
        DialogFactory.createSimpleDialog(getActivity(), null, msg, AndroidUtils.getStringRes(R.string.i_know_tips), null);
    }

    public boolean hasJoinedCompany() {
        // Inverse of hasNoCompany, so it also re-queries and overwrites spaceContact.
        return !hasNoCompany();
    }

    private void showChangeNameTip(int tip_layout, int top) {
        // Replaces statusPopUpWindow with a new non-focusable popup showing the change-name text
        // over a transparent background; this method does not display it.
        statusPopUpWindow = new StatusPopUpWindow(MelvenixApplication.getContext(), -1, -1, R.style.adminlocation_popupwindow_anim, tip_layout, top);
        statusPopUpWindow.getTipTextView().setText(R.string.company_change_name);
        statusPopUpWindow.setFocusable(false);
        statusPopUpWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }

    private void showAdminTipIfNeeded() {
        // Requires all of: rightName matching meTitleRight, an admin user, role 1 and the stored
        // show flag. The flag is cleared before showing, so the tip appears once until something
        // sets the flag again.
        if (!StringUtils.isEmpty(rightName) && rightName.equals(meTitleRight) && Me.get().isAdmin() && userRole == 1 && AppPrefs.isShowChangeTeamName()) {
            AppPrefs.setShowChangeTeamName(false);
            showChangeNameTip(R.layout.edit_colleague_change_dept_tip, R.id.layout_add_deptmanager_dialog);
            if (!statusPopUpWindow.isShowing()) {
                // Anchored below the list and shifted up by 65dp converted to pixels.
                statusPopUpWindow.showAsDropDown(this.companyListView, 0, -Utils.dp2px(mActivity, 65));
            }
        }
    }

    /**
     * Shows a loading dialog, then runs a task whose run step fetches the default network, syncs
     * account info and reads the user role; onSuccess applies the results to the views and onFail
     * only dismisses the dialog and clears the activity popup flag.
     */
    private void loadNetworkData() {
        LoadingDialog.getInstance().showLoading(mActivity, AndroidUtils.getStringRes(R.string.contact_please_wait));
        loadTaskId = TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {

            RelationGetDefaultNetworkResponse relationResponse = new RelationGetDefaultNetworkResponse();

            @Override
            public void onFail(String paramString, AbsException paramAbsException) {

                // A null activity means the fragment is detached, so nothing is touched, including
                // the loading dialog.
                if (getActivity() == null) {
                    return;
                }
                LoadingDialog.getInstance().dismissLoading();
                ((MyCompanyActivity) getActivity()).setPopUpWindow(false);
            }

            @Override
            public void run(String paramString) throws AbsException {

                HttpRemoter.request(new RelationGetDefaultNetworkRequest(), relationResponse);

                AccountUtil.getInstance().syncAccountInfo(mActivity);
                // Read back in onSuccess to choose layout visibility and admin mode.
                userRole = dataHelper.queryUserRole();
            }

            @Override
            public void onSuccess(String paramString) {
                if (getActivity() == null) {
                    return;
                }
                if (relationResponse != null && relationResponse.isOk()) {
                    // A null current network id becomes "", so the popup flag is true only when
                    // the stored id equals the response's defNetworkId; example: stored id null
                    // and default "abc" gives false.
                    String currentNetId = UserPrefs.getNetworkId() == null ? "" : UserPrefs.getNetworkId();
                    ((MyCompanyActivity) getActivity()).setPopUpWindow(currentNetId.equals(relationResponse.defNetworkId));
                } else {
                    ((MyCompanyActivity) getActivity()).setPopUpWindow(false);
                }
                // Only role 1 can show the team layout, and only in personal space; the adapter's
                // admin mode then follows Me.isAdmin(). Any other role, positive or not, hides the
                // layout and turns admin mode off.
                if (userRole > 0) {
                    if (userRole == 1) {

                        if (UserPrefs.isPersonalSpace()) {
                            onTeamLayout.setVisibility(View.VISIBLE);
                        } else {
                            onTeamLayout.setVisibility(View.GONE);
                        }

                        if (Me.get().isAdmin()) {
                            companyAdapter.setAdmin(true);
                        } else {
                            companyAdapter.setAdmin(false);
                        }

                    } else {
                        onTeamLayout.setVisibility(View.GONE);
                        companyAdapter.setAdmin(false);
                    }
                } else {
                    onTeamLayout.setVisibility(View.GONE);
                    companyAdapter.setAdmin(false);
                }

                // The tip is queued through the decor view and then the handler, so it runs after
                // onSuccess returns and after work already queued on the view.
                mActivity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(adminTipRunnable);
                    }
                });

                // Redraws rows so the new admin flag takes effect, then refreshes the space row
                // from the database.
                companyAdapter.notifyDataSetChanged();
                refreshSpaceItem();

                LoadingDialog.getInstance().dismissLoading();
            }
        });
    }

    /**
     * Null is ignored. In admin mode the tap only reports tracking. A "JOINED" company with a
     * different non-null networkId clears the relation flag, switches network with the activity's
     * isFromLogin flag and finishes; the same network, or a null networkId, just finishes the
     * activity. Any other status opens the company introduction.
     */
    private void onCompanyItemClick(CompanyContact company) {
        if (company == null) {
            return;
        }
        if (!StringUtils.isEmpty(rightName) && rightName.equals(meTitleRight) && Me.get().isAdmin() && userRole == 1) {
            trackContactModify();
        } else if ("JOINED".equals(company.unstatus)) {
            // 切换ant公司网络
            String nowNetwordId = UserPrefs.getNetworkId();
            if (company.networkId != null && !company.networkId.equals(nowNetwordId)) {
                UserPrefs.setIsRelation(false);
                if (mActivity != null) {
                    ActivityIntentTools.switchCompanyWithLogin(mActivity, company.networkId, ((MyCompanyActivity) mActivity).isFromLogin);
                } else {
                    ActivityIntentTools.switchCompany(mActivity, company.networkId);
                }
                TrackUtil.reportSimpleEvent("band_switch_open");
                FoldUtils.finishSelf();
            } else {
                mActivity.finish();
            }
        } else {
            ActivityIntentTools.openCompanyIntroduce(mActivity, company, 0, "MYCOMPANY");
        }
    }

    // 供内部回调类访问 presenter
    static IMyCompanyPresenter getPresenter(MyCompanyFragment fragment) {
        // Null until onCreate assigns it; the two dialog listener classes read it only when their
        // button is clicked.
        return fragment.presenter;
    }

    /*
     * ****************************************************************************************************
     * ****************************************************************************************************
     * ****************************************************************************************************
     * LoaderManager回调
     */

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // dataHelper exists here because initLoader runs in onActivityCreated, after onCreateView
        // has created it.
        return dataHelper.createLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Layouts are changed only when the cursor has rows: with no company the guide button
        // shows and the team layout hides, otherwise the no-join layout hides. A null or empty
        // cursor leaves visibility unchanged.
        companyAdapter.changeCursor(data);
        if (data != null && data.getCount() > 0) {
            if (hasNoCompany()) {
                freshGuideButton.setVisibility(View.VISIBLE);
                onTeamLayout.setVisibility(View.GONE);
            } else {
                noJoinLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor so it no longer holds the reset data.
        companyAdapter.changeCursor(null);
    }

    @Override
    public void showStatus(String message) {
        // Empty messages are dropped rather than shown as a blank toast.
        if (!StringUtils.isEmpty(message)) {
            renderToast(message);
        }
    }

    @Override
    public void renderToast(String message) {
        ToastUtils.showShortToastText(getContext(), message);
    }

    /*
     * ****************************************************************************************************
     * ****************************************************************************************************
     * ****************************************************************************************************
     * KDBaseFragment回调
     */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 with no arguments; callbacks come back to this fragment.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created, started and given this view before any view or load exists, so
        // later callbacks can use it.
        presenter = new MyCompanyPresenter();
        presenter.onCreate();
        presenter.setView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = DataBindingUtil.inflate(inflater, R.layout.act_my_company, container, false).getRoot();
        // Created before onNewIntent, whose load task queries it for the user role.
        dataHelper = new MyCompanyDataHelper(mActivity);
        initViews(view);
        bindListeners();
        // Reads extras from the hosting activity's intent, which may start the first network load.
        onNewIntent(mActivity.getIntent());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest load task by id, interrupting it if running.
        TaskManager.getInstance().getExecutor().cancel(loadTaskId, true);
        if (statusPopUpWindow != null && statusPopUpWindow.isShowing()) {
            statusPopUpWindow.dismiss();
        }
        // The presenter is shut down after the task and popup, once the fragment has finished its
        // own destruction.
        presenter.onDestroy();
    }

    /*
     * ****************************************************************************************************
     * ****************************************************************************************************
     * ****************************************************************************************************
     * 工具函数
     */
    public void onNewIntent(Intent intent) {
        // A missing intent or missing extra means refresh; rightName is replaced only when an
        // intent is given, and becomes null if the extra is absent.
        boolean ifNeedRefresh = true;
        if (intent != null) {
            ifNeedRefresh = intent.getBooleanExtra("BUNDLE_MYCOMPANY_IFNEEDREFRESH", true);
            rightName = intent.getStringExtra("mefragment_right_name");
        }

        if (ifNeedRefresh)
            loadNetworkData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
