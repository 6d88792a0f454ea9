/*
 * Shows app messages from a search in list rows, each with send time, title, sender name and
 * thumbnail, plus a divider between rows. setMessages replaces the backing list and appendMessages
 * adds to it; both refresh the list, and getLastMessageId reads the id of the last message held.
 * getView attaches each row's AppMsg as a view tag under search_app_msg_filter, so code holding
 * only the row view can reach the message.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.domain.AppMsg;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class SearchAppMsgAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setMessages is called; getCount and getItem treat null as empty.
     */
    private List<AppMsg> messages;

    public SearchAppMsgAdapter(Context context) {
        super();
        this.context = context;
    }

    public void appendMessages(List<AppMsg> messages) {
        // Needs setMessages to have supplied a list first; it adds into that same list object, so
        // the caller's list grows too.
        this.messages.addAll(messages);
        this.notifyDataSetChanged();
    }

    public String getLastMessageId() {
        // A null or empty list gives null.
        if (messages != null && messages.size() > 0) {
            AppMsg appMsg = messages.get(messages.size() - 1);
            String lastMessageId = appMsg.getMessageId();
            return lastMessageId;
        }
        return null;
    }

    public void setMessages(List<AppMsg> messages) {
        this.messages = messages;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (converView == null) {
            converView = DataBindingUtil.inflate(
                    LayoutInflater.from(context), R.layout.search_app_msgs_item, parent, false).getRoot();
            viewHolder = new ViewHolder(converView);
            converView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) converView.getTag();
        }
        AppMsg appMsg = messages.get(position);
        viewHolder.contactInfo.setTimeText(appMsg.getSendTime() + "");
        viewHolder.contactInfo.setFirstLineText(appMsg.getTitle() + "");
        String name = "";
        // The name comes from the current user when the person id is theirs, otherwise from the
        // cached person detail, and stays empty when neither applies.
        PersonDetail person = Cache.getPersonDetailByPersonId(appMsg.getPersonId() + "");
        if (Me.get().isCurrentMe(appMsg.getPersonId() + "")) {
            name = Me.get().name;
        } else if (person != null) {
            name = person.name;
        }
        // 0 is View.VISIBLE.
        viewHolder.contactInfo.setSecondLineVisibility(0);
        viewHolder.contactInfo.setSecondLineText(name + "");
        viewHolder.contactInfo.loadAvatar(appMsg.getThumbUrl());

        converView.setTag(R.id.search_app_msg_filter, appMsg);
        // The last row hides its divider; with 3 messages, only position 2 hides it.
        if (position == getCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        return converView;
    }

    public class ViewHolder {
        public ContactInfoHolder contactInfo;
        public View divider;

        public ViewHolder(View itemView) {
            divider = itemView.findViewById(R.id.line_divider);
            CommonListItem msgListItem = itemView.findViewById(R.id.common_list_item);
            contactInfo = msgListItem.getContactInfoHolder();
        }
    }

    public List<AppMsg> getMessages() {
        return this.messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages == null ? null : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
