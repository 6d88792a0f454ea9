/*
 * Drives a customer search screen. searchCustomer asks the server for customers matching a name,
 * ten per page, and collects them in searchResults while setting the view's loading footer, empty
 * state and history panel. saveSearchHistory, loadSearchHistory and clearHistory keep type "1"
 * search keys in a local store, mostly on background tasks. applyFollow requests a follow on a
 * listed customer and updates that row's status; when the follow is not yet granted,
 * sendApprovalMessage sends a card message to the approver and opens a chat with them. attachView
 * must run before any other method, because it sets view and creates historyDaoHelper.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.event.CrmReloadDataEvent;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.SendRequest;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.ocrm.im.R;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.domain.CRMApplyFollow;
import com.galvonex.domain.CRMContactBean;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ApplyFollowRequest;
import com.galvonex.request.GetCustomerByNameRequest;
import com.galvonex.search.dao.SearchHistoryDaoHelper;
import com.galvonex.search.entity.SearchHistory;
import com.galvonex.ui.contract.ICrmCustomerSearch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CrmCustomerSearchPresenter implements ICrmCustomerSearch.ICrmCustomerSearchPresenter {
    /**
     * Holds every page loaded for the current key. A first page replaces it and later pages are
     * appended, and applyFollow edits rows in place by their list position.
     */
    private List<CRMContactBean> searchResults = new ArrayList<>();
    private SearchHistoryDaoHelper historyDaoHelper;
    /**
     * Stays null until loadSearchHistory's background task fills it, so clearHistory clears it
     * only when it was loaded.
     */
    private List<SearchHistory> historyList;
    Context context;
    ICrmCustomerSearch.ICrmCustomerSearchView view;

    public CrmCustomerSearchPresenter(Context context) {
        this.context = context;
    }

    /**
     * 根据key搜索客户
     */
    @Override
    public void searchCustomer(final String key, final int page, final boolean loadMore) {
        // Cancels the previous search so an older, slower reply cannot overwrite newer results;
        // requestTaskId holds the id returned by the last enqueue, or "-1" before the first one.
        NetManager.getInstance().cancelRequest(requestTaskId);
        // A blank key sends no request and puts the screen back into history mode.
        if (StringUtils.isBlank(key)) {
            view.showLoadingMoreView(LoadingFooter.State.Idle);
            view.isShowHistoryView(true);
            view.isShowSearchEmpty(false);
            return;
        }
        view.showLoadingMoreView(LoadingFooter.State.Loading);
        GetCustomerByNameRequest request = new GetCustomerByNameRequest(new Response.Listener<List<CRMContactBean>>() {

            @Override
            protected void onSuccess(List<CRMContactBean> bean) {
                view.showLoadingMoreView(LoadingFooter.State.Idle);
                // A null body leaves the accumulated list as it is, but the empty-state check
                // below still runs.
                if (bean != null) {
                    if (loadMore) {
                        searchResults.addAll(bean);
                        // Ten is the page size sent in setParams, so a load-more page with fewer
                        // rows (for example 7) means nothing is left; the check runs only for
                        // load-more, so a short first page never sets TheEnd.
                        if (bean.size() != 10) {
                            view.showLoadingMoreView(LoadingFooter.State.TheEnd);
                        }
                    } else {
                        searchResults.clear();
                        searchResults.addAll(bean);
                    }
                    view.refreshSearchListView(searchResults);
                }
                // Emptiness is judged on the accumulated list, so an empty second page still shows
                // the rows from page one.
                if (searchResults.isEmpty()) {
                    view.isShowSearchEmpty(true);
                } else {
                    view.isShowSearchEmpty(false);
                }
            }

            @Override
            protected void onFail(NetworkException failException) {
                // A failure shows the empty state even when earlier pages are already on screen.
                view.showLoadingMoreView(LoadingFooter.State.Idle);
                view.isShowSearchEmpty(true);
                ToastUtils.showShortToastText(context, failException.getErrorMessage());
            }
        });
        // Sends the current user's eid, the page number, the page size 10 (matched by the check
        // above) and the key.
        request.setParams(Me.get().open_eid, page, 10, key);
        // Keeps the id so the next searchCustomer call can cancel this request.
        requestTaskId = NetManager.getInstance().enqueue(request);
    }

    /**
     * 清除搜索历史
     */
    @Override
    public void clearHistory() {
        // Deletes the stored history on the calling thread; type "1" is the same tag used for
        // saving and loading.
        historyDaoHelper.deleteByType("1");
        if (historyList != null) {
            historyList.clear();
            view.refreshHistoryView(historyList);
        }
    }

    /**
     * 保存搜索历史
     */
    @Override
    public void saveSearchHistory(final String key) {
        // Empty keys are not stored, and the save runs as a background task whose outcome is
        // ignored.
        if (TextUtils.isEmpty(key)) return;
        TaskManager.runTask(key, new TaskManager.TaskRunnable<String>() {
            @Override
            public void run(String param) throws AbsException {
                historyDaoHelper.saveHistory(param, "1");
            }

            @Override
            public void onSuccess(String v) {

            }

            @Override
            public void onFail(String param, AbsException error) {

            }
        });
    }

    /**
     * 从历史搜索中获取搜索关键字
     */
    @Override
    public void loadSearchHistory() {
        // The key list is kept in the historyList field, which the background run method fills and
        // onSuccess then reads.
        TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
            @Override
            public void run(String param) throws AbsException {
                // Loads at most 20 entries of type "1". The field is written here on the
                // background thread and read in onSuccess.
                historyList = historyDaoHelper.queryHistories(20, "1");
            }

            @Override
            public void onSuccess(String result) {
                // context is cast to Activity, so the presenter must be built with one; the view
                // is skipped once that activity is finishing.
                if (ActivityUtils.isActivityFinishing((Activity) context)) return;
                // With no history, the panel is hidden and the result list is emptied so the
                // screen shows nothing stale.
                if (historyList == null || historyList.isEmpty()) {
                    view.isShowHistoryView(false);
                    searchResults.clear();
                    view.refreshSearchListView(searchResults);
                } else {
                    view.isShowHistoryView(true);
                    view.refreshHistoryView(historyList);
                }
            }

            @Override
            public void onFail(String param, AbsException error) {
                if (ActivityUtils.isActivityFinishing((Activity) context)) return;
                view.isShowHistoryView(false);
            }
        });
    }

    /**
     * Starts at "-1" so the first cancelRequest call has an id to pass.
     */
    private String requestTaskId = "-1";
    /**
     * Set by sendApprovalMessage and read later in its send callback, so a second call before the
     * first reply would change which person the chat opens for.
     */
    private PersonDetail approvalPerson = null;
    private String approvalPId;

    @Override
    public void applyFollow(final CRMContactBean contactBean, final int position) {
        // A missing customer or blank id sends nothing.
        if (contactBean == null || StringUtils.isBlank(contactBean.id)) {
            return;
        }
        ApplyFollowRequest request = new ApplyFollowRequest(new Response.Listener<CRMApplyFollow>() {
            @Override
            protected void onSuccess(CRMApplyFollow o) {
                if (o != null) {
                    // Already followed: the row gets status 1 and a CrmReloadDataEvent tells other
                    // screens to reload; otherwise the row gets status 3 and an approval message
                    // is sent.
                    if (o.isHasFollowed()) {
                        // The list may have changed since the tap, for example after a new search,
                        // so the row is updated only if the position is still in range and still
                        // holds the same customer id.
                        if (searchResults != null && searchResults.size() > position
                                && contactBean.id.equals(searchResults.get(position).id)) {
                            searchResults.get(position).status = 1;
                            view.refreshSearchListView(searchResults);
                        }
                        BusProvider.post(new CrmReloadDataEvent());
                    } else {
                        if (searchResults != null && searchResults.size() > position
                                && contactBean.id.equals(searchResults.get(position).id)) {
                            searchResults.get(position).status = 3;
                            view.refreshSearchListView(searchResults);
                        }
                        sendApprovalMessage(o);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(context, e.getErrorMessage());
            }
        });
        // Sends the user's eid and oId with the customer id.
        request.setParams(Me.get().open_eid, Me.get().oId, contactBean.id);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void attachView(ICrmCustomerSearch.ICrmCustomerSearchView view) {
        this.view = view;
        historyDaoHelper = new SearchHistoryDaoHelper();
    }

    /**
     * Finds the approver first. With a blank approval person id, the person is looked up by the
     * approval oid, and a miss shows a toast and stops. Otherwise the person is looked up by id
     * and may be null, in which case the chat opens with only the user id.
     */
    public void sendApprovalMessage(CRMApplyFollow applyFollow) {
        if (applyFollow == null || applyFollow.getApplyMsgInfo() == null) {
            return;
        }
        String appNetworkId = applyFollow.getApprovalOid();
        approvalPId = applyFollow.getApprovalPId();
        if (StringUtils.isBlank(approvalPId)) {
            //获取审批人
            approvalPerson = XTPersonDataHelper.getInstance().getPersonByOid(appNetworkId);
            if (approvalPerson == null) {
                ToastUtils.showShortToastText(context, context.getString(R.string.contact_crm_customer_approval_error));
                return;
            } else {
                approvalPId = approvalPerson.id;
            }
        } else {
            approvalPerson = XTPersonDataHelper.getInstance().findByIdOrExt(approvalPId);
        }
        Bitmap bitmap;
        // The link joins the app id and URL parameter from the server reply as they are, with no
        // encoding.
        String wepPageUrl = "gardavex://lightapp?appid=" + applyFollow.getApplyMsgInfo().getAppId() + "&urlparam=" + applyFollow.getApplyMsgInfo().getUrlParam();
        final SendResponse sendResponse = new SendResponse();
        SendRequest request = new SendRequest();
        final SendMessageItem messageItem = new SendMessageItem();
        // Builds the card payload for message type 7: title, app name, thumbnail, link, content
        // and logo URL. The message item carries the same content and is addressed to the
        // approver.
        JSONObject param = new JSONObject();
        try {
            param.put("title", applyFollow.getApplyMsgInfo().getTitle());
            param.put("appId", "");
            param.put("appName", AndroidUtils.getStringRes(R.string.contact_crm_customer_crm));
            param.put("unreadMonitor", 1);
            // The thumbnail is a bundled drawable compressed to JPEG at quality 100 and
            // Base64-encoded; a blank result is sent as an empty string.
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.item_client_square);
            String bitmapStr = Base64.encodeToString(compressBitmapToJpeg(bitmap));
            param.put("thumbData", StringUtils.isBlank(bitmapStr) ? "" : bitmapStr);
            param.put("webpageUrl", wepPageUrl);
            param.put("content", applyFollow.getApplyMsgInfo().getContent());
            param.put("thumbUrl", applyFollow.getApplyMsgInfo().getLogoUrl());
            messageItem.msgType = 7;
            messageItem.content = applyFollow.getApplyMsgInfo().getContent();
            messageItem.groupId = "";
            messageItem.toUserId = approvalPId;
            messageItem.param = param.toString();

        } catch (JSONException e) {
        }
        request.setMessageItem(messageItem);
        // On success, opens a chat with the approver and finishes the search activity; on failure,
        // only a toast is shown.
        NetInterface.sendRequest((Activity) context,
                request, sendResponse, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {

                    @Override
                    public void callback(com.dornemex.eas.eclite.support.net.Response arg0) {
                        if (arg0.isOk()) {
                            openChatActivity(approvalPerson, approvalPId);
                            ((Activity) context).finish();
                        } else {
                            AndroidUtils.showToast(AndroidUtils.getStringRes(R.string.contact_share_fail));
                        }
                    }
                });
        sendResponse.setSendMessageItem(messageItem);
    }

    /**
     * Returns null when the bitmap is null or an IOException is thrown. Reading the bytes after
     * close works because closing a ByteArrayOutputStream has no effect on its buffer.
     */
    private byte[] compressBitmapToJpeg(Bitmap bitmap) {
        byte[] in = null;
        ByteArrayOutputStream out = null;
        try {
            if (bitmap != null) {
                out = new ByteArrayOutputStream();

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                out.flush();
                out.close();

                in = out.toByteArray();
            }
        } catch (IOException e) {
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return in;
    }

    /**
     * Person extras are added only when the approver was resolved, but userId is always added so
     * the chat still knows who to talk to.
     */
    private void openChatActivity(PersonDetail detail, String userId) {
        Intent intent = new Intent();
        if (detail != null) {
            intent.putExtra("header", detail);
            intent.putExtra("title", detail.name);
            intent.putExtra("defaultPhone", detail.defaultPhone);
            intent.putExtra("comUserIds", new ComUserIds(detail.id, detail.getOpenId(), detail.eid));
        }
        intent.putExtra("userId", userId);
        intent.setClass(context, ChatActivity.class);
        context.startActivity(intent);
    }

}
