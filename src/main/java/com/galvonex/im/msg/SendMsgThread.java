/*
 * Runs a single background thread that sends chat messages to the server in the order they were
 * queued. enqueueItem can notify SendMsgManager before the send, rewrites mark blocks in param and
 * replyParam, and adds the item to an unbounded queue. The run loop takes each item and sends a
 * copy with local-only keys stripped from param through IMClient. It reports the result to
 * SendMsgManager.notifyAfterSend. The thread is created and started on the first getInstance call.
 */
package com.galvonex.im.msg;

import android.text.TextUtils;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.result.SendResult;
import com.galvonex.utils.CoreMarkBlockHelper;
import com.galvonex.utils.MarkBlock;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgThread extends Thread {
    /**
     * Read at the top of every loop pass in run; the loop keeps taking items while it is true.
     */
    private AtomicBoolean running = new AtomicBoolean(true);
    /**
     * No capacity is given, so the queue is bounded only by Integer.MAX_VALUE and add does not
     * fail for lack of room in practice.
     */
    private BlockingQueue<SendMessageItem> queue = new LinkedBlockingQueue<>();

    /**
     * Starting here means the first getInstance call both creates and starts the thread, and no
     * caller has to call start.
     */
    private SendMsgThread() {
        start();
    }

    /**
     * Holder idiom: the JVM initialises InstanceHolder, and so builds INSTANCE, lazily and once,
     * the first time getInstance touches it, with no explicit locking.
     */
    private static class InstanceHolder {
        private static final SendMsgThread INSTANCE = new SendMsgThread();

        static SendMsgThread getInstance() {
            return INSTANCE;
        }
    }

    public static SendMsgThread getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Builds the copy that goes to the server and leaves the queued item's own param untouched.
     * Example: {"oriPath":"/a.jpg","width":10,"name":"x"} becomes {"name":"x"}. If param is not
     * valid JSON, the copy keeps the original string.
     */
    private SendMessageItem copyWithoutTransientParams(SendMessageItem item) {
        final SendMessageItem clone = SendMessageItem.copy(item);

        String param = item.param;
        if (!TextUtils.isEmpty(param)) {
            try {
                final JSONObject paramJO = new JSONObject(param);
                final String oriPathKey = "oriPath";
                final String SEND_ORIGIN_IMG_KEY = "sendOriginImg";
                if (paramJO.has(oriPathKey)) {
                    paramJO.remove(oriPathKey);
                }
                if (paramJO.has(SEND_ORIGIN_IMG_KEY)) {
                    paramJO.remove(SEND_ORIGIN_IMG_KEY);
                }
                // msgType inside param is kept only for items whose own msgType is 14 and is
                // removed for every other type.
                if (item.msgType != 14 && paramJO.has("msgType")) {
                    paramJO.remove("msgType");
                }
                if (paramJO.has("width")) {
                    paramJO.remove("width");
                }
                if (paramJO.has("height")) {
                    paramJO.remove("height");
                }

                param = paramJO.toString();
            } catch (JSONException e) {

            }

        }
        clone.param = param;
        return clone;
    }

    private void sendToServer(SendMessageItem messageItem) {
        final SendMessageItem buildItem = copyWithoutTransientParams(messageItem);

        // Runs when IMClient reports the outcome, so the before and after notifications to
        // SendMsgManager bracket each message.
        IMCallBack callBack = new IMCallBack<SendResult>() {
            @Override
            public void onCallBack(final SendResult result) {
                SendMsgManager.getInstance().notifyAfterSend(result);
            }
        };

        IMClient.getInstance().sendMessage(buildItem, callBack);
    }

    public boolean enqueue(SendMessageItem item) {
        return enqueueItem(item, true);
    }

    /**
     * UploadFileThread.uploadVideo passes false because its item was already announced through
     * UploadFileThread.enqueue, so listeners are not told twice.
     */
    public boolean enqueueItem(SendMessageItem item, boolean isNeedNotify) {
        if (queue == null) {
            return false;
        }

        if (isNeedNotify) {
            SendMsgManager.getInstance().notifyBeforeSend(item);
        }
        // These rewrites change the caller's item in place, before it is queued and before the
        // server copy is made in sendToServer.
        item.param = resolveMarkBlocks(item.param);
        item.replyParam = resolveMarkBlocks(item.replyParam);
        return queue.add(item);
    }

    public void clearQueue() {
        if (queue != null) {
            queue.clear();
        }
    }

    /**
     * 将 desc 中石墨来源的 MarkBlock 标记为 shimo_old
     */
    public String resolveMarkBlocks(String param) {
        // The input is returned unchanged when it is blank, has no desc key, yields no blocks, or
        // throws anywhere during parsing.
        if (StringUtils.isBlank(param)) return param;
        try {
            JSONObject paramJO = new JSONObject(param);
            if (!paramJO.has("desc")) return param;
            List<MarkBlock> list = CoreMarkBlockHelper.parseMarkBlocks(paramJO.optJSONArray("desc"));
            if (list == null || list.isEmpty()) return param;
            for (MarkBlock mb : list) {
                if (mb.isShimoOrigin()) mb.setSource("shimo_old");
            }
            // The whole desc array is re-serialised from the parsed blocks, including those whose
            // source was not changed.
            paramJO.put("desc", MarkBlockHelper.blocksToJsonArray(list));
            return paramJO.toString();
        } catch (Exception e) {

        }
        return param;
    }

    @Override
    public void run() {
        super.run();
        while (running.get()) {
            try {
                // take blocks until an item is available. An interrupt only ends the current wait,
                // and the loop waits again while running stays true.
                SendMessageItem messageItem = queue.take();
                sendToServer(messageItem);
            } catch (InterruptedException e) {
            }
        }
    }
}
