/*
 * Binds non-folder file rows: name with optional search highlight, type icon, size or expiry text,
 * upload day and time, owner, check mark and menu button. The current item is stored as a view tag
 * on the row root and on the menu view, so click handlers read it back at click time. In
 * multi-select mode a row tap toggles the item in the operation's selected map, capped at ten
 * entries, and posts a GFEvent. Otherwise row taps go to operation.onListItemClick and menu taps
 * go to onItemMenuClick.
 */
package com.galvonex.chatfile.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.oppo.im.utils.DateUtil;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.chatfile.business.IGroupFileOperation;
import com.galvonex.chatfile.data.GFilePage;
import com.galvonex.chatfile.data.event.GFEvent;
import com.galvonex.chatfile.helper.GFTimeLocale;
import com.galvonex.chatfile.helper.GroupFileHelper;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.util.DocumentUtils;
import com.galvonex.filemanager.util.FileIconLoadUtils;
import com.galvonex.oppobiz.file.validity.FileValidHelper;
import com.galvonex.utils.ScreenUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：文件Item
 */
public class CommFileItemDelegate extends BaseGFileItemDelegate<KdFileInfo, GFilePage> {

    boolean selectable = false;
    private int maxNameWidth;

    /**
     * When false, the owner name is drawn in the grey color and tapping it behaves like tapping
     * the row.
     */
    private boolean clickEnabled = true;

    public CommFileItemDelegate(Activity activity, IGroupFileOperation<KdFileInfo, GFilePage> operation) {
        super(activity, operation);
        // Width limit passed to the highlight helper for the file name: screen width minus 90 dp.
        // For example, 1080 px at density 3 gives 1080 - 270 = 810 px.
        maxNameWidth = ScreenUtils.getScreenWidth(activity) - DensityUtil.dip2px(activity, 90F);
    }

    public CommFileItemDelegate setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public CommFileItemDelegate setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
        return this;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_common_file_item;
    }

    @Override
    public void convert(ViewHolder holder, KdFileInfo item, int position) {
        // A null item leaves the holder showing whatever it was last bound to.
        if (item == null) {
            return;
        }

        bindFileName(holder, item);

        String fileSize = DocumentUtils.formatFileSizeShort(item.getFileLength());
        String fileExt = item.getFileExt();
        boolean isEncryped = item.isEncrypted();
        boolean isSmartFile = item.isSmartDoc();
        // The icon depends on the extension plus the encrypted and smart-document flags.
        int iconId = FileIconLoadUtils.getFileIconResId(fileExt, false, isEncryped, isSmartFile, false);
        holder.setImageResource(R.id.ivIcon, iconId);

        //修改时间
        long modifyTimeMills = DateUtil.getDate2TimeT(item.getUploadDate(), "GMT+0");
        // isFileValid becomes true when the expiry date is zero or negative, or when
        // FileValidHelper.isFileNotValid returns true for it. When it stays false, the
        // file_expired text replaces the size.
        boolean isFileValid = false;

        if (item.getExpireDate() <= 0 || FileValidHelper.isFileNotValid(item.getExpireDate())) {
            isFileValid = true;
        }
        if (!isFileValid) {
            holder.setText(R.id.tvFileSize, FlutterMultiLangModel.getFormattedText("file_expired", null));
        } else {
            holder.setText(R.id.tvFileSize, fileSize);
        }


        // The same flag sets opacity: icon, size and both time fields get alpha 1 when true and
        // 0.6 when false.
        boolean isLocalAvailable = isFileValid;
        if (isLocalAvailable) {
            holder.getView(R.id.ivIcon).setAlpha(1F);
            holder.getView(R.id.tvFileSize).setAlpha(1F);
            holder.getView(R.id.tvModifyDay).setAlpha(1F);
            holder.getView(R.id.tvModifyMin).setAlpha(1F);
        } else {
            holder.getView(R.id.ivIcon).setAlpha(0.6F);
            holder.getView(R.id.tvFileSize).setAlpha(0.6F);
            holder.getView(R.id.tvModifyDay).setAlpha(0.6F);
            holder.getView(R.id.tvModifyMin).setAlpha(0.6F);
        }


        String modifyDay = GFTimeLocale.formatTime(modifyTimeMills);
        // The day field is hidden when formatTime returns an empty string, while the minute field
        // is always set.
        holder.setVisible(R.id.tvModifyDay, !TextUtils.isEmpty(modifyDay));

        holder.setText(R.id.tvModifyDay, modifyDay);
        holder.setText(R.id.tvModifyMin, GFTimeLocale.formatHourMinute(modifyTimeMills));

        // The first row gets no divider.
        holder.setVisible(R.id.divider, position != 0);

        holder.setVisible(R.id.ivCheck, isMultiSelectMode());
        // The menu button is hidden both in multi-select mode and while highlighting is on.
        holder.setVisible(R.id.menuView, !isMultiSelectMode() && !isHighlighted());
        holder.setImageResource(R.id.ivCheck, isChecked(item) ? R.drawable.common_select_check : R.drawable.common_select_uncheck);

        // These tags carry the item to the click listeners, which read it back from the clicked
        // view.
        holder.setTag(R.id.item_gf_root, item);
        holder.setTag(R.id.menuView, item);

        bindOwner(holder, item, position);
        bindMenuClick(holder, position);
        bindItemClick(holder, position);
        bindFooter(holder, position);
    }


    private void bindFileName(ViewHolder holder, KdFileInfo item) {
        final TextView textView = holder.getView(R.id.tvFileName);
        if (textView != null) {
            // Highlight spans are applied only when highlighting is on and the item has spans. The
            // helper also receives the text view and maxNameWidth to lay out the result.
            if (isHighlighted() && !AndroidUtils.isCollectionEmpty(item.getHighLightSpan())) {
                CharSequence text = GroupFileHelper.getHighlightHtml(item.getHighLightSpan(), item.getFileName(), textView, maxNameWidth);
                textView.setText(text);
            } else {
                textView.setText(item.getFileName());
            }
        }
    }

    private boolean isChecked(KdFileInfo item) {
        HashMap<String, KdFileInfo> fileSelectedMap = getSelectedItems();
        // An item counts as checked only if it has a non-empty message id that is a key in the
        // selected map, because selection is keyed by message id.
        return !TextUtils.isEmpty(item.getMsgId()) && fileSelectedMap.get(item.getMsgId()) != null;
    }


    @Override
    public boolean isForViewType(KdFileInfo item, int position) {
        // Accepts every non-null item that is not a folder. Folders are accepted by
        // CommFolderItemDelegate instead.
        return item != null && !item.isFolder();
    }


    /**
     * 绑定拥有者点击和Item点击事件
     * 1. 非选择模式且可点击时，回调拥有者点击
     * 2. 否则点击拥有者项，事件等同于点击该项
     */
    private void bindOwner(ViewHolder holder, final KdFileInfo item, final int position) {
        View rootView = holder.getView(R.id.item_gf_root);

        if (rootView != null) {
            TextView tvSourceFrom = (TextView) rootView.findViewById(R.id.tvSourceFrom);

            // 以下情况，颜色灰色
            // Ⅰ. 不可点击
            // Ⅱ. 高亮文案
            // Ⅲ. 搜索模式
            boolean dimmed = !clickEnabled || isHighlighted() || isSearchMode();
            // dimmed is fixed at bind time and captured by the listener below, whereas
            // isMultiSelectMode is checked again when the tap happens.
            tvSourceFrom.setTextColor(SkinManager.INSTANCE.getColor(dimmed ? R.color.text_common_base_3 : R.color.blue_common_3));

            tvSourceFrom.setText(item.getOwnerName());
            tvSourceFrom.setTag(item);
            tvSourceFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In multi-select mode, or when dimmed, an owner tap goes to onItemClick with
                    // the row root, so it toggles selection or opens the file just like a row tap.
                    if (isMultiSelectMode() || dimmed) {
                        CommFileItemDelegate.this.onItemClick(rootView, item, position);
                    } else {
                        KdFileInfo item = (KdFileInfo) v.getTag();
                        if (item != null) {
                            operation.onFileOwnerClick(item, position);
                        }
                    }
                }
            });
        }
    }


    private void bindItemClick(ViewHolder holder, final int position) {
        holder.setOnClickListener(R.id.item_gf_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KdFileInfo item = (KdFileInfo) v.getTag();
                if (item != null) {
                    onItemClick(v, item, position);
                }
            }
        });
    }

    private void onItemClick(View clickedView, KdFileInfo item, int position) {
        // Items without a message id are ignored in multi-select mode because the selected map is
        // keyed by it.
        if (isMultiSelectMode()) {
            if (!TextUtils.isEmpty(item.getMsgId())) {
                String msgId = item.getMsgId();
                HashMap<String, KdFileInfo> fileSelectedMap = getSelectedItems();
                KdFileInfo fileInfo = fileSelectedMap.get(msgId);
                if (fileInfo != null) {
                    fileSelectedMap.remove(msgId);
                    ((ImageView) (clickedView.findViewById(R.id.ivCheck))).setImageResource(R.drawable.common_select_uncheck);
                } else {
                    // Adding is refused once ten items are selected. With ten in the map, an
                    // eleventh tap only shows a toast, leaves the check icon as it is and posts no
                    // event.
                    if (fileSelectedMap.size() >= 10) {
                        ToastUtils.showShortToastText(clickedView.getContext(), FlutterMultiLangModel.getFormattedText("gf_choose_at_most_10", null));
                        return;
                    }
                    fileSelectedMap.put(msgId, item);
                    ((ImageView) (clickedView.findViewById(R.id.ivCheck))).setImageResource(R.drawable.common_select_check);
                }
                // Posted after each completed add or remove.
                EventBus.getDefault().post(new GFEvent(102));
            }
        } else {
            // Outside multi-select mode the tap is passed on with type doc, false and the bound
            // position.
            operation.onListItemClick("doc", false, position, item);
        }
    }

    private void bindMenuClick(ViewHolder holder, final int position) {
        holder.setOnClickListener(R.id.menuView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KdFileInfo item = (KdFileInfo) v.getTag();
                if (item != null) {
                    onMenuClick(v, item, position);
                }
            }
        });
    }

    private void onMenuClick(View view, KdFileInfo item, int position) {
        operation.onItemMenuClick("doc", position, item);
    }


    private void bindFooter(ViewHolder holder, int position) {
        // Acts only while hasMorePages is true. It then hides the row's footer if one is present,
        // so a recycled file row never keeps a visible footer.
        if (hasMorePages()) {
            LinearLayout llRoot = holder.getView(R.id.llRoot);
            if (llRoot != null) {
                GFilePage page = getCurrentPage();
                boolean showFooter = page != null && position == getTotalCount() - 1;
                hideFooterMore(showFooter, page, llRoot, llRoot.getContext());
            }


        }
    }

    private void hideFooterMore(boolean showFooter, Object data, LinearLayout llRoot, Context context) {
        // Only the last child of llRoot is checked, and only by the id common_item_footer_more.
        View footer = llRoot.getChildAt(llRoot.getChildCount() - 1);
        if (footer.getId() == R.id.common_item_footer_more) {
            footer.setVisibility(View.GONE);
        }
    }
}
