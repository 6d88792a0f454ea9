/*
 * Shows a merged-forward message as a title plus a plain-text preview of its markdown content.
 * Taps on the item go to the merge callback and long presses go to an optional listener. Both
 * constructors end in initViews, which stores the callback and activity and looks up the three
 * views; the four-argument one also stores the long-click listener. bind delegates to bindEntity
 * with the frame holder's bubble, which styles the item background when present.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.view.EllipsizedMultilineTextView;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.MsgBubble;
import com.galvonex.im.chat.adapter.MsgBubbleConfig;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.listener.MergeMsgListener;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.markdownmgr.utils.RichMarkdownShowController;

/**
 * 聊天消息 合并转发
 *
 */
public class MergeMsgHolder extends ContentHolder {
    /**
     * 主题
     */
    public TextView titleView;

    /**
     * 内容
     */
    public EllipsizedMultilineTextView contentView;

    /**
     * 根视图
     */
    public View mergeItemView;

    public Activity activity;

    private MergeMsgListener.MergeMsgCallBack callback;

    private View.OnLongClickListener longClickListener;

    public MergeMsgHolder(Activity mActivity, View itemView, MergeMsgListener.MergeMsgCallBack callBack) {
        super(itemView);
        initViews(mActivity, itemView, callBack);
    }

    public MergeMsgHolder(Activity mActivity, View itemView, MergeMsgListener.MergeMsgCallBack callBack, View.OnLongClickListener longClickListener) {
        super(itemView);
        this.longClickListener = longClickListener;
        initViews(mActivity, itemView, callBack);
    }

    /**
     * 初始化控件
     */
    private void initViews(Activity mActivity, View itemView, MergeMsgListener.MergeMsgCallBack callBack) {
        this.callback = callBack;
        this.activity = mActivity;
        contentView = itemView.findViewById(R.id.mergeMsgContent);
        titleView = itemView.findViewById(R.id.mergeMsgTitle);
        mergeItemView = itemView.findViewById(R.id.fag_chatting_msg_item_mergemsg);
    }


    public void bind(MergeMsgEntitiy entitiy, MsgBubbleConfig config) {
        bindEntity(entitiy, config, getFrameHolder());
    }

    /**
     * 绑定合并转发消息的数据
     *
     * @param entitiy 消息model 扩展的对象
     */
    public void bindEntity(final MergeMsgEntitiy entitiy, MsgBubbleConfig config, MsgBubble msgBubble) {
        // A null entity returns before any view is touched, so the previous binding's text and
        // listeners stay in place.
        if (entitiy == null) {
            return;
        }
        // An empty title or content skips setText, so a recycled holder keeps the earlier text for
        // that field.
        if (!TextUtils.isEmpty(entitiy.title)) {
            titleView.setText(entitiy.title);
        }

        if (!TextUtils.isEmpty(entitiy.mergeContent)) {
            //解析markdown
            if (entitiy.mergeContent.endsWith("\n")) {
                entitiy.mergeContent = entitiy.mergeContent.substring(0, entitiy.mergeContent.length() - 1);
            }
            String s = RichMarkdownShowController.markdownToPlainText(entitiy.mergeContent);
            contentView.setText(s);
        }

        // The entity is kept as the view's tag and read back at click time, so the callback always
        // receives the entity from the latest bind.
        mergeItemView.setTag(entitiy);
        mergeItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    MergeMsgEntitiy tag = (MergeMsgEntitiy) (v.getTag());
                    callback.onMergeMsgClick(tag);
                }
            }
        });

        mergeItemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                YZJLog.debug("im-test","merge long click 1");
                if (longClickListener != null)
                    longClickListener.onLongClick(mergeItemView);
                // Returning true consumes the long press, so no click follows it, even when no
                // long-click listener is set.
                return true;
            }
        });

        if (msgBubble != null) {
            // Without a bubble, the item keeps its existing background.
            msgBubble.setBubbleBackground(mergeItemView, config);
        }
    }
}
