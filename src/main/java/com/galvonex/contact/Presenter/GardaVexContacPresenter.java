/*
 * A presenter for a contact list whose behavior is chosen by type. It loads contacts, sections and
 * disabled persons on TaskManager tasks and pushes the results to the attached view. It also runs
 * web contact searches and handles selecting or calling a person. A person with no id is first
 * created on the server from its phone number, saved locally, and then routed by the event's type
 * to the call choice, friend verification or person info screen. Selecting a known external
 * contact checks whether they are already a colleague or friend; if not, it asks the server
 * whether they may be added and otherwise invites them. Most callbacks use view without a null
 * check, so setView must come before any loading or searching.
 */
package com.galvonex.contact.Presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.dao.XTContactExtPersonDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.dao.XTSecretTeamPersonsDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.DeleteManagerEvent;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.view.ContactSearchEmptyAndInviteView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.message.openserver.SendInviteResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.lib.DialogFactoryDelegate;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.contact.IView.IGardaVexContactView;
import com.galvonex.contact.ctutils.BatchContactuserCreator;
import com.galvonex.contact.ctutils.UpdateContactExtPersonsUtils;
import com.galvonex.contact.request.NotifyUserNewContactRequest;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.search.ResultBackParams;
import com.galvonex.search.SearchParam;
import com.galvonex.search.core.ISearchStrategy;
import com.galvonex.search.core.SearchFromWebUtils;
import com.galvonex.search.core.WebSearchStrategy;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchRequestParamWrapper;
import com.galvonex.telephone_rec.TelephoneRecognitionHelper;
import com.galvonex.utils.ExtFriendOrColleagueChecker;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 小团队、群组、个人联系人的选择、分组公共的
 */
public class GardaVexContacPresenter implements IGardaVexContactPresenter {
    /**
     * Only 3 and 2 pick a dedicated store. loadData and handleSelect act only when the type is 3.
     * loadSectionList also separates 1 from every other value.
     */
    private int type;// 3：外部联系人；2：小团队成员；1及其它：通讯录人员
    private SearchParam searchParam;
    private ISearchStrategy searchStrategy;
    /**
     * The key passed to Cache.getGroupParticipants when cache loading is enabled.
     */
    private String cacheKey;
    /**
     * This flag is read only in loadDisabledPersons; while it is false, disabledPersons keeps its
     * previous value.
     */
    private boolean cacheLoadEnabled = false;
    private boolean loadFlag = false;
    private List<PersonDetail> personList;
    Context context;
    IGardaVexContactView view;
    /**
     * This stays null until loadDisabledPersons runs with caching enabled. isDisabledPerson treats
     * null and empty the same way, as meaning nobody is disabled.
     */
    List<PersonDetail> disabledPersons = null;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter.
     * Background tasks post what 3 here so the view's loading state is started on that thread, not
     * on the task thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (3 == msg.what) {
                if (null != view) {
                    view.onLoadStart();
                }

            }
        };
    };

    /**
     * The context is later cast to Activity for dialogs, calls and screen launches, so those paths
     * need an Activity here.
     */
    public GardaVexContacPresenter(Context context, int type) {
        this.context = context;
        this.type = type;
    }
    /**
     * 初始化搜索参数
     */
    private void initSearchParam() {
        // This is built lazily on the first search. It caps each request at 50 results and turns
        // on contact multi-search, which makes search add a department limit.
        searchParam = new SearchParam();
        searchParam.setSearchAll(false);
        searchParam.setShowMe(false);
        searchParam.setSearchAll(false);
        searchParam.setSearchContact(true);
        searchParam.setContactMultiSearch(true);
        searchParam.setSearchExtFriend(true);
        searchParam.setSearchCount(50);
        searchParam.setForwardMultiChoose(true);
    }
    /**
     * Keeps only the results that carry a person, in result order, and passes them to
     * refreshListView with false. For example, 3 results where one has no person give 2 rows. A
     * null result list leaves the view as it was, and errors are ignored.
     */
    private SearchFromWebUtils.SearchFromWebListener searchListener = new SearchFromWebUtils.SearchFromWebListener() {

        @Override
        public void onResult(String query, int searchType, List<SearchInfo> results, boolean hasMore,
                      boolean isFromLocal, int loadingPagingDirection, ResultBackParams resultParams, ResultBackParams moreResultParams) {
            if(results==null)
                return;
            List<PersonDetail> list = new ArrayList<>();
            for (int i = 0; i < results.size(); ++i) {
                SearchInfo info = results.get(i);
                PersonDetail p = info.person;
                if (null != p) {
                    list.add(p);

                }
            }
            view.refreshListView(list,false);
        }

        @Override
        public void onError(int searchType, String errorMessage) {

        }
    };
    /**
     * 通知联系人信息有新建或者修改。
     */
    private void notifyNewContact() {
        // A fire-and-forget request. Success does nothing, and a failure shows only a short toast
        // with the error message.
        NotifyUserNewContactRequest notifyUserNewContactRequest = new NotifyUserNewContactRequest(
                new Response.Listener<Void>() {
                    @Override
                    protected void onSuccess(Void data) {

                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        ToastUtils.showShortToastText(context, error.getErrorMessage());
                    }
                });
        NetManager.getInstance().enqueue(notifyUserNewContactRequest);
    }
     /**
      * The strategy is created once, with the shared listener and the value 120. destroy is called
      * on it before every new query so the previous search is torn down first. searchParam must
      * already exist; searchContacts guarantees that.
      */
     private  void search(String searchContent) {
        if (null == searchStrategy) {
            searchStrategy = new WebSearchStrategy(searchParam, 120, searchListener);
        }
        searchStrategy.destroy();
        SearchRequestParamWrapper paramWrapper = new SearchRequestParamWrapper();
        paramWrapper.keyword = searchContent;
        paramWrapper.pageSize = searchParam.getSearchCount();
        if (searchParam.isContactMultiSearch()) {
            // searchParam is only ever built by initSearchParam, which turns multi-search on, so
            // every query from this class carries limitType=department.
            paramWrapper.extPut("limitType", "department");
        }
        searchStrategy.searchWebContactsInOrg(paramWrapper);

    }
    /**
     * 联系人是否为空。
     */
    private boolean isContactEmpty() {
        // Any type other than 3 or 2 counts as empty. For those types, the loading tasks always
        // post the loading-start message. Example: type 3 with 12 stored external contacts gives
        // size 12 and returns false. This reads the database, so it is called from background
        // tasks.
        int size = 0;
        if(type==3){
            size = XTContactExtPersonDataHelper.getInstance().getCount();
        }else if(type==2){
            size =   XTSecretTeamPersonsDataHelper.getInstance().getCount();
        }else {
            size = 0;
        }
        if (0 >= size) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 选择打免费电话还是普通电话
     */
    private void showCallChoiceDialog(final PersonDetail person) {
        // Item 0 goes through callDefaultPhone, which still falls back to a normal dial when free
        // calls are disabled. Item 1 dials defaultPhone directly through callByPhone.
        AlertDialog.Builder builder = new HookAlertDialog.Builder(context);
        String[] array = new String[]{context.getString(R.string.userinfo_free_call),
                context.getString(R.string.userinfo_normal_phone)};
        builder.setTitle(context.getString(R.string.userinfo_please_choose))
                .setItems(array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                callDefaultPhone(person);
                                break;
                            case 1:
                                callByPhone((Activity) context, person.defaultPhone, person);
                                break;
                            default:
                                break;
                        }
                    }
                });
        builder.create().show();
    }
    /**
     * 拨打免费电话
     */
    private void callFree(PersonDetail person, String phoneNumber) {
        // When the person is absent or has an empty id, the free call is started with an
        // empty-string id.
        if (person != null && !TextUtils.isEmpty(person.id)) {
            FreeCallWaitingActivity.actionCallingFree((Activity) context, phoneNumber, person.id);
        } else {
            FreeCallWaitingActivity.actionCallingFree((Activity) context, phoneNumber, "");
        }
    }
    /**
     * 向手机联系人发送邀请。
     */
    private void sendInviteRequest(final PersonDetail person) {
        // Sends an invite for a single person id. The callback first dismisses the shared loading
        // dialog. On success it shares the returned invite URL, sets extstatus to 1 and saves the
        // person without writing the external-contact table. On failure it toasts the server's
        // error, or the generic server-error text when that error is blank.
        ArrayList<String> invitePersonUserId = new ArrayList<>(1);
        invitePersonUserId.add(person.id);
        AccountUtil.sendInvite((Activity) context, null, invitePersonUserId, null,
                new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {

            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                LoadingDialog.getInstance().dismissLoading();
                if (response.isSuccess()) {
                    SendInviteResponse res = (SendInviteResponse) response;
                    ActivityIntentTools.shareInvite(context, res.inviteUrl);
                    person.extstatus = 1;// 更新一下status的值。
                    saveToDbFor(GardaVexContacPresenter.this, person, false);
                } else {
                    String errorInfo = AndroidUtils.getStringRes(R.string.contact_error_server);
                    if (!StringUtils.isBlank(response.getError())) {
                        errorInfo = response.getError();
                    }
                    T.showToast(context, errorInfo);
                }
            }
        });
    }

    /**
     * 验证是否已成为同事
     */
    private void verifyExtFriend(final DeleteManagerEvent gevent) {
        // This loading dialog is dismissed in one of three places: before the chat opens here, in
        // checkCanAddExtFriend's failure handler, or in the invite callback that follows a
        // successful permission check.
        LoadingDialog.getInstance().showLoading(context, "");
        // 从网络加载p的信息，来确定此时p是否已经添加为同事？
        ExtFriendOrColleagueChecker checker = new ExtFriendOrColleagueChecker(context,
                gevent.person.id, null, new ExtFriendOrColleagueChecker.PersonCheckerCallBack() {

            @Override
            public void onLoaded(PersonDetail p, String groupId) {
                // A null loaded person falls to the permission check. So does a failed load. Both
                // use the original event person, not the loaded one.
                if ((p != null)
                        && (!p.getComUserIds().isExtPerson() || p.isExtFriend())) {// 同事或已添加的外部好友直接打开
                    LoadingDialog.getInstance().dismissLoading();
                    ActivityIntentTools.openPersonChat((Activity) context, p, null);
                } else {
                    // 检查能否添加为外部好友
                    checkCanAddFor(GardaVexContacPresenter.this, gevent.person);
                }

            }

            @Override
            public void onFailed(PersonDetail p) {
                // 检查能否添加为外部好友
                checkCanAddFor(GardaVexContacPresenter.this, gevent.person);
            }
        });
        checker.loadPersonDetail();
    }
    /**
     * 拨打普通电话
     *
     * @param phone  电话号码
     */
    private void callByPhone(final Activity activity, String phone, PersonDetail person) {
        // An empty number returns before phone recognition starts or the recent contact is
        // recorded, so it leaves no trace.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // Recognition is started before the dialer opens.
        TelephoneRecognitionHelper.startRecognition();
        IntentUtils.dial(activity, phone);
        recordRecentContact(activity, person);
    }
    /**
     * 拨打联系人的默认电话，可用时优先拨打免费电话
     */
    private void callDefaultPhone(PersonDetail person ) {
        // After this guard the phone cannot be empty, so the free-call decision depends only on
        // Me.isFreeCallEnable().
        if (null == person || TextUtils.isEmpty(person.defaultPhone)) {
            return;
        }
        String phone = person.defaultPhone;
        if (!Me.isFreeCallEnable() || TextUtils.isEmpty(phone)) {
            callByPhone((Activity) context, phone, person);
        } else {
            // The recent contact is recorded here because callFree does not record it, whereas
            // callByPhone records it itself.
            callFree(person, phone);
            recordRecentContact((Activity) context, person);
        }
    }
    /**
     * 检查下是否可以添加外部联系人。
     */
    private void checkCanAddExtFriend(final PersonDetail person) {
        // 检查权限
        CanAddRequestNew request = new CanAddRequestNew(new Response.Listener<Void>() {
            // Error 1000 shows a permission dialog with the server's message, or a default text
            // when that message is blank. Error 1001 opens a friend-application dialog for the
            // person's id and phone. Any other error still opens the chat with the person.
            @Override
            protected void onFail(NetworkException error) {
                LoadingDialog.getInstance().dismissLoading();
                String err = error.getErrorMessage();
                if (error.getErrorCode() == 1000) {
                    String msg = err;
                    if (StringUtils.isBlank(msg)) {
                        msg = AndroidUtils.getStringRes(R.string.contact_add_extfriend_permission_error);
                    }
                    DialogFactory.createSimpleDialog((Activity) context,
                            AndroidUtils.getStringRes(R.string.contact_add_extfriend_permission_error_title),
                            msg, AndroidUtils.getStringRes(R.string.contact_iknow), null);
                } else if (error.getErrorCode() == 1001) {
                    DialogFactoryDelegate.createFriendApplyDialog((Activity) context, person.id,
                            person.defaultPhone,
                            AndroidUtils.getStringRes(R.string.dialog_extfriend_apply_cancel), null,
                            AndroidUtils.getStringRes(R.string.dialog_extfriend_apply_send),
                            new MyDialogBase.onBtnClickListener() {

                                // The send button's handler is empty here, so any sending is left
                                // to the dialog factory.
                                @Override
                                public void onBtnClick(View whichBtn) {
                                }
                            }, false, false);

                } else {
                    ActivityIntentTools.openPersonChat((Activity) context, person, null);
                }

            }

            // Success means the check passed, so the person is invited through sendInviteRequest,
            // whose callback dismisses the loading dialog.
            @Override
            protected void onSuccess(Void data) {
                // 进行短信邀请
                inviteUser(GardaVexContacPresenter.this, person);
            }
        });
        // The check is keyed on defaultPhone rather than on the person's id.
        request.setAccount(person.defaultPhone);// 这里匹配了手机号
        NetManager.getInstance().enqueue(request);
    }
    /**
     * 批量创建出联系人信息。
     */
    private void batchCreateContact(String regSource, String pageKey,DeleteManagerEvent gevent) {
        // An event without a person does nothing. No server user is created.
        if(gevent==null||gevent.getPerson()==null){
            return;
        }
        // The person's default phone is passed as both creation arguments. handleSelect passes the
        // source MSG and handleCall passes TEL.
        new BatchContactuserCreator(context, regSource, pageKey,
                new BatchContactuserCreator.OnCreateListener() {
                    @Override
                    public void onContactsCreated(List<PersonInfo> list) {
                        // An empty or null result list ends the flow silently. Otherwise the first
                        // created record supplies the server data, and the local contact name,
                        // pinyin and contact status are copied back onto it. The result is then
                        // saved, including to the external-contact table.
                        if (null != list && !list.isEmpty()) {
                            PersonDetail person = gevent.getPerson();
                            // 填充id
                            PersonDetail p = list.get(0).parserToPerson(person);
                            p.contactName = gevent.getPerson().contactName;
                            p.contactNamePY = gevent.getPerson().contactNamePY;
                            p.contactUserStatus = gevent.getPerson().contactUserStatus;
                            saveToDbFor(GardaVexContacPresenter.this, p, true);
                            // Event type 1 shows the call choice. Type 2 stores the created person
                            // back on the event so verifyExtFriend sees its new id. Type 3 opens
                            // the person's info screen. Other types stop after saving.
                            switch (gevent.getType()) {
                                case 1:
                                    showCallChoiceFor(GardaVexContacPresenter.this,p);
                                    break;
                                case 2:
                                    gevent.setPerson(p);
                                    runVerifyExtFriend(GardaVexContacPresenter.this, gevent);
                                    break;
                                case 3:
                                    ActivityIntentTools.openPersonInfo((Activity) context, p);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }).createContact(gevent.getPerson().defaultPhone, gevent.getPerson().defaultPhone);
    }

    /**
     * 通过短信或者邮箱进行离线邀请
     */
    private void inviteByPhone(EditText editText) {
        // Without a bound phone the user gets the bind-phone prompt instead. Otherwise the phone
        // invite screen opens with the approval setting and, when an edit text is given, its
        // current text.
        String bindPhone = UserPrefs.getBindPhone();
        String approve = ShellSPConfigModule.getInstance().getInviteApprove();
        if (TextUtils.isEmpty(bindPhone)) {
            showBindPhoneDialog(context);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, InvitesPhoneNumberActivity.class);
            intent.putExtra("key_isinvitation_approve",
                    approve);
            if (editText != null) {
                intent.putExtra("extra_f_content", editText.getText().toString());
            }
            context.startActivity(intent);
        }

    }

    @Override
    public boolean isDisabledPerson(PersonDetail p){
        // Membership is checked with List.contains, so it depends on PersonDetail's equals.
        if(null==p || null == disabledPersons ){
            return false;
        }
        if (disabledPersons.isEmpty()) {
            return false;
        }

        return disabledPersons.contains(p);
    }

    @Override
    public void loadData() {
        // personList is reset on every call. Only type 3 starts the disabled-person and contact
        // loading tasks.
        personList = new ArrayList<>();
        if (3 == type) {
            loadDisabledPersons();
            loadContacts();// 初始化通讯录为空提示邀请添加过程
        }
    }


    @Override
    public void showBindPhoneDialog(final Context context) {
        String title = context.getString(R.string.personcontatselect_bindphone_title);
        String msg = context.getString(R.string.personcontactselect_bindphone);

        // Only the right-now button has a listener. It opens MobileBindInputActivity using the
        // context passed in, not the presenter's context.
        DialogFactory.createNormalDialogWithTitle((Activity)context, msg, title,
                context.getString(R.string.personcontactselect_bindphone_later), null,
                context.getString(R.string.personcontactselect_bindphone_right_now),
                new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View whichBtn) {
                        Intent intent = new Intent(context, MobileBindInputActivity.class);
                        context.startActivity(intent);
                    }
                });
    }
    @Override
    public void searchContacts(final String searchContent) {
        // searchParam is built on first use and then reused by every later search.
        if(searchParam==null){
            initSearchParam();
        }
        search(searchContent);
    }
    @Override
    public void handleSelect(final DeleteManagerEvent gevent) {
        // Null events and events without a person are ignored.
        if (null == gevent) {
            return;
        }
        PersonDetail p = gevent.person;
        if (null == p) {
            return;
        }
        // Only type 3 acts on a selection. A person with no id is created first, and the event
        // type then decides the next step. A person with an id goes straight to verification.
        if(type==3){
            if (TextUtils.isEmpty(p.id)) {
                batchCreateContact("MSG","TXLSHOUQUAN", gevent);
                return;
            }
            verifyExtFriend(gevent);
        }else {
            return;
        }

    }
    @Override
    public void handleCall(final DeleteManagerEvent event) {
        // This works for every presenter type. A person with no id is created first, and the event
        // type then decides what follows, so the result need not be a call.
        if(event!=null&&event.person!=null){
            if (TextUtils.isEmpty(event.person.id)) {
                batchCreateContact("TEL","TXLSHOUQUAN", event);
            } else {
                showCallChoiceDialog(event.person);
            }
        }
    }
    @Override
    public void onInviteClick(EditText editText) {
        // Stops when the feature dialog check returns true.
        if (ActivityIntentTools.checkFeatureDialog((Activity) context)) {
            return;
        }
        boolean isAdmin = Me.get().isAdmin();
        String isOwnerInvite = ShellSPConfigModule.getInstance()
                .getInvitation();
        // A non-admin may invite only when the invitation setting is the string 1. Everyone else
        // gets the upgrade dialog.
        if (!isAdmin && !"1".equals(isOwnerInvite)) {
            // 真正的企业成员
            // 提示运营协作的对话框。
            ActivityIntentTools.showUpgradeDialog((Activity) context);
        } else {
            // 如果是手机号则直接走邀请
            if (editText != null && Utils.isPhoneNumber(editText.getText().toString())) {
                inviteByPhone(editText);
            } else {
                ActivityIntentTools.checkPermissionAndPrompt((Activity) context,
                        ContactSearchEmptyAndInviteView.inviteColleagueSearch);
            }

        }
    }
    /**
     * 将联系人数据保存到数据库。
     */
    private void saveToDb(final PersonDetail person, final boolean needFillContactUserStatus) {
        // A null person is ignored. The write runs on a TaskManager task, and failures are
        // silently dropped. Batch-created persons pass true so the external-contact table is also
        // written; invited persons pass false.
        if (null == person) {
            return;
        }
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void run(Object param) throws AbsException {
                // 写入个人联系人，需要时也写入外部联系人。
                XTPersonDataHelper.getInstance().insertOrUpdate(person);
                if (needFillContactUserStatus) {
                    XTContactExtPersonDataHelper.getInstance().savePerson(person);
                }

            }

            @Override
            public void onFail(Object param, AbsException e) {

            }

            @Override
            public void onSuccess(Object param) {

            }
        });
    }
    /**
     * 加载通讯录
     */
    private void loadContacts() {
        // Posts the loading-start message through the handler when the store is empty, then
        // updates the external contacts from the stored update time. Both outcomes end the loading
        // state and ask the view to check permissions with true. A failure also toasts the
        // exception message.
        TaskManager.runTask(null,new TaskManager.TaskRunnable<Object>() {
            @Override
            public void run(Object param) throws AbsException {
                String lastUpdateTime;
                //通讯录加载通讯录成员
                if (isContactEmptyFor(GardaVexContacPresenter.this)) {
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
                lastUpdateTime = UserPrefs.getContactExtFriendUpdateTime();
                // A null or empty stored time becomes an empty string. For example, a missing
                // preference sends "" to the update instead of null.
                if (TextUtils.isEmpty(lastUpdateTime)) {
                    UpdateContactExtPersonsUtils.getInstance().update("");
                } else {
                    UpdateContactExtPersonsUtils.getInstance().update(lastUpdateTime);
                }

            }

            @Override
            public void onFail(Object param, AbsException e) {
                ToastUtils.showShortToastText(context, e.getMessage());
                view.onLoadComplete();
                view.checkPersmissions(true);
            }

            @Override
            public void onSuccess(Object param) {
                view.onLoadComplete();
                view.checkPersmissions(true);
            }
        });
    }

    /**
     * These package-level static helpers let the other classes in this package reach the
     * presenter's private state and methods. Each one forwards to the given presenter.
     */
    static String getCacheKey(GardaVexContacPresenter presenter) {
        return presenter.cacheKey;
    }

    static Handler getHandler(GardaVexContacPresenter presenter) {
        return presenter.handler;
    }

    static boolean isCacheLoadEnabled(GardaVexContacPresenter presenter) {
        return presenter.cacheLoadEnabled;
    }

    static int getType(GardaVexContacPresenter presenter) {
        return presenter.type;
    }

    static void inviteUser(GardaVexContacPresenter presenter, PersonDetail person) {
        presenter.sendInviteRequest(person);
    }

    static void runVerifyExtFriend(GardaVexContacPresenter presenter, DeleteManagerEvent event) {
        presenter.verifyExtFriend(event);
    }

    static void callByPhoneFor(GardaVexContacPresenter presenter, Activity activity, String phone,
                               PersonDetail person) {
        presenter.callByPhone(activity, phone, person);
    }

    static void callDefaultPhoneFor(GardaVexContacPresenter presenter, PersonDetail person) {
        presenter.callDefaultPhone(person);
    }

    static void checkCanAddFor(GardaVexContacPresenter presenter, PersonDetail person) {
        presenter.checkCanAddExtFriend(person);
    }

    static void saveToDbFor(GardaVexContacPresenter presenter, PersonDetail person, boolean needFillContactUserStatus) {
        presenter.saveToDb(person, needFillContactUserStatus);
    }

    static void notifyNewContactFor(GardaVexContacPresenter presenter) {
        presenter.notifyNewContact();
    }

    static boolean isContactEmptyFor(GardaVexContacPresenter presenter) {
        return presenter.isContactEmpty();
    }

    static void showCallChoiceFor(GardaVexContacPresenter presenter, PersonDetail person) {
        presenter.showCallChoiceDialog(person);
    }

    /**
     * A public entry into the same creation flow that handleSelect and handleCall use.
     */
    public void batchCreate(String regSource, String pageKey,DeleteManagerEvent gevent) {
        batchCreateContact(regSource,pageKey,gevent);
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public void setCacheLoadEnabled(boolean cacheLoadEnabled) {
        this.cacheLoadEnabled = cacheLoadEnabled;
    }

    @Override
    public void setLoadFlag(boolean loadFlag) {
        this.loadFlag = loadFlag;
    }

    @Override
    public void setView(IGardaVexContactView view) {
        this.view = view;
    }

    /**
     * A null person is ignored.
     */
    @Override
    public void recordRecentContact(final Activity activity, final PersonDetail person) {
        if (null == person) {
            return;
        }
        // The last-use time is stamped with the current formatted date on a background task. The
        // recent-contacts intent is broadcast only after the update succeeds; failures are silent.
        TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
            @Override
            public void run(String param) throws AbsException {
                XTPersonDataHelper.getInstance().updateLastUseTimeValue(person.id, DateUtil.formatDateTime(new Date()));
            }

            @Override
            public void onFail(String param, AbsException e) {

            }

            @Override
            public void onSuccess(String param) {
                activity.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
            }
        });
    }

    @Override
    public boolean containsPerson(PersonDetail p, List<PersonDetail> list) {
        // A null person or a null list returns false. Otherwise the result depends on
        // PersonDetail's equals through List.contains.
        if (null == p || null == list) {
            return false;
        }

        return list.contains(p);
    }

    @Override
    public void loadSectionList() {
        // The section string is written into this runnable's own field on the task and read back
        // in onSuccess. Type 1 asks XTPersonDataHelper with true. Every type other than 3, 2 or 1
        // asks it with false.
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            String section;

            @Override
            public void run(Object param) throws AbsException {
                if(type==3){
                    section = XTContactExtPersonDataHelper.getInstance().getSections();
                }else if(type==2){
                    section = XTSecretTeamPersonsDataHelper.getInstance().getSections();
                }else if(type==1){
                    section = XTPersonDataHelper.getInstance().getSections(true);
                }else {
                    section = XTPersonDataHelper.getInstance().getSections(false);
                }

            }

            @Override
            public void onFail(Object param, AbsException e) {
                YZJLog.error("outsidefriendAcivity error==", e.getMessage());
            }

            @Override
            public void onSuccess(Object param) {
                // A null or empty section reaches the view as an empty string. Failures only log
                // and leave the view unchanged.
                if (!TextUtils.isEmpty(section)) {
                    view.refreshListViewSection(section);
                } else {
                    view.refreshListViewSection("");
                }
            }
        });

    }
    private void loadDisabledPersons() {
        // When cache loading is enabled, reads the group participants stored under cacheKey. The
        // view is refreshed only when disabledPersons is non-null, so with caching off and no
        // earlier list nothing is refreshed.
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {

            @Override
            public void onFail(Object param, AbsException e) {

            }

            @Override
            public void run(Object param) throws AbsException {
                if (isCacheLoadEnabled(GardaVexContacPresenter.this)) {
                    disabledPersons = Cache.getGroupParticipants(cacheKey);
                }
            }

            @Override
            public void onSuccess(Object param) {
                if (null != disabledPersons) {
                    view.refreshDisablePersons(disabledPersons);
                }
            }
        });
    }
}
