/*
 * Shows in-group chat message search results in a list, one row per SearchInfo with an avatar, a
 * sender or group name, an optional organisation flag, a relative send date and the message text
 * with matches highlighted. Callers feed pages through updateResults: page 1 replaces the rows and
 * other pages append. groupId and showOrgFlag should be set before rows are drawn, because getView
 * reads both. Rows are recycled through a ViewHolder kept in the view tag, so each bind resets the
 * flag and the content before filling them, and row taps go to the OnContentClickListener given at
 * construction.
 */
package com.galvonex.search.ingroup.chatrecord;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DateUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.biz.search.R;
import com.galvonex.cooperation.present.CooperationHelper;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.search.base.SearchModuleDelegate;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.utils.TimeTransformUtils;

import java.util.LinkedList;
import java.util.List;

public class ChatMsgSearchAdapter extends BaseAdapter {

    /**
     * Rows in display order, emptied only on page 1 or by clear().
     */
    private List<SearchInfo> searchInfos = new LinkedList<>();
    private Context context;
    private OnContentClickListener contentClickListener;
    /**
     * When false, getView skips the sender lookup and each row's flag stays hidden.
     */
    private boolean showOrgFlag = true;
    /**
     * The sender is looked up as a member of this group first; the value stays empty until
     * setGroupId is called.
     */
    private String groupId = "";

    public ChatMsgSearchAdapter(Context context, OnContentClickListener contentClickListener) {
        this.context = context;
        this.contentClickListener = contentClickListener;
    }

    /**
     * For example, page 1 with 20 items followed by page 2 with 20 items gives 40 rows, while a
     * later page 1 starts over from its own items.
     */
    public void updateResults(List<SearchInfo> infos, int pageNo) {
        if (pageNo == 1) {
            searchInfos.clear();
        }
        searchInfos.addAll(infos);
        notifyDataSetChanged();
    }

    public void clear() {
        searchInfos.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns "" rather than null when the id is not another enterprise or that enterprise has no
     * group name, so callers can test the result with TextUtils.isEmpty.
     */
    @NonNull
    public String getCooperationOrgFlag(String eid) {
        boolean isOtherEid = CooperationHelper.isOtherEid(eid);
        if (!isOtherEid) {
            return "";
        }
        String groupName = CooperationHelper.getGroupName(eid);
        return TextUtils.isEmpty(groupName) ? "" : groupName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setShowOrgFlag(boolean showOrgFlag) {
        this.showOrgFlag = showOrgFlag;
    }

    @Override
    public int getCount() {
        return searchInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return searchInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes whenever earlier rows are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SearchInfo searchInfo = searchInfos.get(position);
        ViewHolder viewHolder = null;
        View rootView = convertView;
        if (rootView == null) {
            // Only the binding's root is kept; the holder caches the child views so later binds
            // skip findViewById.
            rootView = DataBindingUtil.inflate(LayoutInflater.from(context),
                    R.layout.chat_msg_item, parent, false).getRoot();
            viewHolder = new ViewHolder(rootView);
            rootView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rootView.getTag();
        }
        // When the result carries a person, the person's display name replaces the group name.
        String name = searchInfo.group.groupName;
        if (searchInfo.person != null) {
            name = searchInfo.person.getDisplayName();
        }
        // The avatar always comes from the group header URL with spec 180 and falls back to the
        // default people drawable.
        String image = ImageLoaderUtils.addSpecToUrl(searchInfo.group.headerUrl, 180);
        ImageLoaderUtils.loadImageLegacy(YzjFoundationEnv.getApplication(),image,
                        viewHolder.avatarView, com.galvonex.core.foundation.R.drawable.common_img_people, false, "", 8, 14, 20);
        viewHolder.nameView.setText(name);
        // Hidden first because a recycled row may still show the previous row's flag.
        viewHolder.setOrgFlag("");
        if (showOrgFlag && searchInfo.message != null && searchInfo.message.fromUserId != null) {
            if (SearchModuleDelegate.get() != null) {
                // The sender is looked up as a member of this group first, then by id alone; if
                // both return null the flag stays hidden.
                PersonDetail personDetail = SearchModuleDelegate.get().getPersonInGroup(groupId, searchInfo.message.fromUserId);
                if (personDetail == null) {
                    personDetail = SearchModuleDelegate.get().getPersonById(searchInfo.message.fromUserId);
                }
                if (personDetail != null) {
                    // Non-cooperation users show their own org flag. Cooperation users show their
                    // enterprise's group name, or their own flag when that name is empty.
                    if (!personDetail.isCooperationUser()) {
                        viewHolder.setOrgFlag(personDetail.getOrgFlagForOPPO());
                    } else {
                        String orgFlag = getCooperationOrgFlag(personDetail.eid);
                        if (!TextUtils.isEmpty(orgFlag)) {
                            viewHolder.setOrgFlag(orgFlag);
                        } else {
                            viewHolder.setOrgFlag(personDetail.getOrgFlagForOPPO());
                        }
                    }
                }
            }
        }
        // When the relative day equals the localized "today" string, it is replaced by
        // toDisplayTime's output; any other day label is kept, and an empty result shows
        // "Unknown".
        String date = DateUtils.formatRelativeDay(searchInfo.message.sendTime);
        String today = context.getString(R.string.search_file_today_text);
        if (TextUtils.isEmpty(date)) {
            date = "Unknown";
        } else {
            if (today.equals(date)) {
                date = TimeTransformUtils.toDisplayTime(searchInfo.message.sendTime,
                        true);
            }
        }
        viewHolder.timeView.setText(date);
        String content = searchInfo.message.content;
        // Cleared so that a recycled row never keeps old text when this message's content is
        // empty.
        viewHolder.contentView.setText("");
        if (!TextUtils.isEmpty(content)) {
            // When highlight data is present, it is turned into HTML using the skin colour
            // green_common_2 and rendered with Html.fromHtml; otherwise the plain content is
            // shown.
            if (searchInfo.highlight != null && !searchInfo.highlight.isEmpty()) {
                String shownHighlight = SearchInfo.getHighLightToShowForHtml(searchInfo.highlight,
                        SkinManager.INSTANCE.getColor(R.color.green_common_2));
                viewHolder.contentView
                        .setText(Html.fromHtml(shownHighlight));
            } else {
                viewHolder.contentView.setText(content);
            }
        }
        // A new listener is set on every bind so that a recycled row reports the SearchInfo it now
        // shows.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentClickListener != null) {
                    contentClickListener.onContentClick(searchInfo);
                }
            }
        });
        return rootView;
    }

    public static class ViewHolder {
        TextView orgFlagView;
        TextView contentView;
        ImageView avatarView;
        TextView nameView;
        TextView timeView;

        public ViewHolder(View rootView) {
            avatarView = (ImageView) rootView.findViewById(R.id.msg_avatar);
            nameView = (TextView) rootView.findViewById(R.id.msg_name);
            contentView = (TextView) rootView.findViewById(R.id.msg_content);
            timeView = (TextView) rootView.findViewById(R.id.msg_time);
            orgFlagView = rootView.findViewById(R.id.org_flag_liaotianjilu);
        }

        /**
         * An empty or null flag sets the view to GONE, so it takes no space in the row.
         */
        public void setOrgFlag(String orgFlag) {
            if (TextUtils.isEmpty(orgFlag)) {
                orgFlagView.setVisibility(View.GONE);
            } else {
                orgFlagView.setVisibility(View.VISIBLE);
                orgFlagView.setText(orgFlag);
            }
        }
    }

    public interface OnContentClickListener {
        void onContentClick(SearchInfo searchInfo);
    }
}
