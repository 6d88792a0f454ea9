/*
 * Binds breadcrumb items, each an ICrumbData title, into rows with a text and an arrow. Every item
 * except the last shows an arrow and a blue, middle-ellipsized title; the last shows its full
 * title in the base text colour. Taps on a title go to one OnCrumbItemClickListener. replaceData
 * swaps the whole list under a lock.
 */
package com.galvonex.ui.crumb;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DensityUtil;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.core.foundation.R;

import java.util.List;

public class NavCrumbAdapter<T extends ICrumbData> extends CommonAdapter<T> {
    /**
     * Static, so one lock is shared by every adapter instance, not one per list.
     */
    private static final Object dataLock = new Object();
    /**
     * Widest a non-last crumb may be, in pixels, taken from dip2px for 152; it is public, so
     * callers can change it before binding.
     */
    public int maxTextWidth;
    private OnCrumbItemClickListener itemClickListener;

    public NavCrumbAdapter(Context context, List<T> datas) {
        super(context, R.layout.item_nav_crumb, datas);
        maxTextWidth = DensityUtil.dip2px(context, 152.0F);
    }

    @Override
    protected void convert(ViewHolder holder, T t, int position) {
        // With three crumbs, position 2 is last and gets no arrow, while positions 0 and 1 keep
        // theirs.
        boolean isLast = position == getItemCount() - 1;
        holder.setVisible(R.id.item_arrow, !isLast);

        bindCrumbText(position, holder, t.getTitle(), isLast);
    }

    private void bindCrumbText(final int position, final ViewHolder holder, String title, boolean isLast) {
        TextView item_text = holder.getView(R.id.item_text);
        // If the row layout lacks item_text, the row is left without text or click handling.
        if (item_text == null) {
            return;
        }

        //根据当前item是否是最后一项来确定文字的样式
        if (isLast) {
            //设置文字颜色
            ColorStateList stateListAnimator = ResourcesCompat
                    .getColorStateList(item_text.getResources(), R.color.text_common_base_3, null);
            item_text.setTextColor(stateListAnimator);
            //设置文字
            item_text.setText(title);
        } else {
            //设置文字颜色
            ColorStateList stateListAnimator = ResourcesCompat
                    .getColorStateList(item_text.getResources(), R.color.blue_common_3, null);
            item_text.setTextColor(stateListAnimator);
            //设置文字(文本中间省略)
            CharSequence text = TextUtils.ellipsize(title, item_text.getPaint(), maxTextWidth, TextUtils.TruncateAt.MIDDLE);
            item_text.setText((String)text);
        }
        //注册点击事件
        item_text.setOnClickListener(new View.OnClickListener() {
            // The position is captured at bind time; replaceData calls notifyDataSetChanged, so
            // rows are rebound and their positions refreshed.
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, holder);
                }
            }
        });
    }

    public void setOnCrumbItemClickListener(OnCrumbItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnCrumbItemClickListener {
        void onItemClick(int position, ViewHolder holder);
    }

    public void replaceData(List<T> list) {
        synchronized (dataLock) {
            mDatas.clear();
            // A null or empty list leaves the adapter empty instead of failing.
            if (!AndroidUtils.isCollectionEmpty(list)) {
                mDatas.addAll(list);
            }
            notifyDataSetChanged();
        }
    }
}
