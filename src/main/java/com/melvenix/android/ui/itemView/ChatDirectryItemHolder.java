/*
 * Fills a file row from a ChatDirectriesItemSource: icon or thumbnail, check mark, size or file
 * count, upload date and time, owner and name. Clicks go to the listener. Views are looked up once
 * in bindViews. bindData runs for each position and stores it, and onClick reports that stored
 * position for clicks on the row or the owner label.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.ChatDirectriesItemSource;
import com.melvenix.android.util.KdFileInfoUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 会话文件夹
 */

public class ChatDirectryItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {
    private TextView statusTv;
    private CommonListItem listItem;
    private ContactInfoHolder contactHolder;

    /**
     * May be null; onClick then does nothing.
     */
    private BaseRecyclerItemHolder.ItemHolderInterface listener;
    /**
     * Position from the latest bindData call; the value onClick reports.
     */
    private int position;
    private Activity activity;

    /**
     * Inflates fag_chatfile_item without attaching it, as RecyclerView attaches rows itself; the
     * listener and activity are stored only after the super call has already run bindViews.
     */
    public ChatDirectryItemHolder(Activity activity, ViewGroup viewGroup, BaseRecyclerItemHolder.ItemHolderInterface holderInterface) {
        super(DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                R.layout.fag_chatfile_item, viewGroup, false).getRoot());
        this.listener = holderInterface;
        this.activity = activity;
    }

    /**
     * The row and the owner label share one handler, so the listener tells them apart by the view
     * it receives.
     */
    private void bindListeners() {
        listItem.setOnClickListener(this);
        contactHolder.setFileOwnerClickListener(this);
    }

    @Override
    public void bindViews(View itemView) {
        statusTv = (TextView) itemView.findViewById(R.ViewId.status_tv);
        listItem = (CommonListItem) itemView.findViewById(R.ViewId.common_list_item);
        // The holder comes from the list item, so listItem must be found first.
        contactHolder = listItem.getContactInfoHolder();
    }

    @Override
    public void bindData(List<BaseRecyclerSource> dataList, int position) {
        // Stored before the type check, so a row whose source has another type still reports this
        // position on click.
        this.position = position;
        BaseRecyclerSource itemSource = dataList.get(position);
        // Other source types return here with the views as an earlier bind left them, and without
        // listeners being set again.
        if(!(itemSource instanceof ChatDirectriesItemSource)){
            return;
        }
        ChatDirectriesItemSource source = (ChatDirectriesItemSource)itemSource;
        KdFileInfo fileInfo = source.getFile();


        //图标
        if (!StringUtils.isEmpty(fileInfo.getGroupId())) {
            ImageInfo info = KdFileInfoUtil.toImageInfo(fileInfo, false);
            String url = ImageUtils.buildImageUrl(info.fromServer, info.isGifType, fileInfo.getGroupId(), info.idOnServer, ImageController.chatDirThumbSize.x, ImageController.chatDirThumbSize.y);

            contactHolder.loadAppAvatar(url, R.drawable.v10_file_icon_image);
        } else {
            contactHolder.setAvatarImageResource(ImageUitls.getFileIconWithOptions(fileInfo.getFileExt(), false, fileInfo.isEncrypted(), fileInfo.isSmartDoc()));
        }

        // Expanded rows show the left check icon and hide the right icon; collapsed rows hide only
        // the check icon and leave the right icon as an earlier bind set it.
        if (source.isExpanded()) {
            contactHolder.setLeftCheckIconVisibility(View.VISIBLE);
            contactHolder.setRightIconVisibility(View.GONE);
            if (source.isSelected()) {
                contactHolder.setLeftCheckIconResource(R.drawable.common_single_select);
            } else {
                contactHolder.setLeftCheckIconResource(R.drawable.common_select_uncheck);
            }

        } else {
            contactHolder.setLeftCheckIconVisibility(View.GONE);
        }
        contactHolder.setAvatarImageResource(R.drawable.folder_icon_share_file);
        contactHolder.setFileSizeVisibility(View.VISIBLE);
        // For folders the length is shown as a count: a length of 12 gives the "all" text, then
        // 12, then the "files" text. The int cast truncates the value.
        if (fileInfo.isFolder()) {
            contactHolder.setFileSizeText(FlutterMultiLangModel.getFormattedText("all",null) + (int) fileInfo.getFileLength() + FlutterMultiLangModel.getFormattedText("files",null));
        } else {
            // Files pass the length as a decimal string to formatFileSize.
            contactHolder.setFileSizeText(StringUtils.formatFileSize(String.valueOf(fileInfo.getFileLength())));
        }
        // A null or non-numeric upload date makes Long.parseLong throw, and the exception is
        // caught. The date text is then cleared and the time view hidden.
        try {
            contactHolder.setSecondLineTextOrEmpty(DateUtil.formatDateSlash(Long.parseLong(fileInfo.getUploadDate())));
            contactHolder.setCreateTimeVisibility(View.VISIBLE);
            contactHolder.setCreateTimeText(DateUtil.formatTimeOfDay(Long.parseLong(fileInfo.getUploadDate())));
        } catch (NumberFormatException e) {
            contactHolder.setSecondLineTextOrEmpty("");
            contactHolder.setCreateTimeVisibility(View.GONE);
        }
        // The owner label stays visible even when its text is cleared below.
        contactHolder.setFileOwnerVisibility(View.VISIBLE);
        // With an empty owner name the text is cleared.
        if (!StringUtils.isEmpty(fileInfo.getOwnerName())) {
            contactHolder.setFileOwnerText(fileInfo.getOwnerName());
        } else {
            contactHolder.setFileOwnerText("");
        }
        contactHolder.setFirstLineTextOrEmpty(fileInfo.getFileName());
        contactHolder.setFileOwnerTextColor(activity.getResources().getColorStateList(R.color.selector_flie_text_fc52fc2));

        // 是否显示状态
        statusTv.setVisibility(View.GONE);
        if (position > 0) {
            BaseRecyclerSource lastItemSource = dataList.get(position - 1);
            if(lastItemSource instanceof ChatDirectriesItemSource){
                KdFileInfo lastInfo = ((ChatDirectriesItemSource) lastItemSource).getFile();
            }
        }

        // Listeners are set again on every bind; each call replaces the previous one with this
        // holder.
        bindListeners();
    }


    @Override
    public void onClick(View view) {
        // Without a listener clicks are ignored.
        if(listener != null){
            listener.onItemClick(view,position);
        }
    }
}
