/*
 * Renders a flat list of string maps in a RecyclerView as section headers and selectable rows. A
 * map with a "type" value becomes a header whose icon is chosen by comparing that text to string
 * resources. Any other map is an item that displays its "name" value up to the first "##", while
 * the full name is stored as the row tag and handed to the click listener. setItems swaps in a new
 * list and redraws everything.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.Map;

public class TeamTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    private Context context;
    /**
     * Starts empty, so the count is 0 until setItems supplies data.
     */
    private ArrayList<Map<String, String>> items = new ArrayList<>();
    private final int typeHeader = 0;
    private final int typeItem = 1;
    private OnRecyclerViewItemClickListener listener = null;

    public TeamTypeListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater=LayoutInflater.from(context);
        // Only item rows get the click handler; taps on headers are not reported.
        if (viewType == typeHeader) {
            viewHolder = new HeaderViewHolder(inflater.inflate(R.layout.item_rv_type_list_header, parent, false));
        } else {
            View view = inflater.inflate(R.layout.item_rv_type_list, parent, false);
            viewHolder = new ListViewHolder(view);
            // 将创建的View注册点击事件
            view.setOnClickListener(this);
        }
        return viewHolder;
    }

    /**
     * A null argument is ignored and keeps the current list. Otherwise the caller's list is used
     * directly, not copied.
     */
    public void setItems(ArrayList items) {
        if (items == null) {
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any map with a non-null "type" is a header, even if it also has a "name".
        return items.get(position).get("type") != null ? typeHeader : typeItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == typeHeader) {
            String text = items.get(position).get("type");
            HeaderViewHolder headerViewHolder =(HeaderViewHolder) holder;
            HeaderViewHolder.getIconView(headerViewHolder).setVisibility(View.VISIBLE);
            // Both views are made visible again first, because a recycled header may have been
            // hidden by an earlier "temp" bind.
            HeaderViewHolder.getTextView(headerViewHolder).setVisibility(View.VISIBLE);

            // The header text picks the icon: the enterprise string, the other-org string, or
            // anything else for the government icon. The literal "temp" hides both the icon and
            // the text.
            if (AndroidUtils.getStringRes(R.string.enterprise_im).equals(text)) {
                HeaderViewHolder.getIconView(headerViewHolder).setBackgroundResource(R.drawable.create_btn_enterprise);
            } else if (AndroidUtils.getStringRes(R.string.other_org_ext).equals(text)) {
                HeaderViewHolder.getIconView(headerViewHolder).setBackgroundResource(R.drawable.create_btn_others);
            } else if ("temp".equals(text)) {
                HeaderViewHolder.getIconView(headerViewHolder).setVisibility(View.GONE);
                HeaderViewHolder.getTextView(headerViewHolder).setVisibility(View.GONE);
            } else {
                HeaderViewHolder.getIconView(headerViewHolder).setBackgroundResource(R.drawable.create_btn_government);
            }
            HeaderViewHolder.getTextView(headerViewHolder).setText("" + text);
        } else {
            String name = items.get(position).get("name");
            ListViewHolder listViewHolder = (ListViewHolder) holder;
            // The tag keeps the full name, including anything after "##", and onClick passes
            // exactly this string.
            holder.itemView.setTag(name);

            // For example, "Sales##42" displays "Sales" while the tag stays "Sales##42". A name
            // without "##" is shown whole.
            String[] nameArr = name.split("##");
            String text = (nameArr == null ? "" : nameArr[0]);
            ListViewHolder.getTextView(listViewHolder).setText("" + text);
        }
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ListViewHolder(View itemView) {
            super(itemView);
            textView =  itemView.findViewById(R.id.tv_rv_type_list);
        }

        static TextView getTextView(ListViewHolder viewHolder){
            return viewHolder.textView;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView textView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            iconView =  itemView.findViewById(R.id.im_item_rv_list_header);
            textView =  itemView.findViewById(R.id.tv_item_rv_list_header);
        }

        static ImageView getIconView(HeaderViewHolder holder) {
            return holder.iconView;
        }

        static TextView getTextView(HeaderViewHolder holder) {
            return holder.textView;
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String name);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, item taps do nothing.
        if (listener != null) {
            //注意这里使用getTag方法获取数据
            listener.onItemClick(v, (String) v.getTag());
        }
    }

}
