/*
 * Holds the contact list state for four tabs and exposes the list of whichever tab is current.
 * Listener classes in this package reach the callback and the current tab through static
 * accessors. Those listeners update the current tab's page, list and state, and then notify the
 * callback. shareApplyMessage builds a rich link message for a CRM application, with a JPEG
 * thumbnail, and sends it to the approver. On success it opens a chat with the approver and
 * finishes the activity. The stored context must be an Activity for that path.
 */
package com.galvonex.ui.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.message.SendRequest;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.ocrm.im.R;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.domain.CRMApplyFollow;
import com.galvonex.domain.CRMContactBean;
import com.galvonex.im.chat.ui.ChatActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CRMContactModel
{
    /**
     * Holds the four tab objects in order 0 to 3.
     */
    private List<CRMContactBiz> mBizList;

    private CRMContactBiz mBizTab0;

    private CRMContactBiz mBizTab1;

    private CRMContactBiz mBizTab2;

    private CRMContactBiz mBizTab3;

    /**
     * This is the tab whose page, list and state the listeners update, and whose list
     * getContactBeans returns. It starts as tab 0.
     */
    private CRMContactBiz mCurrentBiz;

    private Context context;

    private Callback callback;

    /**
     * The page length. CRMContactModel$1 treats any result shorter than 20 as the last page.
     */
    private final int pageSize = 20;

    private String mCursor = "-1";

    public CRMContactModel(Context context) {
        this.context = context;
        mCurrentBiz = null;
        mBizTab0 = new CRMContactBiz(0);
        mBizTab1 = new CRMContactBiz(1);
        mBizTab2 = new CRMContactBiz(2);
        mBizTab3 = new CRMContactBiz(3);
        mBizList = new ArrayList<>();
        mBizList.add(mBizTab0);
        mBizList.add(mBizTab1);
        mBizList.add(mBizTab2);
        mBizList.add(mBizTab3);

        mCurrentBiz = mBizTab0;
    }


    /**
     * Compresses a bitmap to JPEG at quality 100. A null bitmap returns null. If the write throws
     * IOException before toByteArray runs, null is returned.
     */
    private byte[] bitmapToJpegBytes(Bitmap bitmap)
    {
        byte[] data = null;
        ByteArrayOutputStream baos = null;
        if (bitmap != null)
        {
            try
            {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                data= baos.toByteArray();

            }
            catch (IOException e)
            {
            }
            finally
            {
                // The stream is closed again here whether or not the try block already closed it.
                // Errors from this close are swallowed.
                if (baos != null)
                {
                    try
                    {
                        baos.flush();
                        baos.close();
                        baos = null;
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        }


        return data;
    }

    /**
     * Launches ChatActivity from the stored context with the person's id, the person object, name
     * and default phone. It also passes a ComUserIds made from the id, open id and eid.
     */
    private void openChat(PersonDetail person) {
        Intent intent = new Intent();
        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);
        intent.putExtra("title", person.name);
        intent.putExtra("defaultPhone", person.defaultPhone);
        ComUserIds comUserIds = new ComUserIds(person.id, person.getOpenId(), person.eid);

        intent.putExtra("comUserIds", comUserIds);
        intent.setClass(context, ChatActivity.class);
        context.startActivity(intent);
    }

    public void shareApplyMessage(CRMApplyFollow crmApplyFollow) {
        // Nothing happens unless both the result and its application message info are present.
        if (crmApplyFollow != null && crmApplyFollow.getApplyMsgInfo() != null) {
            String approvalOid = crmApplyFollow.getApprovalOid();
            // The approver is looked up in the local person store by id. If no match is found, an
            // error goes to the callback and nothing is sent.
            final PersonDetail person = XTPersonDataHelper.getInstance().findByIdOrExt(approvalOid);
            if (person == null) {
                callback.showError(AndroidUtils.getStringRes(R.string.contact_crm_customer_approval_error));
                return;
            }

            String appid = crmApplyFollow.getApplyMsgInfo().getAppId();
            String urlParam = crmApplyFollow.getApplyMsgInfo().getUrlParam();
            // appid and urlParam are concatenated into the link as they are, without encoding.
            String url = "gardavex://lightapp?appid=" + appid + "&urlparam=" + urlParam;

            SendResponse response = new SendResponse();
            SendRequest sendRequest = new SendRequest();
            SendMessageItem sendMessageItem = new SendMessageItem();

            JSONObject json = new JSONObject();
            try {
                json.put("title", crmApplyFollow.getApplyMsgInfo().getTitle());
                json.put("appId", "");
                json.put("appName", AndroidUtils.getStringRes(R.string.contact_crm_customer_crm));
                //未读消息推送
                json.put("unreadMonitor", 1);
                // The thumbnail comes from a bundled drawable, compressed to JPEG and Base64
                // encoded. A blank encoding is replaced with the empty string.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.item_client_square);
                byte[] b = bitmapToJpegBytes(bitmap);
                String imgBase64 = Base64.encodeToString(b);

                if (StringUtils.isBlank(imgBase64)) {
                    imgBase64 = "";
                }

                json.put("thumbData", imgBase64);
                json.put("webpageUrl", url);
                json.put("content", crmApplyFollow.getApplyMsgInfo().getContent());
                json.put("thumbUrl", crmApplyFollow.getApplyMsgInfo().getLogoUrl());

                // The item is addressed to the approver's id with no group, and the JSON string is
                // its param.
                sendMessageItem.msgType = 7;
                sendMessageItem.content = crmApplyFollow.getApplyMsgInfo().getContent();
                sendMessageItem.groupId = "";
                sendMessageItem.toUserId = person.id;
                sendMessageItem.param = json.toString();

            } catch (JSONException e) {
            }
            // If a JSONException occurs above, the item is sent with whatever fields were set
            // before the exception.
            sendRequest.setMessageItem(sendMessageItem);
            // This call needs context to be an Activity. On an ok response the approver's chat
            // opens and the current activity finishes; otherwise a share-failure toast is shown.
            NetInterface.sendRequest((Activity)context, sendRequest, response, new AsynCallback<Response>() {
                @Override
                public void callback(Response output) {
                    if (output.isOk()) {
                        openChat(person);
                        ((Activity)context).finish();
                    } else {
                        AndroidUtils.showToast(AndroidUtils.getStringRes(R.string.contact_share_fail));
                    }
                }
            });
            response.setSendMessageItem(sendMessageItem);
        }
    }

    /**
     * This package-level accessor lets the listener classes call back without a public getter.
     */
    static Callback getCallback(CRMContactModel model) {
        return model.callback;
    }

    /**
     * The listeners use this to update the tab that is current when the response arrives.
     */
    static CRMContactBiz getCurrentBiz(CRMContactModel model) {
        return model.mCurrentBiz;
    }

    public interface Callback
    {
        void onDataChanged();

        /**
         * isEnd tells the view whether more pages may follow. Failures always pass true.
         */
        void onLoadComplete(boolean success, boolean isRefresh, boolean isEnd);

        void setLoadMoreEnabled(boolean enabled);

        void showError(String msg);
    }

    /**
     * Returns the current tab's live list, not a copy. CRMContactModel$2 indexes into it by
     * position and changes entries in place.
     */
    public List<CRMContactBean> getContactBeans() {
        return mCurrentBiz.contactBeans;
    }
}
