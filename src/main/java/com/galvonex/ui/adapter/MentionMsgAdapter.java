/*
 * Binds a list of RecMessageItem messages into RecyclerView rows that show the send time, the
 * highlighted message content, and the sender's name and avatar, and passes row taps to one
 * registered listener. onCreateViewHolder inflates each row and makes the adapter its click
 * handler. onBindViewHolder tags the row's rootView with its message, and onClick hands the
 * clicked view's tag to the listener. The context is cast to Activity during binding, so it must
 * be an Activity.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.utils.ImExpressionUtilCore;

import java.util.List;

public class MentionMsgAdapter extends RecyclerView.Adapter<MentionMsgAdapter.ViewHolder>
        implements View.OnClickListener {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, RecMessageItem message);
    }

    private Context mContext;
    /**
     * The caller's list is kept as given, so changes to it show up only after the caller notifies
     * the adapter.
     */
    private List<RecMessageItem> mData;
    private OnRecyclerViewItemClickListener mListener = null;

    public MentionMsgAdapter(Context context, List<RecMessageItem> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public MentionMsgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // Passing false lets RecyclerView attach the row itself while the parent still supplies
        // the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.mention_msg_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // 将创建的View注册点击事件
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecMessageItem msg = mData.get(position);
        // A null entry returns before any view is set.
        if (null == msg) {
            return;
        }

        String time = (DateUtils.formatRelativeDay(msg.sendTime));
        String today = FlutterMultiLangModel.getFormattedText("common_util_today_text", null);

        // An empty relative-day result falls back to the localized "unknown" text. A result equal
        // to the localized today label is replaced by the clock time, so messages from today show
        // a time rather than the word for today.
        if (TextUtils.isEmpty(time)) {
            time = FlutterMultiLangModel.getFormattedText("todonotice_title_unknow", null);
        } else if (!TextUtils.isEmpty(today) && today.equals(time)) {
            time = DateUtils.formatTime(msg.sendTime);
        }
        holder.timeView.setText(time);

        // Only the message content is passed to the expression builder; every other argument is
        // null or false.
        SpannableString contentSpannable = ImExpressionUtilCore
                .makeExpressionText(mContext, null, msg.content,
                        null, false, null, null);

        // Parts of the text matching ActivityUtils.maskRegex are highlighted, with all three
        // colour arguments set to R.color.fc5.
        ActivityUtils.setHighlightText((Activity) mContext, holder.contentView, contentSpannable, null, ActivityUtils.maskRegex, null, R.color.fc5, R.color.fc5, R.color.fc5);

        // onClick reads this tag.
        holder.rootView.setTag(msg);

        // From here on, each missing piece returns early. Without a sender id or a resolved
        // person, the name and avatar are left empty.
        holder.userNameView.setText(null);
        holder.avatarView.setImageDrawable(null);
        if (StringUtils.isEmpty(msg.fromUserId)) {
            return;
        }
        // The sender is looked up by id or ext id in the local person store; no network fetch
        // happens here.
        PersonDetail person = XTPersonDataHelper.getInstance().findByIdOrExt(msg.fromUserId);
        if (person == null) {
            return;
        }
        // An empty name or photo URL leaves the cleared view blank rather than showing stale data.
        if (!StringUtils.isEmpty(person.name)) {
            holder.userNameView.setText(person.name);
        }

        if (!StringUtils.isEmpty(person.photoUrl)) {
            ImageLoaderUtils.loadPeopleAvatar(mContext, person.photoUrl, holder.avatarView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the binding methods never run against it.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Caches the row's child views so binding does not repeat findViewById on every scroll.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView userNameView;
        TextView contentView;
        ImageView avatarView;
        View rootView;

        ViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.time);
            avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            userNameView = (TextView) itemView.findViewById(R.id.userName);
            contentView = (TextView) itemView.findViewById(R.id.msgContent);
            rootView = itemView.findViewById(R.id.rootView);
        }
    }

    /**
     * 设置RecyclerView布局的点击事件
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are ignored.
        if (mListener != null) {
            mListener.onItemClick(v, (RecMessageItem) v.getTag());
        }
    }

}
