/*
 * Binds one grid cell of the group-file image and video list to a KdFileInfo: it sizes the cell,
 * loads a thumbnail by file id or video preview id, and shows duration and expiry state for
 * videos. The selection box toggles the item in the selected-items map from the base delegate,
 * capped at ten and announced with a GFEvent, while a tap on the cell goes to the operation's
 * onListItemClick. Both listeners read the item back from view tags, but they keep the
 * multi-select flag and validity as they were when convert ran.
 */
package com.galvonex.chatfile.ui.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvenix.android.domain.IKdFileInfo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.chatfile.business.IGroupFileOperation;
import com.galvonex.chatfile.data.GFilePage;
import com.galvonex.chatfile.data.event.GFEvent;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.filemanager.util.DocumentUtils;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.oppobiz.file.validity.FileValidHelper;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片视频列表控件
 */
public class MediaItemDelegate extends BaseGFileItemDelegate<IKdFileInfo, GFilePage> {

    /**
     * Cell heights supplied by the caller; only element 0 is read, so an empty array makes every
     * bind throw.
     */
    private int[] heights;

    public MediaItemDelegate(Activity activity, IGroupFileOperation<IKdFileInfo, GFilePage> operation, int[] heights) {
        super(activity, operation);
        this.heights = heights;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_media_item;
    }

    @Override
    public void convert(ViewHolder holder, IKdFileInfo t, int position) {
        // The cast comes before the null check. isForViewType only accepts KdFileInfo, so any other
        // type would throw here.
        final KdFileInfo fileInfo = (KdFileInfo) t;

        // Height is applied before the null check, so even a null item gets a sized cell.
        setItemHeight(holder);
        if (t != null) {
            final boolean multiSelectMode = isMultiSelectMode();
            holder.setVisible(R.id.gfMediaCheck, multiSelectMode);
            holder.setImageResource(R.id.gfMediaCheck, isChecked(fileInfo) ? R.drawable.common_select_check
                    : R.drawable.common_select_uncheck);

            // The duration badge and its background follow the extension first; for videos the
            // duration text is then shown or hidden again by validity below.
            boolean isVideo = DocumentUtils.isVideoFile(fileInfo.getFileExt());
            holder.setVisible(R.id.gfBgDuration, isVideo);
            holder.setVisible(R.id.gfTvDuration, isVideo);
            //过期逻辑
            final ImageView fileIconIv = (ImageView) holder.getView(R.id.gfMediaIcon);
            // True when the expire date is zero or negative, when FileValidHelper.isFileNotValid
            // returns true, or when the file is available locally; when false, the check box only
            // shows a toast and videos show the expired container instead of the duration.
            boolean isValid = fileInfo.getExpireDate() <= 0 ||
                    FileValidHelper.isFileNotValid(fileInfo.getExpireDate()) || ImUtils.isFileLocallyAvailable(fileInfo);
            if (isVideo) { //视频文件，加时长控件显示
                String url = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(fileInfo.getVideoPreviewId(), "w280");
                ImageLoaderUtils.loadImageSized(holder.itemView.getContext()
                        , url, fileIconIv, R.drawable.files_movie_placeholder, false);

                // Duration is multiplied by 1000 before formatting, so a value of 95 is passed as
                // 95000 for the mm:ss pattern.
                holder.setText(R.id.gfTvDuration,
                        TimeUtil.formatDate(fileInfo.getVideoDuration() * 1000L, new SimpleDateFormat("mm:ss", Locale.CHINA)));
                holder.setVisible(R.id.ll_expire_view_container, !isValid);
                holder.setVisible(R.id.gfTvDuration, isValid);
            } else {
                String url = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(fileInfo.getFileId(), "w280");
                ImageLoaderUtils.loadImageSized(holder.itemView.getContext()
                        , url, fileIconIv, R.drawable.files_picture_placeholder, false);
            }

            // The listeners below read the item back from the clicked view, not from the bound
            // position.
            holder.setTag(R.id.item_gf_root, t);
            holder.setTag(R.id.gfMediaCheck, t);
            holder.setOnClickListener(R.id.gfMediaCheck, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isValid and multiSelectMode are the values from this bind; a mode switch
                    // takes effect only once the row is bound again.
                    if (!isValid) {
                        ToastUtils.showShortToastText(holder.itemView.getContext()
                                , FlutterMultiLangModel.getText("video_expired", null));
                        return;
                    }
                    KdFileInfo info = (KdFileInfo) view.getTag();
                    if (info != null) {
                        toggleSelect(multiSelectMode, view, info);
                    }
                }
            });
            holder.setOnClickListener(R.id.item_gf_root, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KdFileInfo info = (KdFileInfo) view.getTag();
                    if (info != null) {
                        // position is the adapter position at bind time, passed through unchanged.
                        dispatchItemClick(multiSelectMode, info, position);
                    }
                }
            });
        }
    }

    /**
     * 设置条目高度
     */
    private void setItemHeight(ViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.height = heights[0];
        holder.itemView.setLayoutParams(layoutParams);
    }

    /**
     * 根据多选模式处理选中结果
     */
    private void toggleSelect(boolean multiSelectMode, View view, KdFileInfo info) {
        // Outside multi-select mode, or for an item without a message id, the tap changes nothing
        // and posts no event, since selection is keyed by msgId.
        if (!multiSelectMode || TextUtils.isEmpty(info.getMsgId())) {
            return;
        }
        String msgId = info.getMsgId();
        HashMap<String, IKdFileInfo> mSelectedItems = getSelectedItems();
        // A present key is removed with no limit, while adding is refused once ten are held, e.g.
        // with 10 selected the 11th tap only toasts.
        if (mSelectedItems.get(msgId) != null) {
            mSelectedItems.remove(msgId);
            ((ImageView) view).setImageResource(R.drawable.common_select_uncheck);
        } else {
            if (mSelectedItems.size() >= 10) {  //最多选择10个
                ToastUtils.showShortToastText(view.getContext()
                        , FlutterMultiLangModel.getText("gf_choose_at_most_10", null));
                return;
            }
            mSelectedItems.put(msgId, info);
            ((ImageView) view).setImageResource(R.drawable.common_select_check);
        }
        // Posted only after the map changed; the refused and ignored paths return before this.
        EventBus.getDefault().post(new GFEvent(102));
    }

    /**
     * 根据多选模式处理点击事件
     */
    private void dispatchItemClick(boolean multiSelectMode, KdFileInfo info, int pos) {
        // Click handling is left to the operation, tagged "imageAndVideo" as the list kind.
        operation.onListItemClick("imageAndVideo", multiSelectMode, pos, info);
    }

    private boolean isChecked(KdFileInfo info) {
        HashMap<String, IKdFileInfo> selectedItems = getSelectedItems();
        // Items with an empty msgId never show as checked, matching toggleSelect, which never
        // stores them.
        return !TextUtils.isEmpty(info.getMsgId()) && selectedItems.get(info.getMsgId()) != null;
    }

    @Override
    public boolean isForViewType(IKdFileInfo t, int position) {
        // Only KdFileInfo instances use this delegate; null fails instanceof and returns false.
        if (t instanceof KdFileInfo) {
            return true;
        }
        return false;
    }
}
