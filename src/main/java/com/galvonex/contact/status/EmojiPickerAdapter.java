/*
 * Adapts a list of EmojiInfo to grid cells, each showing one emoji image. It reads the caller's
 * list directly, so the count and items reflect whatever that list holds when the grid asks.
 */
package com.galvonex.contact.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ocrm.im.R;
import com.galvonex.contact.status.domain.EmojiInfo;

import java.util.List;

public class EmojiPickerAdapter extends BaseAdapter {

    private Context context;
    private List<EmojiInfo> emojis;
    /**
     * Stored in the cell's tag, so a recycled cell reuses its icon view instead of looking it up
     * again.
     */
    public class ViewHolder{
        public ImageView icon;
        public ViewHolder(View view){
            icon = (ImageView) view.findViewById(R.id.dialog_status_emoji_item_icon);
        }
    }

    public EmojiPickerAdapter(Context context, List<EmojiInfo> emojis){
        this.context = context;
        this.emojis = emojis;
    }

    @Override
    public View getView(int position, View view, ViewGroup group) {
        ViewHolder holder = null;
        // A cell is inflated only when the grid offers none to recycle; otherwise the holder comes
        // from the recycled cell's tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_status_gv_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        EmojiInfo emojiInfo = emojis.get(position);
        if(emojiInfo != null){
            // A negative resource id leaves the icon as it was.
            if (emojiInfo.getResId() >= 0) {
                holder.icon.setImageResource(emojiInfo.getResId());
            }
        }
        return view;
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
