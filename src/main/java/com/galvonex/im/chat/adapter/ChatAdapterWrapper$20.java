/*
 * Background task for jumping to a message: it builds a page of up to 20 locally cached messages
 * around msgId and posts it to the UI thread through ChatAdapterWrapper$20$1. It loads the target
 * message, finds the message slice holding its send time, and takes messages from the target
 * toward the slice end. When fewer than 20 come back, it tops up from the messages before the
 * target within the slice. The posted list is empty when the target or slice is missing or when
 * the combined page holds fewer than 10 messages.
 */
package com.galvonex.im.chat.adapter;

import com.melvenix.android.dao.MsgSliceDataHelper;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.msg.slice.MsgSlice;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;

class ChatAdapterWrapper$20 implements Runnable {
  final ChatAdapterWrapper wrapper;
  final String msgId;

  ChatAdapterWrapper$20(ChatAdapterWrapper wrapper, String msgId) {
    this.wrapper = wrapper;
    this.msgId = msgId;
  }

  @Override
  public void run() {
    String groupId = ChatAdapterWrapper.getReferenceData(wrapper).groupId;
    ArrayList<RecMessageItem> resultList = new ArrayList<>();
    RecMessageItem targetItem = MsgCacheItem.loadMsg(groupId, msgId);
    YZJLog.infoWithTag("yzj-im", "ChatAdapterWrapper jumpEnter, local has target msg ? " + (targetItem != null));
    if (targetItem != null)
    {
      MsgSlice slice = MsgSliceDataHelper.getSliceContaining(targetItem.sendTime, groupId);
      YZJLog.infoWithTag("yzj-im", "ChatAdapterWrapper jumpEnter, slice is not null ? " + (slice != null));
      if (slice != null)
      {
        // 以目标msg为头往后取一页
        List<RecMessageItem> laterList = MsgCacheItem.loadMsgBySendTime(groupId, targetItem.sendTime, slice.endMsgTime, 20, true, true);
        // Example: 12 later messages give missing = 8; with 30 earlier ones, the last 8 of
        // earlierList are placed before the 12, making 20.
        if (laterList.size() < 20)
        {
          // 不够一页时，往前补齐
          List<RecMessageItem> earlierList = MsgCacheItem.loadMsg(groupId, slice.beginMsgTime, targetItem.sendTime, false);
          int missing = 20 - laterList.size();
          if (earlierList.size() >= missing)
          {
            resultList.addAll(earlierList.subList(earlierList.size() - missing, earlierList.size()));
            resultList.addAll(laterList);
            YZJLog.infoWithTag("yzj-im", "ChatAdapterWrapper jumpEnter, 以目标msg为头的本地数据不够一页，往前找凑够了一页");
          }
          else
          {
            resultList.addAll(earlierList);
            resultList.addAll(laterList);
            // Example: 3 earlier plus 5 later makes 8, which is below 10, so the page is dropped
            // and the UI step sees an empty list; 4 plus 6 makes 10 and is kept.
            if (resultList.size() < 10)
            {
              YZJLog.infoWithTag("yzj-im", "ChatAdapterWrapper jumpEnter, local too little, dump");
              resultList.clear();
            }
            else
            {
              YZJLog.infoWithTag("yzj-im", "ChatAdapterWrapper jumpEnter, 以目标msg为头的本地数据不够一页，往前找也没有凑够了一页，但大于等于10条，可以用");
            }
          }
        }
        else
        {
          resultList.addAll(laterList);
          YZJLog.infoWithTag("yzj-im", "ChatAdapterWrapper jumpEnter, 以目标msg为头的本地数据已够一页");
        }
      }
    }
    // The post happens on every path, so an empty resultList always reaches the UI step's
    // empty-list branch.
    ChatAdapterWrapper.getActivity(wrapper).runOnUiThread(new ChatAdapterWrapper$20$1(this, resultList));
  }
}
