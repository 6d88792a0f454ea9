/*
 * Serves a JS-bridge request for one page of messages from the public account conversation named
 * by groupId. dispose checks the params and reads the page from the local database through
 * FetchPublicMsgManager. Only when page 0 comes back empty does it fetch the newest messages from
 * the server, and it then reads the same page from the database again. respondWithMessages sorts
 * the list newest first and turns each message into a JSON object whose title, url, picUrl and
 * content depend on the message subtype. It adds shared id and time fields to each object and
 * sends the objects under "msgs".
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsAppIdOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.msg.FetchPublicMsgManager;
import com.galvonex.im.chat.entity.ImageTextMsgAttach;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.msg.FetchMsgManager;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取公众号消息记录
 */
public class GetPublicMessagesOperation extends BaseJsAppIdOperation {

    public GetPublicMessagesOperation(Activity activity, Object... object) {
        super(activity, object);
    }

    /**
     * Sorts the list it is given in place. A null or empty list still produces a successful reply
     * with an empty "msgs" array. A message of none of the three handled subtypes still gets
     * groupId, msgType, msgId and sendTime, but no title, url, picUrl or content keys.
     */
    private void respondWithMessages(List<RecMessageItem> msgList) {
        if (msgList != null && msgList.size() > 0) {
            Collections.sort(msgList, new Comparator<RecMessageItem>() {
                @Override
                public int compare(RecMessageItem recMessageItem, RecMessageItem t1) {
                    // The arguments are compared in swapped order (t1 first), so the sort is
                    // descending and later sendTime values come first. compareTo is called on
                    // sendTime, so every element needs a non-null sendTime.
                    return t1.sendTime.compareTo(recMessageItem.sendTime);
                }
            });
        }

        try {
            JSONArray msgsArray = new JSONArray();
            TextMsgEntity textMsg = null;
            ImageTextMsgEntity imageTextMsg = null;
            ImageTextMsgAttach imageTextMsgAttach = null;
            TextLinkMsgEntity textLinkMsg = null;
            TextLinkMsgEntity.MsgAttach msgAttach = null;
            JSONObject msgObj = null;
            // This empty branch leaves msgsArray empty, and an empty array is still sent as a
            // success.
            if (msgList == null || msgList.size() <= 0) {
            } else {
                for (RecMessageItem msg : msgList) {
                    msgObj = new JSONObject();
                    if (msg instanceof TextMsgEntity) {
                        textMsg = (TextMsgEntity) msg;
                        MarkBlock markBlock = null;
                        if (textMsg.markBlocks != null && textMsg.markBlocks.size() > 0) {
                            // Only the first mark block supplies the picture. Its width gets a "w"
                            // prefix to form the size argument, so a width of 300 is passed as
                            // "w300".
                            markBlock = textMsg.markBlocks.get(0);
                            msgObj.put("picUrl", YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(markBlock.getData(), "w"+markBlock.getW()));
                        } else {
                            msgObj.put("picUrl", "");
                        }
                        // 内容截取到第一个标记块之前，无标记块时保持原内容
                        try {
                            // The catch also swallows a start index outside the content's range,
                            // which leaves the content unchanged. The assignment changes the
                            // message object itself, not only the JSON that is built from it.
                            msg.content = msg.content.substring(0, markBlock.getStart());
                        } catch (Exception e) {
                        }

                        msgObj.put("title", "");
                        msgObj.put("url", "");
                        msgObj.put("content", msg.content);
                    } else if (msg instanceof ImageTextMsgEntity) {
                        imageTextMsg = (ImageTextMsgEntity) msg;
                        // Only the first attachment is used for an image-text message.
                        imageTextMsgAttach = imageTextMsg.attaches.get(0);
                        msgObj.put("title", imageTextMsgAttach.title);
                        msgObj.put("url", imageTextMsgAttach.url);
                        msgObj.put("picUrl", imageTextMsgAttach.picUrl);
                        msgObj.put("content", imageTextMsgAttach.text);
                    } else if (msg instanceof TextLinkMsgEntity) {
                        textLinkMsg = (TextLinkMsgEntity) msg;
                        msgAttach = textLinkMsg.msgAttaches.get(0);
                        // For a text-link message, the message's own content becomes the title and
                        // the first attachment's value becomes the url.
                        msgObj.put("title", msg.content);
                        msgObj.put("url", msgAttach.value);
                        msgObj.put("picUrl", "");
                        msgObj.put("content", "");
                    }
                    msgObj.put("groupId", msg.groupId);
                    msgObj.put("msgType", msg.msgType);
                    msgObj.put("msgId", msg.msgId);
                    msgObj.put("sendTime", msg.sendTime);
                    msgsArray.put(msgObj);
                }
            }
            JSONObject resultObj = new JSONObject();
            resultObj.put("msgs", msgsArray);
            mResp.setSuccess(true);
            mResp.setData(resultObj);
            mResp.sendResult();
        } catch (JSONException e) {
            mResp.setSuccess(false);
            mResp.setErrorMessage(e.getMessage());
            mResp.sendResult();
        }
    }

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        resp.setFinished(true);
        // 请求参数说明：groupId -->公众号groupId; pageNo-->分页页码;pageSize-->页面大小;
        final JSONObject params = req.getParams();
        if (params == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            resp.sendResult();
            return;
        }

        // pageNo defaults to 0 and pageSize to 20. A missing groupId comes back from optString as
        // an empty string and is rejected below.
        final String groupId = params.optString("groupId");
        final int pageNo = params.optInt("pageNo", 0);
        final int pageSize = params.optInt("pageSize", 20);
        if (TextUtils.isEmpty(groupId)) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            resp.sendResult();
            return;

        }
        List<RecMessageItem> list = FetchPublicMsgManager.getInstance().loadMsgFromDB(groupId, pageNo, pageSize);

        // Only the first page can trigger a server fetch. An empty later page, or a null one, goes
        // straight to respondWithMessages and is returned as an empty list.
        if (pageNo == 0 && (list == null || list.size() == 0)) {
            //本地没有可用缓存，去取一首次
            FetchPublicMsgManager.getInstance().fetchMsgsFromServer(groupId, "", "new", 101, new FetchMsgManager.IFetchCallBack() {
                @Override
                public void onMsgsLoaded(@NonNull @NotNull List<RecMessageItem> messages, String pageFlag, int bizType, boolean isLocal, int order) {
                    List<RecMessageItem> msgList;
                    try {
                        // The messages passed to this callback are not used directly. The page is
                        // read again from the database with the original pageNo and pageSize, so
                        // the reply has the same shape as a cached read.
                        msgList = FetchPublicMsgManager.getInstance().loadMsgFromDB(groupId, pageNo, pageSize);
                    } catch (RuntimeException e) {
                        resp.setSuccess(false);
                        resp.setErrorMessage(e.getMessage());
                        resp.sendResult();
                        return;
                    }
                    respondWithMessages(msgList);
                }

                @Override
                public void onError4(int errorCode, String errorMsg, int bizType) {
                    // A server error is passed to the page with the server's error message.
                    resp.setSuccess(false);
                    resp.setErrorMessage(errorMsg);
                    resp.sendResult();
                }
            });
        } else {
            //直接返回结果
            respondWithMessages(list);
        }

    }
}
