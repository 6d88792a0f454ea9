/*
 * Fills a shared file row from a ShareFileItemSource: name, upload date and time read as a GMT+0
 * date string, and owner. Files also get an icon, size and optional check icon; folders get an
 * arrow and the source's icon. A divider under the row is inset by whether the check icon shows
 * and is hidden on the last row. Clicks on the row or the check icon go to the listener, after
 * which the check icon is redrawn from the source.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.ShareFileItemSource;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.ocrm.im.R;
import com.oppo.im.utils.DateUtil;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class ShareFileItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {

    private CommonListItem listItem;
    private ContactInfoHolder contactHolder;
    public View contentView;
    private View divider;
    /**
     * Kept so onClick can read the check state; set only when a bind gets a ShareFileItemSource.
     */
    private ShareFileItemSource itemSource;

    private BaseRecyclerItemHolder.ItemHolderInterface listener;
    private int position;
    private Activity activity;

    public ShareFileItemHolder(Activity activity, ViewGroup viewGroup, BaseRecyclerItemHolder.ItemHolderInterface holderInterface) {
        super(DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                R.layout.fag_xtshare_file_item, viewGroup, false).getRoot());
        this.listener = holderInterface;
        this.activity = activity;
    }

    private void bindListeners() {
        contentView.setOnClickListener(this);
        contactHolder.setLeftCheckIconClickListener(this);
    }

    @Override
    public void bindViews(View itemView) {
        // The whole row is the click target.
        this.contentView = itemView;
        listItem = (CommonListItem) itemView.findViewById(R.ViewId.common_list_item);
        contactHolder = listItem.getContactInfoHolder();
        // May be null if the layout lacks it; updateDivider checks for that.
        divider = itemView.findViewById(R.ViewId.line_divider);
    }

    @Override
    public void bindData(List<BaseRecyclerSource> dataList, int position) {
        this.position = position;
        // Hidden before the type check, so rows of other source types also lose the arrow.
        contactHolder.setRightArrowVisibility(View.GONE);
        BaseRecyclerSource source = dataList.get(position);
        if (!(source instanceof ShareFileItemSource)) {
            return;
        }
        this.itemSource = (ShareFileItemSource) source;
        KdFileInfo fileInfo = itemSource.getFile();

        contactHolder.setFirstLineTextOrEmpty(fileInfo.getFileName());
        // The upload date string is parsed once for the date line and again for the time of day,
        // both in GMT+0.
        contactHolder.setSecondLineTextOrEmpty(com.dornemex.eas.eclite.ui.utils.DateUtil.formatDateSlash(DateUtil.getDate2TimeT(fileInfo.getUploadDate(), "GMT+0", 0)));

        contactHolder.setCreateTimeVisibility(View.VISIBLE);
        contactHolder.setCreateTimeText(com.dornemex.eas.eclite.ui.utils.DateUtil.formatTimeOfDay(DateUtil.getDate2TimeT(fileInfo.getUploadDate(), "GMT+0", 0)));

        if (!StringUtils.isEmpty(fileInfo.getOwnerName())) {
            contactHolder.setFileOwnerText(fileInfo.getOwnerName());
            contactHolder.setFileOwnerVisibility(View.VISIBLE);
        } else {
            contactHolder.setFileOwnerVisibility(View.GONE);
        }

        // A shareable file shows its check icon and uses the wide divider inset, other files the
        // narrow one. Folders always use the narrow inset and hide size and check icon.
        if (!fileInfo.isFolder()) {
            if (itemSource.isShareable()) {
                contactHolder.setLeftCheckIconResource(itemSource.getCheckIcon(activity));
                contactHolder.setLeftCheckIconVisibility(View.VISIBLE);
                updateDivider(true, true);
            } else {
                contactHolder.setLeftCheckIconVisibility(View.GONE);
                updateDivider(true, false);
            }

            contactHolder.setAvatarImageResource(ImageUitls.getFileIcon(fileInfo.getFileExt(), false));
            contactHolder.setRightArrowVisibility(View.GONE);

            contactHolder.setFileSizeVisibility(View.VISIBLE);
            contactHolder.setFileSizeText(StringUtils.formatFileSize(String.valueOf(fileInfo.getFileLength())));

        } else {
            contactHolder.setAvatarImageResource(itemSource.getFileIcon());
            contactHolder.setRightArrowVisibility(View.VISIBLE);
            contactHolder.setFileSizeVisibility(View.GONE);
            contactHolder.setLeftCheckIconVisibility(View.GONE);

            updateDivider(true, false);
        }

        // Runs after the branches above, so the last row hides its divider whatever they set; with
        // 3 items, position 2 has no divider.
        if (position == dataList.size() - 1) {
            updateDivider(false, false);
        }

        bindListeners();
    }

    /**
     * leftPadding ? 108dp : 68dp
     *
     * @param visible     whether the divider is shown
     * @param leftPadding whether the divider gets the wider left margin
     */
    public void updateDivider(boolean visible, boolean leftPadding) {
        // Nothing to change when the layout has no divider.
        if (divider == null) {
            return;
        }
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        // A hidden divider keeps its old margins and height.
        if (!visible) {
            return;
        }
        // Callers pass true only when the check icon shows at the left, giving 108 dp instead of
        // 68 dp, converted to pixels for this screen.
        int marginLeft = DensityUtil.dip2px(activity, leftPadding ? 108.0f : 68.0f);
        // The cast needs the divider to carry FrameLayout params; any other params type throws
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) divider.getLayoutParams();
        layoutParams.setMargins(marginLeft, 0, 0, 0);
        // Height is reset to common_bg_frame_line on every call.
        layoutParams.height = divider.getContext().getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line);
        divider.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        // The listener runs first so that it can change the source's check state before the icon
        // is read below.
        if (listener != null) {
            listener.onItemClick(view, position);
        }

        // 如果是文件则更新选择图标
        if (contactHolder.getLeftCheckVisibility() == View.VISIBLE) {
            // Only a visible check icon, that is a shareable file, is redrawn, from the source
            // stored by the last bind.
            contactHolder.setLeftCheckIconResource(itemSource.getCheckIcon(activity));
        }
    }
}
