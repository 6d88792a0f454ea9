/*
 * Shows one group invitation, looks up the people it names, and lets the user agree to it or
 * refuse it. onCreate reads the request id, and init fetches the invitation. Its success handler
 * gathers the invitee, inviter and operator ids and passes them to loadInviteeDetails. That method
 * resolves external and internal ids in parallel off the main thread, fills personDetailMap, and
 * calls updateUI on the main thread. Agreeing sends the decision at once; refusing first collects
 * a reason through onActivityResult. A failed decision shows a dialog, and dismissing it reloads
 * the page through init.
 */
package com.galvonex.im.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.activity.InGroupCauseActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.contact.ctutils.CompensateInnerPersonsUtil;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AddUserDetailRequest;
import com.galvonex.request.DetermineGroupInviteRequest;
import com.melvenix.android.util.AndroidUtils;
import com.galvonex.utils.SpaceUserCheckerUtil;
import com.galvonex.utils.dialog.HookAlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * 群邀请详情界面
 */
public class GroupInviteDetailActivity extends SwipeBackActivity {
    /**
     * Holds horizontal row layouts of invitee cells, with a new row started every four indexes;
     * updateUI rebuilds it from scratch.
     */
    private LinearLayout container;
    private String requestId;
    /**
     * Set only in init's success handler; updateUI reads it without a null check on most paths, so
     * it must be assigned first.
     */
    private AddUserDetailRequest.ResultData inviteResult;
    /**
     * Keyed by PersonDetail.id and replaced as a whole after each successful lookup; updateUI
     * depends on it being non-null.
     */
    private Map<String, PersonDetail> personDetailMap;
    /**
     * Kept so onDestroy can drop a lookup still in flight, stopping its result from reaching
     * updateUI after the activity is gone.
     */
    private Disposable inviteeDisposable;
    /**
     * Each source constant is compared against inviteResult.source to replace the invitee grid
     * with a one-line summary.
     */
    private final String searchSourceType = "search";
    private final String qrcodeSourceType = "qcode";

    /**
     * The request_id extra set here is the one onCreate reads back; without it requestId stays
     * null and is sent as-is.
     */
    public static Intent getStartIntent(Context context, String requestId) {
        Intent intent = new Intent(context, GroupInviteDetailActivity.class);
        intent.putExtra("request_id", requestId);
        return intent;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("title_group_invite_detail", null));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call here or in updateUI.
        DataBindingUtil.setContentView(this, R.layout.activity_group_invite_detail);
        UIutils.applyStatusBarStyle(this);
        initActionBar(this);

        container = findViewById(R.id.ll_container);
        requestId = getIntent().getStringExtra("request_id");
        init();
    }

    private void init() {
        // Also re-run after a failed decision dialog is dismissed, so the whole page is reloaded
        // from the server.
        NetManager.getInstance().enqueue(new AddUserDetailRequest(requestId, new Response.Listener<AddUserDetailRequest.ResultData>() {
            @Override
            protected void onSuccess(AddUserDetailRequest.ResultData data) {
                inviteResult = data;
                // Copied so that adding the inviter and operator leaves inviteeList unchanged,
                // since updateUI uses its size as the invitee count.
                List<String> eIdList = new ArrayList<>(inviteResult.inviteeList);
                if (!eIdList.contains(inviteResult.inviterId)) {
                    eIdList.add(inviteResult.inviterId);
                }
                // The operator is looked up only once the request is handled (status not 0).
                // Example: invitees [a, b], inviter c, status 1, operator a gives [a, b, c],
                // because contains prevents duplicates.
                if (inviteResult.status != 0 && !TextUtils.isEmpty(inviteResult.operatorId) &&
                        !eIdList.contains(inviteResult.operatorId)) {
                    eIdList.add(inviteResult.operatorId);
                }
                loadInviteeDetails(eIdList);
            }

            @Override
            protected void onFail(NetworkException error) {
                // On failure only a toast is shown, and the page keeps its empty layout.
                ToastUtils.showShortToastText(GroupInviteDetailActivity.this, error.getErrorMessage());
            }
        }));
    }

    /**
     * Fills the inviter header, count text, reason, and button rows, then draws either a summary
     * line or the invitee grid. It runs on the main thread after loadInviteeDetails has built
     * personDetailMap.
     */
    @SuppressLint({"SetTextI18n", "StringFormatMatches"})
    private void updateUI() {
        ImageView iv_inviter = findViewById(R.id.iv_inviter);
        TextView tv_inviter = findViewById(R.id.tv_inviter);
        TextView tv_invite_num = findViewById(R.id.tv_invite_num);
        TextView tv_cause = findViewById(R.id.tvIngroupReason);

        // The inviter may be missing from the map; then the avatar gets the default image, the
        // name is blank and no click listeners are set.
        PersonDetail detail = personDetailMap.get(inviteResult.inviterId);

        if (detail != null) {
            iv_inviter.setOnClickListener(v -> onAvatarClick(detail, v));
            tv_inviter.setOnClickListener(v -> onNameClick(detail, v));
        }

        if (detail != null) {
            ImageLoaderUtils.loadPeopleAvatarActivity(this, ImageLoaderUtils.addSpecToUrl(detail.photoUrl, 180), iv_inviter);
            tv_inviter.setText(detail.name);
        } else {
            ImageLoaderUtils.loadPeopleAvatarActivity(this, null, iv_inviter);
            tv_inviter.setText(null);
        }
        List<String> outerList = new ArrayList<>();
        List<String> innerList = new ArrayList<>();
        // Empty ids are skipped, and ids ending in _ext are kept apart so they can be placed first
        // in the grid.
        for (String userId : inviteResult.inviteeList) {
            if (TextUtils.isEmpty(userId)) {
                continue;
            }
            if (userId.endsWith("_ext")) {
                outerList.add(userId);
                continue;
            }
            innerList.add(userId);

        }
        // desc1 is used when there are no _ext invitees and desc2 otherwise. The count is the raw
        // list size, so [a, b_ext] gives desc2 with 2.
        tv_invite_num.setText(FlutterMultiLangModel.getFormattedArgs(CollectionUtils.isEmpty(outerList) ?
                        "group_invite_detail_invite_desc1" : "group_invite_detail_invite_desc2",
                null, inviteResult.inviteeList.size()));

        if (inviteResult != null && !TextUtils.isEmpty(inviteResult.cause)) {
            tv_cause.setText(FlutterMultiLangModel.getFormattedText("title_group_invite_reason", null) + inviteResult.cause);
        } else {
            tv_cause.setVisibility(View.GONE);
        }

        TextView tv_bottom_handled = findViewById(R.id.tv_bottom_handled);

        View ll_btns = findViewById(R.id.ll_btns);
        View ll_btns1 = findViewById(R.id.ll_btns1);
        // Status 0 means pending and shows ll_btns; ll_btns becomes INVISIBLE rather than GONE, so
        // it still takes up its space.
        boolean isHandled = (inviteResult.status == 0 ? false : true);
        ll_btns1.setVisibility(isHandled ? View.VISIBLE : View.GONE);
        ll_btns.setVisibility(isHandled ? View.INVISIBLE : View.VISIBLE);

        if (isHandled) {
            // Cleared first because the operator name and the outcome word are added with append,
            // for example "Ann agreed".
            tv_bottom_handled.setText("");
            if (!TextUtils.isEmpty(inviteResult.operatorId)) {
                PersonDetail operator = personDetailMap.get(inviteResult.operatorId);
                if (null != operator) {
                    tv_bottom_handled.append(operator.name + " ");
                }
            }
            // Only status 1 reads as agreed; any other non-zero status shows refused.
            tv_bottom_handled.append(FlutterMultiLangModel.getFormattedText(inviteResult.status == 1 ?
                    "agreed" : "refused", null));

            if (!TextUtils.isEmpty(inviteResult.rejectReason)) {
                ((TextView) findViewById(R.id.tv_reject_reason)).setText(FlutterMultiLangModel.getFormattedText("title_group_invite_reject_reason", null) + inviteResult.rejectReason);
            }
        }

        // External invitees come before internal ones, and this order decides both the grid layout
        // and which id counts as the first invitee.
        List<String> inviteeList = new ArrayList<>(outerList);
        inviteeList.addAll(innerList);

        // Scan-sourced invitations show a summary naming the first invitee (or an empty string if
        // unresolved) and the inviter, and no grid is drawn.
        if (detail != null && qrcodeSourceType.equals(inviteResult.source)) {
            PersonDetail firstInvitee = inviteeList.size() > 0 ? personDetailMap.get(inviteeList.get(0)) : null;
            tv_invite_num.setText(FlutterMultiLangModel.getFormattedArgs("group_invite_detail_scan", null,
                    firstInvitee != null ? firstInvitee.name : "", detail.name));
        } else if (detail != null && searchSourceType.equals(inviteResult.source)) {
            tv_invite_num.setText(detail.name + FlutterMultiLangModel.getFormattedText("group_invite_detail_search", null));
        } else {
            // Cleared so that a second updateUI call, after init reloads the page, does not stack
            // duplicate rows.
            container.removeAllViews();
            for (int i = 0; i < inviteeList.size(); i++) {
                PersonDetail innerDetail = personDetailMap.get(inviteeList.get(i));

                try {
                    // An invitee who is the inviter gets no cell, and the summary switches to the
                    // search wording. The index still advances: if i=0 is skipped, i=1 opens the
                    // first row because the container is empty, and later rows start at 4 and 8.
                    if (detail != null && innerDetail != null && detail.id.equals(innerDetail.id)) {
                        tv_invite_num.setText(detail.name + FlutterMultiLangModel.getFormattedText("group_invite_detail_search", null));
                        continue;
                    }
                } catch (Throwable e) {
                }

                // A new row starts on every fourth index, or when none exists yet, which happens
                // after the first cell is skipped.
                if (i % 4 == 0 || container.getChildCount() == 0) {
                    LinearLayout llRow1 = new LinearLayout(this);
                    llRow1.setOrientation(LinearLayout.HORIZONTAL);
                    llRow1.setGravity(Gravity.CENTER_HORIZONTAL);
                    container.addView(llRow1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                LinearLayout llRow = (LinearLayout) container.getChildAt(container.getChildCount() - 1);
                // Inflated without attaching, so the cell gets the row's layout params and is then
                // added to the last row explicitly.
                View child = DataBindingUtil.inflate(
                        LayoutInflater.from(this), R.layout.group_invite_detail_item, llRow, false
                ).getRoot();
                llRow.addView(child);
                ImageView avatar = child.findViewById(R.id.image_view);
                TextView textView = child.findViewById(R.id.text_view);

                // A cell whose person could not be resolved shows a blank name and default avatar
                // and does not respond to clicks.
                if (innerDetail != null) {
                    child.setOnClickListener(v -> onInviteeClick(innerDetail, v));
                }

                if (innerDetail != null) {
                    textView.setText(innerDetail.name);
                    ImageLoaderUtils.loadPeopleAvatarActivity(this, ImageLoaderUtils.addSpecToUrl(innerDetail.photoUrl, 180), avatar);
                } else {
                    textView.setText("");
                    ImageLoaderUtils.loadPeopleAvatarActivity(this, null, avatar);
                }
            }
        }
    }

    /**
     * Splits ids by the _ext suffix, runs the external and internal lookups on the user HTTP
     * scheduler, and pairs their first results with zip. Each lookup emits [Boolean success, List
     * details]. zip flattens the pair into [extOk, extList, innerOk, innerList] for the
     * main-thread consumer.
     */
    private void loadInviteeDetails(List<String> userIdList) {
        List<String> qtUserIds = new ArrayList<>();
        List<String> nmUserIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(userIdList)) {
            for (int idx = 0; idx < userIdList.size(); idx++) {
                String id = userIdList.get(idx);
                if (!TextUtils.isEmpty(id)) {
                    if (id.endsWith("_ext")) {
                        qtUserIds.add(id);
                        continue;
                    } else {
                        nmUserIds.add(id);
                    }
                }
            }
        }
        // The blocking lookup runs when subscribed, and subscribeOn moves it off the main thread,
        // so both queries run in parallel.
        Observable<Object[]> observable1 = Observable.create(new ObservableOnSubscribe<Object[]>() {
            @Override
            public void subscribe(ObservableEmitter<Object[]> emitter) throws Exception {
                emitter.onNext(queryExternalPersons(qtUserIds));
            }
        });
        Observable<Object[]> observable2 = Observable.create(new ObservableOnSubscribe<Object[]>() {
            @Override
            public void subscribe(ObservableEmitter<Object[]> emitter) throws Exception {
                emitter.onNext(queryInnerPersons(nmUserIds));
            }
        });
        inviteeDisposable = Observable.zip(
                observable1.subscribeOn(OCDSchedulers.getUserHttpScheduler()),
                observable2.subscribeOn(OCDSchedulers.getUserHttpScheduler()),
                new BiFunction<Object[], Object[], Object[]>() {
                    @Override
                    public Object[] apply(Object[] objects, Object[] objects2) throws Exception {
                        // The positions here must match the indexes 0 to 3 that the consumer
                        // reads.
                        return new Object[]{objects[0], objects[1], objects2[0], objects2[1]};
                    }
                }
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object[]>() {
            @Override
            public void accept(Object[] objects) throws Exception {
                Boolean qtResult = (Boolean) objects[0];
                Boolean nmResult = (Boolean) objects[2];

                // Both lookups must succeed; otherwise only a toast appears and the previous UI
                // stays as it was.
                if (qtResult && nmResult) {
                    List<PersonDetail> qtItems = AndroidUtils.castTo(objects[1]);
                    List<PersonDetail> nmItems = AndroidUtils.castTo(objects[3]);
                    // Internal entries are put after external ones, so if an id is in both lists,
                    // the internal entry wins.
                    Map<String, PersonDetail> map = new HashMap<>();

                    if (CollectionUtils.isNotEmpty(qtItems)) {
                        for (PersonDetail item : qtItems) {
                            if (null != item) {
                                map.put(item.id, item);
                            }
                        }
                    }
                    if (CollectionUtils.isNotEmpty(nmItems)) {
                        for (PersonDetail item : nmItems) {
                            if (null != item) {
                                map.put(item.id, item);
                            }
                        }
                    }
                    // The map is assigned before updateUI because updateUI reads from it.
                    personDetailMap = map;
                    updateUI();
                } else {
                    ToastUtils.showShortToastText(GroupInviteDetailActivity.this, "加载失败");
                }
            }
        });

    }

    /**
     * 查询外部人员
     *
     * @param userIdList 将要查询的人员id集合
     * @return [查询是否成功：Boolean, 结果：List<PersonDetail>]
     */
    private Object[] queryExternalPersons(@NonNull List<String> userIdList) {
        // Queries first, then sends ids the query did not return to fetchPersonsBatch. On success
        // it re-queries the full list so the result includes them; on failure it returns false
        // with the first results. An empty input skips the fetch and returns true.
        List<PersonDetail> details = XTPersonDataHelper.getInstance().queryPersonsByIds(userIdList, true, false);
        List<String> listOfLocal = new ArrayList<>();
        if (null != details) {
            for (PersonDetail item : details) {
                listOfLocal.add(item.id);
            }
        }
        // Gives the requested ids that are missing from the first result; for example, [a_ext,
        // b_ext] with a_ext found gives [b_ext].
        List<String> listOfRemote = (List<String>) CollectionUtils.subtract(userIdList, listOfLocal);
        boolean isOK = true;
        if (CollectionUtils.isNotEmpty(listOfRemote)) {
            if (!ActivityIntentTools.fetchPersonsBatch(listOfRemote, null)) {
                isOK = false;
            } else {
                details = XTPersonDataHelper.getInstance().queryPersonsByIds(userIdList, true, false);
            }
        }
        return new Object[]{isOK, details};
    }

    /**
     * 查询内部人员
     *
     * @param personIds 将要查询的人员id集合
     * @return [查询是否成功：Boolean, 结果：List<PersonDetail>]
     */
    private Object[] queryInnerPersons(List<String> personIds) {
        // Same steps as the external lookup, except that missing ids go to compensateInBatches and
        // the query uses a false flag.
        List<PersonDetail> details = XTPersonDataHelper.getInstance().queryPersonsByIds(personIds, false, false);
        List<String> listOfLocal = new ArrayList<>();
        if (null != details) {
            for (PersonDetail item : details) {
                listOfLocal.add(item.id);
            }
        }
        // The ids to fetch are the requested ones minus those the first query returned.
        List<String> listOfRemote = (List<String>) CollectionUtils.subtract(personIds, listOfLocal);
        boolean isOK = true;
        if (CollectionUtils.isNotEmpty(listOfRemote)) {
            if (!CompensateInnerPersonsUtil.compensateInBatches(listOfRemote, 0)) {
                isOK = false;
            } else {
                details = XTPersonDataHelper.getInstance().queryPersonsByIds(personIds, false, false);
            }
        }
        return new Object[]{isOK, details};
    }

    /**
     * The invitee, name and avatar click handlers all open the same profile flow; the view
     * argument is not used.
     */
    private void onInviteeClick(PersonDetail person, View view) {
        openUserInfo(person);
    }

    private void onNameClick(PersonDetail person, View view) {
        openUserInfo(person);
    }

    private void onAvatarClick(PersonDetail person, View view) {
        openUserInfo(person);
    }

    /**
     * checkSpaceUser decides the route. Only a non-space user gets the detail intent built here
     * and passed to openPersonDetailPage; for a space user this callback does nothing.
     */
    private void openUserInfo(PersonDetail person) {
        SpaceUserCheckerUtil.checkSpaceUser(GroupInviteDetailActivity.this, new ComUserIds(person),
                new SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack() {
                    @Override
                    public void onResult(boolean isSpaceUser, ComUserIds ids) {
                        if (!isSpaceUser) {
                            final Intent intent = new Intent();
                            intent.setClass(GroupInviteDetailActivity.this, XTUserInfoFragmentNewActivity.class);
                            intent.putExtra("extra_group_type", 2);
                            intent.putExtra("ParentActivityName", "GroupInviteDetailActivity");
                            intent.putExtra("isLinkSpaceGroup", true);
                            intent.putExtra("userId", person.wbUserId);
                            intent.putExtra("eid", person.eid);
                            intent.putExtra("isFromChat", false);
                            intent.putExtra("readOnly", false);
                            ActivityIntentTools.openPersonDetailPage(ids, null, GroupInviteDetailActivity.this, false, intent, -1);
                        }
                    }
                });

    }

    /**
     * Agreeing is sent at once with an empty remark.
     */
    public void onClickAgree(View v) {
        sendInviteDecision(true, "");
    }

    /**
     * Refusing sends nothing yet: it opens a reason screen, and its result reaches
     * onActivityResult. Passing zero animations turns off the transition.
     */
    public void onClickRefuse(View v) {
        Intent intent = InGroupCauseActivity.getStartIntent(this,
                FlutterMultiLangModel.getFormattedText("input_refuse_group_cause", null), "", "");
        startActivityForResult(intent, 1000);
        overridePendingTransition(0, 0);
    }

    /**
     * Sends decision code 1 for agree and 2 for refuse; on success the activity closes.
     */
    private void sendInviteDecision(boolean agree, String remark) {
        NetManager.getInstance().enqueue(new DetermineGroupInviteRequest(requestId,
                agree ? 1 : 2, remark, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String data) {
                finish();
            }

            @Override
            protected void onFail(NetworkException error) {
                // A dialog cannot be shown on a finishing or destroyed activity, so the failure is
                // dropped in that case.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                AlertDialog.Builder builder = new HookAlertDialog.Builder(GroupInviteDetailActivity.this);
                builder.setTitle(FlutterMultiLangModel.getFormattedText("tip", null));
                if (error instanceof ServerException) {
                    builder.setMessage(error.getErrorMessage());
                } else {
                    builder.setMessage(error.getErrorMessage());
                }
                builder.setPositiveButton(FlutterMultiLangModel.getFormattedText("ok", null), null);
                AlertDialog dialog = builder.create();
                // Dismissing the dialog reloads the invitation so the page matches its current
                // status on the server.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        init();
                    }
                });
                dialog.show();
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Any type other than "cancel" sends a refusal with the text extra as the remark. A
            // null data throws here and is caught, so nothing is sent.
            String type = data.getStringExtra("type");
            String reason = data.getStringExtra("text");
            if (!"cancel".equals(type)) {
                sendInviteDecision(false, reason);
            } else {
                YZJLog.debugDefault("input group refuse null");
            }
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing the lookup stops a late result from calling updateUI on a destroyed activity.
        if (inviteeDisposable != null) {
            inviteeDisposable.dispose();
        }
        super.onDestroy();
    }
}
