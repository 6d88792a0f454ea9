/*
 * Fills one file search row and wires its actions. bind decides whether the row ends its group,
 * and bindMessage builds a highlighted file name and a metadata line from the message.
 * updateFooter and updateDivider then toggle the divider and a tappable footer kept as the last
 * child of listContainer. Taps on that footer post a SearchItemMoreClickEvent carrying the row's
 * searchType on the default EventBus. The row's right-hand button either goes to an
 * IFileClickListener or opens the file's more-actions sheet.
 */
package com.galvonex.search.file;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.biz.search.R;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.search.base.SearchModuleDelegate;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.filter.IFileClickListener;
import com.galvonex.search.file.model.SearchFileMsgHolder;
import com.galvonex.search.home.event.SearchItemMoreClickEvent;

import org.greenrobot.eventbus.EventBus;

public class SearchFileItemViewHolder {
    private Context context;
    public SearchFileMsgHolder msgHolder;
    private View dividerLine;
    private LinearLayout listContainer;

    /**
     * Row views are looked up once at construction. dividerLine may be null, which
     * setDividerVisible tolerates.
     */
    public SearchFileItemViewHolder(View view, Context context) {
        this.context = context;
        msgHolder = new SearchFileMsgHolder(view.findViewById(R.id.common_list_item2));
        dividerLine = view.findViewById(R.id.diverLine);
        listContainer = view.findViewById(R.id.app_center_list_item);
    }

    public void setDividerVisible(boolean visible) {
        if (null == dividerLine) {
            return;
        }
        dividerLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public void bind(final SearchInfo searchInfo, SearchInfo nextSearchInfo, String inputKeyword, boolean isLastSearchInfo, final IFileClickListener clickListener) {
        if (null == searchInfo) {
            return;
        }
        // A row counts as last when the caller says so or when the item's ifNextUpToLimit is
        // false. For example, isLastSearchInfo false with ifNextUpToLimit true gives last false,
        // which is the only case where the footer can appear.
        final boolean last = isLastSearchInfo || !searchInfo.ifNextUpToLimit;
        if (null != msgHolder) {
            msgHolder.setMoreIcon(R.drawable.gf_btn_more);
            bindMessage(searchInfo, nextSearchInfo, inputKeyword, last);

            msgHolder.setRightOperateListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more-actions sheet opens unless a listener exists, the message is
                    // present and the listener returns true. After that the keyboard is hidden in
                    // every case while the activity is still running. context must be a
                    // FragmentActivity for these casts.
                    if (clickListener == null || searchInfo.message == null || !clickListener.onFileItemClick(searchInfo.message)) {
                        SearchModuleDelegate.getInstance().showFileMoreActions((FragmentActivity) context, searchInfo);
                    }
                    if (context != null && !((FragmentActivity) context).isFinishing()) {
                        KeyboardUtil.hideKeyboard((FragmentActivity) context);
                    }
                }
            }));
        }
    }

    private void bindMessage(final SearchInfo searchInfo, SearchInfo nextSearchInfo, String inputKeyword, boolean isLastSearchInfo) {
        RecMessageItem item = searchInfo.message;
        String fileInfoStr = item.paramJson;
        Spanned fileName = null;
        Spanned fileSize = null;
        KdFileInfo fileInfo = null;
        // A message with JSON file parameters is shown as a file. One without them falls back to
        // its plain content for both lines, and msgHolder.bind is skipped.
        if (!StringUtils.isBlank(fileInfoStr)) {
            fileInfo = KdFileInfo.parseFileJson(fileInfoStr, item.fromUserId, item.msgId, searchInfo.groupId);
            // Highlight fragments from the search result take precedence over highlighting the
            // keyword locally in the parsed file name.
            if (null != searchInfo.highlight && !searchInfo.highlight.isEmpty()) {
                fileName = Html.fromHtml(SearchInfo.getHighLightToShowForHtml(searchInfo.highlight, SkinManager.INSTANCE.getColor(R.color.green_common_2)));
            } else {
                fileName = VerifyTools.highlightText(fileInfo.getFileName(), inputKeyword, SkinManager.INSTANCE.getColor(R.color.green_common_2));
            }
            // The metadata line joins the parts that are present with two spaces and trims the
            // trailing pair. For example, date, size and sender give "date  size  sender".
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(item.sendTime)) {
                builder.append(DateUtils.formatPrettyDate(item.sendTime));
                builder.append("  ");
            }
            builder.append(StringUtils.formatFileSize(fileInfo.getFileLength()));
            builder.append("  ");
            if (searchInfo.person != null && !TextUtils.isEmpty(searchInfo.person.name)) {
                builder.append(searchInfo.person.name);
                builder.append("  ");
            }
            if (builder.length() > 0) {
                fileSize = VerifyTools.highlightText(builder.toString().trim(), inputKeyword, SkinManager.INSTANCE.getColor(R.color.green_common_2));
            }
            Activity mActivity = context instanceof Activity ? (Activity) context : null;
            msgHolder.bind(mActivity, fileInfo);
        } else {
            fileName = VerifyTools.highlightText(item.content, inputKeyword, SkinManager.INSTANCE.getColor(R.color.green_common_2));
            fileSize = VerifyTools.highlightText(searchInfo.message.content, inputKeyword, SkinManager.INSTANCE.getColor(R.color.green_common_2));
        }
        msgHolder.setNameAndSize(fileName, fileSize);
        // If the row is not last and there is no next item, or the next item has another
        // searchType, the footer shows and the divider hides. If the row is not last and the next
        // item has the same type, the divider shows. If the row is last, the footer hides, then
        // updateDivider hides the divider when nothing follows.
        if (!isLastSearchInfo) {
            if (null == nextSearchInfo) {
                updateFooter(searchInfo, false, R.string.search_common_tips_footer);
            } else if (nextSearchInfo.searchType == searchInfo.searchType) {
                updateFooter(searchInfo, true, R.string.search_common_tips_footer);
            } else {
                updateFooter(searchInfo, false, R.string.search_common_tips_footer);
            }
        } else {
            updateFooter(searchInfo, true, R.string.search_common_tips_footer);
            updateDivider(searchInfo, nextSearchInfo);
        }

    }

    private void updateDivider(SearchInfo currentSearchInfo, SearchInfo nextSearchInfo) {
        if (null == nextSearchInfo) {
            setDividerVisible(false);
        } else if (nextSearchInfo.searchType != currentSearchInfo.searchType) {
            setDividerVisible(true);
        }
    }

    /**
     * visible controls the divider, and the footer takes the opposite state. The footer is found
     * by id as the last child of listContainer, which must hold at least one child. Once appended
     * it stays last, so a recycled row reuses it instead of adding another.
     */
    private void updateFooter(final SearchInfo item, boolean visible, @StringRes int tipId) {
        setDividerVisible(visible);
        if (!visible) {
            View view = listContainer.getChildAt(listContainer.getChildCount() - 1);
            if (view.getId() == R.id.common_item_footer_more) {
                ((TextView) view.findViewById(R.id.common_item_footer_more_tips)).setText(tipId);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postMoreClickEvent(item);
                    }
                });
            } else {
                view = DataBindingUtil.inflate(LayoutInflater.from(context),
                        R.layout.fag_common_item_footer_more, null, false).getRoot();
                ((TextView) view.findViewById(R.id.common_item_footer_more_tips)).setText(tipId);
                listContainer.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postMoreClickEvent(item);
                    }
                });
            }
        } else {
            View view = listContainer.getChildAt(listContainer.getChildCount() - 1);
            if (view.getId() == R.id.common_item_footer_more) {
                view.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Only the searchType is sent, so subscribers learn which result category's footer was tapped.
     */
    private void postMoreClickEvent(SearchInfo searchInfo) {
        if (null == searchInfo) {
            return;
        }
        SearchItemMoreClickEvent event = new SearchItemMoreClickEvent(searchInfo.searchType);
        EventBus.getDefault().post(event);
    }

}
