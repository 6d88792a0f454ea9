/*
 * Binds PersonDetail entries into RecyclerView rows that show an avatar, a name, a note and a
 * right-hand button styled by subscription state. Each bind reads the kept list and the current
 * listener. A tap on the subscribe button changes the bound PersonDetail and restyles that same
 * row in place before reporting, instead of going through a rebind. setPersonList does not notify
 * RecyclerView, so callers must call a notify method after it for rows and counts to change.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists people with a subscribe button on the right. setPersonList hands in the list instance the
 * adapter keeps. A tap on the button or on the row goes to itemClickListener, which may be null.
 */
public class AddSubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private ItemOnclickListener itemClickListener;

    public AddSubscriptionAdapter(Context context) {
        this.context = context;
    }

    public interface ItemOnclickListener{
        void onSubscribe(PersonDetail personDetail);
        void onItemClick(PersonDetail personDetail);
    }

    private Context context;
    private List<PersonDetail> personList = new ArrayList<>();

    public void setPersonList(List<PersonDetail> personList) {
        this.personList = personList;
    }

    public void setItemClickListener(ItemOnclickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root the inflater turns no layout attributes of the item root into
        // LayoutParams, and RecyclerView assigns its default params when it adds the view.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_add_subscription_item,null);
        return new ItemViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PersonDetail personDetail = personList.get(position);
        // Null entries return before any binding, so nothing in the holder is set for them.
        if (personDetail==null){
            return;
        }
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.contactInfoHolder.loadAvatar(personDetail.getPhotoUrl());
        itemViewHolder.contactInfoHolder.setFirstLineTextOrEmpty(personDetail.name);
        itemViewHolder.contactInfoHolder.setSecondLineTextOrEmpty(personDetail.note);
        // Visibility and the subscription background are set before the branch; the subscribed
        // branch below then replaces the background with a transparent one.
        itemViewHolder.contactInfoHolder.setRightBtnVisibility(View.VISIBLE);
        itemViewHolder.contactInfoHolder.setRightBtnSkinBackground(R.drawable.bg_subscription);
        // Both branches set text, colour and the click listener because holders are recycled;
        // without clearing the listener in the subscribed branch, a reused row could keep another
        // person's subscribe handler.
        if (!personDetail.isPubAccSubscribed()){ //没有订阅
            itemViewHolder.contactInfoHolder.setRightBtnText(FlutterMultiLangModel.getFormattedText("ext_text_to_subscribe",null));
            itemViewHolder.contactInfoHolder.setRightBtnTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_2));
            // The handler captures this bind's personDetail and holder, so a tap acts on the
            // person bound at that moment.
            itemViewHolder.contactInfoHolder.setRightBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //将按钮变为已订阅
                    personDetail.subscribe = 0;
                    // The holder is restyled directly, with no notifyItemChanged, using the same
                    // text, colour and background as the subscribed branch below.
                    itemViewHolder.contactInfoHolder.setRightBtnText(FlutterMultiLangModel.getFormattedText("has_subscription",null));
                    itemViewHolder.contactInfoHolder.setRightBtnTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
                    itemViewHolder.contactInfoHolder.setRightBtnSkinBackground(R.drawable.transparent_background);
                    // onSubscribe runs after the row already shows the subscribed state, and the
                    // listener is then cleared, so further taps on this row report nothing until
                    // it is rebound.
                    if (itemClickListener!=null){
                        itemClickListener.onSubscribe(personDetail);
                    }
                    //设置按钮事件不可用
                    itemViewHolder.contactInfoHolder.setRightBtnClickListener(null);
                }
            });
        }else{
            itemViewHolder.contactInfoHolder.setRightBtnText(FlutterMultiLangModel.getFormattedText("has_subscription",null));
            itemViewHolder.contactInfoHolder.setRightBtnTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
            itemViewHolder.contactInfoHolder.setRightBtnSkinBackground(R.drawable.transparent_background);
            itemViewHolder.contactInfoHolder.setRightBtnClickListener(null);
        }
        // Set on every bind and replacing the previous listener, so a recycled row reports the
        // person it currently shows.
        itemViewHolder.commonListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener!=null){
                    itemClickListener.onItemClick(personDetail);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return personList.size();
    }

    /**
     * Looks up the views once per created holder; all later binding goes through the
     * ContactInfoHolder taken from the CommonListItem.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public CommonListItem commonListItem;
        private final ContactInfoHolder contactInfoHolder;

        public ItemViewHolder(View itemView) {
            super(itemView);

            commonListItem = itemView.findViewById(R.ViewId.common_list_item);
            contactInfoHolder = commonListItem.getContactInfoHolder();
            // Ellipsizing, padding and centring do not depend on the person, so they are applied
            // once here rather than on every bind.
            TextView firstLineText = itemView.findViewById(R.ViewId.first_line_text);
            firstLineText.setEllipsize(TextUtils.TruncateAt.END);
            TextView rightBtn = itemView.findViewById(R.ViewId.right_btn);
            // 12 dp is converted to pixels for the current screen density and used as left and
            // right padding only.
            int padding = DensityUtil.dip2px(itemView.getContext(), 12.0f);
            rightBtn.setPadding(padding, 0, padding, 0);
            rightBtn.setGravity(Gravity.CENTER);
        }
    }
}
