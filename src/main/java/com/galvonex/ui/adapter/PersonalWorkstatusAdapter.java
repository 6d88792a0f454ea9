/*
 * Fills a ListView with StatusInfo options, one recycled row per status. getView decides for each
 * row whether to show the emoji icon, plain text or a grey hint, and a check mark for the status
 * passed to setSelectedStatus. It also sets the dividers, and the last row gets either an edit
 * button or a right arrow. isNotCustomStatus picks out the custom entry. Taps on the edit button
 * pass the row's position and status to the OnBtnClickedListener.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.ocrm.im.R;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.utils.ExpressionUtilCore;

import java.util.List;

public class PersonalWorkstatusAdapter extends BaseAdapter {

    private Context context;
    private List<StatusInfo> statuses;
    /**
     * Status that gets the check mark; it is matched with equals, so it need not be the same
     * instance as the list entry.
     */
    private StatusInfo selectedStatus;
    private OnBtnClickedListener listener;

    public PersonalWorkstatusAdapter(Context context, List<StatusInfo> status) {
        this.context = context;
        statuses = status;
    }

    /**
     * Returns false only when the type is "custom" and the text equals the localized
     * contact_status_custom string. A null status, an empty type or an empty text all count as not
     * custom.
     */
    private boolean isNotCustomStatus(StatusInfo status) {
        if (status == null) {
            return true;
        }
        String type = status.getType();
        String statusStr = status.getStatus();

        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(statusStr)) {
            return true;
        }
        if (type.equals("custom") && statusStr.equals(AndroidUtils.getStringRes(R.string.contact_status_custom))) {
            return false;
        }
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled, so the branches below set every child view's visibility rather than
        // relying on the inflated defaults.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_status_listview_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final StatusInfo currentStatus = statuses.get(position);
        if (!currentStatus.valid() || StringUtils.isEmpty(currentStatus.getEmoji())) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            // A null or negative id means no emoji drawable was found, so the icon is hidden, the
            // same as for a status with no emoji.
            Integer resId = ExpressionUtilCore.getStatusEmojiResId(currentStatus);
            if (resId == null || resId < 0) {
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setBackgroundResource(resId);
            }
        }

        if (!currentStatus.valid() || StringUtils.isEmpty(currentStatus.getStatus())) {
            holder.contentView.setVisibility(View.GONE);
            holder.checkView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            // A regular status is shown as text, and any hint left over from a recycled row is
            // cleared. The custom entry clears the text and shows its label as a hint in fc2,
            // since a TextView draws its hint only while its text is empty.
            if (isNotCustomStatus(currentStatus)) {
                holder.contentView.setHint("");
                holder.contentView.setText(currentStatus.getStatus());
            } else {
                holder.contentView.setText("");
                holder.contentView.setHint(currentStatus.getStatus());
                holder.contentView.setHintTextColor(context.getResources().getColor(R.color.fc2));
            }
            // The check mark appears only when a selection is set and equals this row's status.
            if (selectedStatus != null) {
                if (currentStatus.equals(selectedStatus)) {
                    holder.checkView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkView.setVisibility(View.GONE);
                }
            } else {
                holder.checkView.setVisibility(View.GONE);
            }

        }

        holder.rightArrowView.setVisibility(View.GONE);
        // Only the last row gets an action. A regular status there shows the edit button, while
        // the custom entry shows the right arrow instead.
        if (position == statuses.size() - 1) {
            if (isNotCustomStatus(currentStatus)) {
                holder.dividerView.setVisibility(View.GONE);
                holder.editView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.GONE);
                holder.rightArrowView.setVisibility(View.VISIBLE);
                holder.editView.setVisibility(View.GONE);
            }
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.editView.setVisibility(View.GONE);
        }
        // The first row swaps the thin divider for the big one, overriding the choice above; in a
        // one-item list both checks hide the thin divider.
        if (position == 0) {
            holder.bigDividerView.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.bigDividerView.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so the captured position and status always
        // belong to the row now shown.
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBtnClicked(position, currentStatus);
                }
            }
        });

        return convertView;
    }

    /**
     * Only stores the selection; rows pick it up the next time getView runs, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedStatus(StatusInfo status) {
        this.selectedStatus = status;
    }

    public void setListener(OnBtnClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return statuses.size();
    }

    @Override
    public Object getItem(int position) {

        return statuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the position, not the status, when the list
        // changes.
        return position;
    }

    class ViewHolder {
        public ImageView iconView;
        public TextView contentView;
        public ImageView checkView;
        public ImageView editView;
        public View dividerView;
        public View bigDividerView;
        public ImageView rightArrowView;

        public ViewHolder(View convertView) {
            iconView = (ImageView) convertView.findViewById(R.id.contact_status_item_icon);
            contentView = (TextView) convertView.findViewById(R.id.contact_status_item_content);
            checkView = (ImageView) convertView.findViewById(R.id.contact_status_item_check);
            editView = (ImageView) convertView.findViewById(R.id.contact_status_item_edit);
            dividerView = convertView.findViewById(R.id.contact_status_item_divider);
            bigDividerView = convertView.findViewById(R.id.contact_status_item_divider_big);
            rightArrowView = (ImageView) convertView.findViewById(R.id.contact_status_right_arrow);
        }
    }

    /**
     * Called from the edit button on the last row, with that row's position and status.
     */
    public interface OnBtnClickedListener {
        void onBtnClicked(int position, StatusInfo currentStatus);
    }
}
