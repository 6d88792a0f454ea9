package com.galvonex.im.chat.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.cooperation.present.CooperationHelper;
import com.galvonex.im.chat.adapter.MsgBubble;
import com.galvonex.im.chat.adapter.MsgBubbleConfig;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.listener.FileMsgListener;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.melvenix.android.util.StringUtils;
import com.ocrm.im.R;

/**
 * The content of a file message: icon from the extension, name, size, and the source team when the
 * file comes from another one. A tap goes to the callback.
 */
public class FileMsgHolder extends ContentHolder {
    private final FileMsgListener.FileMsgCallBack callBack;
    private final TextView fileName;
    private final TextView fileSize;
    private final ImageView fileIcon;
    private final TextView fromWhere;

    public FileMsgHolder(View itemView, FileMsgListener.FileMsgCallBack callBack) {
        super(itemView);
        this.callBack = callBack;
        fileName = itemView.findViewById(R.id.fileName);
        fileSize = itemView.findViewById(R.id.fileSize);
        fileIcon = itemView.findViewById(R.id.fileIcon);
        fromWhere = itemView.findViewById(R.id.file_from_where);
    }

    /**
     * Binds the entity in the bubble of the row's frame.
     */
    public void bindMessage(FileMsgEntity entity, MsgBubbleConfig config) {
        bindMessageWithBubble(entity, config, getFrameHolder());
    }

    /**
     * Binds the entity; the bubble (the row's frame, or a host that draws its own) gets the config's
     * background.
     */
    public void bindMessageWithBubble(FileMsgEntity entity, MsgBubbleConfig config, MsgBubble bubble) {
        if (bubble != null && config != null) {
            bubble.setBubbleBackground(itemView, config);
        }
        if (fileName != null) {
            fileName.setText(entity.name);
        }
        if (fileIcon != null) {
            fileIcon.setImageResource(ImageUitls.getFileIcon(entity.ext, false));
        }
        if (fileSize != null) {
            fileSize.setText(StringUtils.formatFileSize(entity.size));
        }
        if (fromWhere != null) {
            // Shown only for a file of another team than the user's.
            if (!TextUtils.isEmpty(entity.eid) && !TextUtils.equals(Me.get().open_eid, entity.eid)) {
                fromWhere.setText(fromWhere.getContext().getString(R.string.file_source_tip) + CooperationHelper.getGroupName(entity.eid));
                fromWhere.setVisibility(View.VISIBLE);
            } else {
                fromWhere.setVisibility(View.GONE);
            }
        }
        itemView.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onFileClick(v, entity);
            }
        });
    }
}
