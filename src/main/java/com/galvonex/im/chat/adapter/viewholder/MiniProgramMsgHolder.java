/*
 * Fills a mini program message card with the app icon, app name, and an optional title and content
 * line, hiding each optional line when its text is empty. The constructor finds the views once and
 * keeps the click listener. bind forwards to bindWithBubble with the frame holder's bubble, and
 * bindWithBubble fills the views, sets the card's click handler and applies the bubble background.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.MsgBubble;
import com.galvonex.im.chat.adapter.MsgBubbleConfig;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.MiniProgramMsgListener;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;

/**
 * 类描述:小程序消息
 *
 */
public class MiniProgramMsgHolder extends ContentHolder {
    private final View layout;
    private final ImageView appIconView;
    private final TextView appNameView;
    private final TextView titleView;
    private final TextView contentView;

	private final MiniProgramMsgListener listener;

    public MiniProgramMsgHolder(View itemView, MiniProgramMsgListener listener) {
        super(itemView);
        layout = itemView.findViewById(R.id.layout);
        appIconView = itemView.findViewById(R.id.iv_app_icon);
        appNameView = itemView.findViewById(R.id.tv_app_name);
        titleView = itemView.findViewById(R.id.tv_title);
        contentView = itemView.findViewById(R.id.tv_content);

        this.listener = listener;
    }

    public void bind(
            MiniProgramMsgEntity entity,
            ReferenceData referenceData,
            MsgBubbleConfig config) {
        bindWithBubble(entity, referenceData, config, getFrameHolder());
    }

    /**
     * Requires a non-null entity, because its fields are read without a check.
     */
    public void bindWithBubble(
            MiniProgramMsgEntity entity,
            ReferenceData referenceData,
            MsgBubbleConfig config,
            MsgBubble msgBubble
    ) {
        // 加载应用图标
        ImageLoaderUtils.loadPeopleAvatar(appIconView.getContext(), entity.appIcon, appIconView);

        // 应用名称
        appNameView.setText(entity.appName);

        // 标题，为空不展示
        if (TextUtils.isEmpty(entity.miniProgramTitle)) {
            // Visibility is set in both branches, so a recycled holder never shows a stale title
            // or content line from a previous message.
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(entity.miniProgramTitle);
        }

        // 内容，为空不展示
        if (TextUtils.isEmpty(entity.miniProgramContent)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(entity.miniProgramContent);
        }

        // 点击事件
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a non-null listener. It receives the tapped view and the entity
                // captured at this bind.
                listener.onItemClick(v, entity);
            }
        });

        // Without a bubble, the layout keeps its existing background.
        if (msgBubble != null) {
            msgBubble.setBubbleBackground(layout, config);
        }
    }
}
