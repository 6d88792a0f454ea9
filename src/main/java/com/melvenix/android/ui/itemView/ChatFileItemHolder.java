/*
 * Fills a file row from a ChatFileItemSource: an icon or thumbnail, size or file count, upload
 * date and time, name, a right "more" icon, a check icon, the owner, and a read or unread heading.
 * The heading depends on the previous row's file, so bindData also reads the item before its
 * position. Clicks on the row, the owner label and the right icon all reach the listener with the
 * position stored by the last bind.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.ChatFileItemSource;
import com.melvenix.android.util.KdFileInfoUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;
import com.galvonex.upm.UPMPermUtil;

import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

public class ChatFileItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {
    private TextView statusTv;
    private CommonListItem listItem;
    private ContactInfoHolder contactHolder;

    private BaseRecyclerItemHolder.ItemHolderInterface listener;
    private int position;
    private Activity activity;
    /**
     * Read once when the holder is built; a later change in picture permission is not seen by
     * holders already created.
     */
    private boolean hasPermission;

    public ChatFileItemHolder(Activity activity, ViewGroup viewGroup, BaseRecyclerItemHolder.ItemHolderInterface holderInterface) {
        super(DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                R.layout.fag_chatfile_item, viewGroup, false).getRoot());
        this.listener = holderInterface;
        this.activity = activity;

        hasPermission = UPMPermUtil.hasPicture();

    }

    /**
     * Case-sensitive match on five lowercase extensions: "jpg" passes, "JPG" and ".jpg" do not;
     * null or empty returns false.
     */
    private boolean isImageExt(String extName) {
        if (TextUtils.isEmpty(extName)) {
            return false;
        }
        return extName.equals("png") || extName.equals("gif") || extName.equals("jpg") || extName.equals("jpeg") ||
                extName.equals("bmp");
    }

    private void bindListeners() {
        listItem.setOnClickListener(this);
        contactHolder.setFileOwnerClickListener(this);
        contactHolder.setRightIconClickListener(this);
    }

    @Override
    public void bindViews(View itemView) {
        statusTv = (TextView) itemView.findViewById(R.ViewId.status_tv);
        listItem = (CommonListItem) itemView.findViewById(R.ViewId.common_list_item);
        contactHolder = listItem.getContactInfoHolder();
    }

    @Override
    public void bindData(List<BaseRecyclerSource> dataList, int position) {
        this.position = position;
        BaseRecyclerSource itemSource = dataList.get(position);
        if (!(itemSource instanceof ChatFileItemSource)) {
            return;
        }
        ChatFileItemSource source = (ChatFileItemSource) itemSource;

        KdFileInfo fileInfo = source.getFile();

        //图标
        if (fileInfo.isFolder()) {
            contactHolder.setAvatarImageResource(R.drawable.folder_icon_share_file);
        } else {
            String extName = fileInfo.getFileExt();
            if (isImageExt(extName)) {
                if (!hasPermission) {
                    contactHolder.setAvatarImageResource(R.drawable.v10_file_icon_image);
                } else {
                    ImageInfo info;
                    info = KdFileInfoUtil.toImageInfo(fileInfo, false);
                    String url = ImageUtils.buildImageUrl(info.fromServer, info.isGifType, fileInfo.getGroupId(), info.idOnServer, ImageController.chatFileThumbSize.x, ImageController.chatFileThumbSize.y);
                    contactHolder.loadAppAvatar(url, R.drawable.v10_file_icon_image);
                }
            } else {
                contactHolder.setAvatarImageResource(ImageUitls.getFileIconWithOptions(fileInfo.getFileExt(), false, fileInfo.isEncrypted(), fileInfo.isSmartDoc()));
            }
        }
        //大小,时间
        contactHolder.setFileSizeVisibility(View.VISIBLE);
        if (fileInfo.isFolder()) {
            // For folders the length is shown as a count: 5 becomes the "all_word" text, then 5,
            // then the "files" text.
            contactHolder.setFileSizeText(FlutterMultiLangModel.getFormattedText("all_word",null) + (int) fileInfo.getFileLength() + FlutterMultiLangModel.getFormattedText("files",null));
        } else {
            contactHolder.setFileSizeText(StringUtils.formatFileSize(String.valueOf(fileInfo.getFileLength())));
        }
        // A null or non-numeric upload date throws NumberFormatException. The date is then
        // cleared and the time view hidden.
        try {
            contactHolder.setSecondLineTextOrEmpty(DateUtil.formatDateSlash(Long.parseLong(fileInfo.getUploadDate())));
            contactHolder.setCreateTimeVisibility(View.VISIBLE);
            contactHolder.setCreateTimeText(DateUtil.formatTimeOfDay(Long.parseLong(fileInfo.getUploadDate())));
        } catch (NumberFormatException e) {
            contactHolder.setSecondLineTextOrEmpty("");
            contactHolder.setCreateTimeVisibility(View.GONE);
        }

        //名称
        contactHolder.setFirstLineTextOrEmpty(fileInfo.getFileName());
        contactHolder.setFileOwnerTextColor(activity.getResources().getColorStateList(R.color.selector_flie_text_fc52fc2));

        // 是否显示状态
        statusTv.setVisibility(View.GONE);
        // Stays null on the first row or when the previous row holds another source type; the read
        // heading then shows unconditionally.
        KdFileInfo lastFileInfo = null;
        if (position > 0) {
            BaseRecyclerSource lastSource = dataList.get(position - 1);
            if (lastSource instanceof ChatFileItemSource) {
                lastFileInfo = ((ChatFileItemSource) lastSource).getFile();
            }
        }

        contactHolder.setRightIconSkinResource(R.drawable.bg_list_btn_more);
        //隐藏下拉图标
        if (source.isExpanded()) {
            // In expanded mode the right icon is hidden only for a folder that another user owns
            // and that is not pinned: that case enters this branch, where the inner test is then
            // always false. Every other expanded row shows the icon. A null owner id on a folder
            // throws here.
            if (fileInfo.isFolder() && !fileInfo.getOwnerId().equals(Me.get().getUserId()) && !source.isPinned())
            {
                if (fileInfo.getOwnerId().equals(Me.get().getUserId()) || source.isPinned()) {
                    contactHolder.setRightIconVisibility(View.VISIBLE);
                } else {
                    contactHolder.setRightIconVisibility(View.GONE);
                }
            } else {
                contactHolder.setRightIconVisibility(View.VISIBLE);
            }
        } else {
            contactHolder.setRightIconVisibility(View.GONE);
        }

        // Runs after the expanded block so selection mode wins: a visible right icon is hidden and
        // the check icon shown, dimmed for folders and taken from the source for files.
        if (source.isSelectable()) {
            if (contactHolder.getRightIconVisibility() == View.VISIBLE) {
                contactHolder.setRightIconVisibility(View.GONE);
            }
            contactHolder.setLeftCheckIconVisibility(View.VISIBLE);
            if (fileInfo.isFolder()) {
                contactHolder.setLeftCheckIconResource(R.drawable.common_dimmed);
            } else {
                contactHolder.setLeftCheckIconResource(source.getCheckIcon(activity));
            }
        } else {
            contactHolder.setLeftCheckIconVisibility(View.GONE);
        }

        // The owner shows only for locked sources with a non-empty owner name; otherwise it is
        // hidden.
        if (source.isLocked()) {
            if (!StringUtils.isEmpty(fileInfo.getOwnerName())) {
                contactHolder.setFileOwnerText(fileInfo.getOwnerName());
                contactHolder.setFileOwnerVisibility(View.VISIBLE);
            } else {
                contactHolder.setFileOwnerText("");
                contactHolder.setFileOwnerVisibility(View.GONE);
            }
        } else {
            contactHolder.setFileOwnerVisibility(View.GONE);
        }

        // In editable mode the status label, hidden above, reappears only where the read state
        // starts a new run. For rows read, read, unread: row 0 shows the read text, row 1 stays
        // hidden and row 2 shows the unread text.
        if (source.isEditable()) {
            String text = FlutterMultiLangModel.getFormattedText(fileInfo.isRead() ? "act_fileshare_person_tv_readed_text" : "act_fileshare_person_tv_unread_text",null);
            if (lastFileInfo == null) {
                statusTv.setVisibility(View.VISIBLE);
                statusTv.setText(text);
            } else {
                if (lastFileInfo.isRead() != fileInfo.isRead()) {
                    statusTv.setVisibility(View.VISIBLE);
                    statusTv.setText(text);
                }
            }
        }

        // Set again on each bind, replacing earlier listeners with this holder.
        bindListeners();
    }


    @Override
    public void onClick(View view) {
        // Without a listener clicks are ignored.
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }
}
