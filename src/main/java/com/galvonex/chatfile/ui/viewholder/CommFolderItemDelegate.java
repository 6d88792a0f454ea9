/*
 * Binds folder rows: name, upload day and time, divider, selection indicator, menu button and, on
 * the last row, a load-more footer. Taps are routed to the shared operation callback. Folder and
 * menu taps are dropped when the row was bound in multi-select mode, so folders never join the
 * selection. The footer is kept as the last child of the row's llRoot, reused or newly inflated. A
 * tap on it shows a loading text and calls operation.onManualLoadNextPage with the page current at
 * bind time.
 */
package com.galvonex.chatfile.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.chatfile.business.IGroupFileOperation;
import com.galvonex.chatfile.data.GFilePage;
import com.galvonex.chatfile.helper.GFTimeLocale;
import com.galvonex.chatfile.helper.GroupFileHelper;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

/**
 * Description：文件夹Item
 */
public class CommFolderItemDelegate extends BaseGFileItemDelegate<KdFileInfo, GFilePage> {

    public CommFolderItemDelegate(Activity activity, IGroupFileOperation<KdFileInfo, GFilePage> operation) {
        super(activity, operation);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_common_folder_item;
    }

    @Override
    public void convert(ViewHolder holder, KdFileInfo item, int position) {
        if (item == null) {
            return;
        }

        //状态：多选模式、搜索模式、可点击
        boolean isSelectMode = isMultiSelectMode();
        boolean isSearchMode = isSearchMode();
        // Folder clickability comes from isSelectable, which reads the operation's editable flag.
        boolean isFolderClickable = isSelectable();

        holder.setText(R.id.tvFolderName, item.getFileName());

        //取相对近
        long modifyTimeMills = AndroidUtils.parseLongSafe(item.getUploadDate());
        long uploadTimeMills = AndroidUtils.parseLongSafe(item.getUploadDate());
        // tvTimeUpdate shows only when uploadTimeMills is strictly greater than modifyTimeMills.
        // In that case the larger value is the one formatted below.
        boolean isUploadTimeNew = uploadTimeMills > modifyTimeMills;
        if (isUploadTimeNew) {
            modifyTimeMills = uploadTimeMills;
        }
        holder.setVisible(R.id.tvTimeUpdate, isUploadTimeNew);
        String modifyDay = GFTimeLocale.formatTime(modifyTimeMills);
        holder.setVisible(R.id.tvModifyDay, !TextUtils.isEmpty(modifyDay));
        holder.setText(R.id.tvModifyDay, modifyDay);
        holder.setText(R.id.tvModifyMin, GFTimeLocale.formatHourMinute(modifyTimeMills));


        holder.setVisible(R.id.divider, position != 0);


        holder.setVisible(R.id.ivCheck, isSelectMode);
        // In multi-select mode the indicator uses the dimmed drawable; otherwise it uses the
        // uncheck drawable while hidden.
        holder.setImageResource(R.id.ivCheck, isSelectMode ? R.drawable.common_dimmed : R.drawable.common_uncheck);

        // The menu shows only outside multi-select mode and highlighting, and only when the
        // editable flag or GroupFileHelper.isOwnerInSingleChat for this item and group id holds.
        holder.setVisible(R.id.menuView, !isSelectMode && !isHighlighted() && (isFolderClickable || GroupFileHelper.isOwnerInSingleChat(item, getGroupId())));

        holder.setTag(R.id.item_gf_root, item);
        holder.setTag(R.id.menuView, item);

        // In search mode the menu icon becomes a right arrow.
        holder.setImageResource(R.id.menuIcon, isSearchMode ? R.drawable.arrow_right : R.drawable.gf_btn_more);


        bindFolderMenu(holder, position, isSelectMode);

        bindFolderClick(holder, position, isSelectMode);

        bindFooter(holder, position);
    }

    @Override
    public boolean isForViewType(KdFileInfo item, int position) {
        return item != null && item.isFolder();
    }


    private void bindFolderClick(ViewHolder holder, final int position, final boolean isDimmed) {
        holder.setOnClickListener(R.id.item_gf_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KdFileInfo item = (KdFileInfo) v.getTag();
                // isDimmed is the select-mode flag captured at bind time, so taps are dropped on
                // rows bound in multi-select mode.
                if (item != null && !isDimmed) {
                    onFolderClick(item, position);
                }
            }
        });
    }

    private void onFolderClick(KdFileInfo item, int position) {
        operation.onListItemClick("doc", false, position, item);
    }


    private void bindFooter(ViewHolder holder, int position) {
        LinearLayout llRoot = holder.getView(R.id.llRoot);
        if (llRoot != null) {
            GFilePage page = getCurrentPage();
            // The footer shows only on the row whose position equals getTotalCount() - 1, while
            // hasMorePages is true and a page exists. For example, a total of 20 puts it on
            // position 19.
            boolean showFooter = hasMorePages() && page != null && position == getTotalCount() - 1;
            bindFooterMore(showFooter, page, llRoot, llRoot.getContext());
        }
    }

    private void bindFooterMore(boolean showFooter, Object data, LinearLayout llRoot, Context context) {
        if (showFooter) {
            View footer = llRoot.getChildAt(llRoot.getChildCount() - 1);
            // Reuse works only if llRoot's last child carries the footer id. Otherwise a new
            // footer is inflated and appended.
            if (footer.getId() == R.id.common_item_footer_more) {
                footer.setVisibility(View.VISIBLE);
                TextView textView = footer.findViewById(R.id.common_item_footer_more_tips);
                textView.setText(FlutterMultiLangModel.getFormattedText("search_common_tips_footer", null));
                // The page is stored as the footer's tag, so the click handler loads from the page
                // that was current at bind time.
                footer.setTag(data);
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GFilePage page = (GFilePage) v.getTag();
                        if (page != null) {
                            TextView textView = v.findViewById(R.id.common_item_footer_more_tips);
                            textView.setText(FlutterMultiLangModel.getFormattedText("ext_text_now_loading", null));
                            operation.onManualLoadNextPage(page);
                        }
                    }
                });
            } else {
                // Inflated with a null parent and added as llRoot's last child, which is where
                // later binds look for it.
                ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.fag_common_item_footer_more, null, false);
                llRoot.addView(binding.getRoot());
                binding.getRoot().setTag(data);
                binding.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GFilePage page = (GFilePage) v.getTag();
                        if (page != null) {
                            TextView textView = v.findViewById(R.id.common_item_footer_more_tips);
                            textView.setText(FlutterMultiLangModel.getFormattedText("ext_text_now_loading", null));
                            operation.onManualLoadNextPage(page);
                        }
                    }
                });
            }
        } else {
            // When no footer should show, an existing footer in the last position is hidden, not
            // removed.
            View footer = llRoot.getChildAt(llRoot.getChildCount() - 1);
            if (footer.getId() == R.id.common_item_footer_more) {
                footer.setVisibility(View.GONE);
            }
        }
    }

    private void bindFolderMenu(ViewHolder holder, final int position, final boolean isDimmed) {
        holder.setOnClickListener(R.id.menuView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KdFileInfo item = (KdFileInfo) v.getTag();
                if (item != null && !isDimmed) {
                    onFolderMenuClick(item, position);
                }
            }
        });
    }

    private void onFolderMenuClick(KdFileInfo item, int position) {
        operation.onItemMenuClick("doc", position, item);
    }
}
