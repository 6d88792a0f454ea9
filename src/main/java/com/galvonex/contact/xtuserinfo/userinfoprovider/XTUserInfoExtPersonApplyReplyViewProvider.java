/*
 * Shows the row for replying to an external contact's request: a detail line and a reply button.
 * Tapping the button opens a friend-apply dialog prefilled with the item's message. The dialog's
 * send button calls the OnReplyBtnListener, and its cancel button has no handler. The context must
 * be an Activity because of the dialog cast.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.support.lib.DialogFactoryDelegate;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoExtPersonApplyReplyViewItem;
import com.galvonex.utils.dialog.MyDialogBase;

import yzj.multitype.ItemViewProvider;

public class XTUserInfoExtPersonApplyReplyViewProvider extends ItemViewProvider<XTUserInfoExtPersonApplyReplyViewItem, XTUserInfoExtPersonApplyReplyViewProvider.ViewHolder> {

    private Context context;
    private OnReplyBtnListener replyListener;

    public XTUserInfoExtPersonApplyReplyViewProvider(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        ViewDataBinding viewDataBinding =
                DataBindingUtil.inflate(inflater, R.layout.xt_user_info_extperson_apply_area, viewGroup, false);
        View view = viewDataBinding.getRoot();
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder viewHolder, @NonNull final XTUserInfoExtPersonApplyReplyViewItem extPersonApplyReplyViewItem) {
        // The detail text and the background are set only for a non-null item. The button's
        // listener below is always attached.
        if(extPersonApplyReplyViewItem!=null){
            viewHolder.detailText.setText(extPersonApplyReplyViewItem.getDetail());
            setButtonBackground(viewHolder,extPersonApplyReplyViewItem.getStatus());
        }

        // A listener is attached on each bind, so a recycled holder always opens the dialog for
        // the item it currently shows.
        viewHolder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFactoryDelegate.createFriendApplyDialog((Activity) context,extPersonApplyReplyViewItem.getMessage(),
                        "",1,AndroidUtils.getStringRes(R.string.dialog_extfriend_apply_cancel),null,AndroidUtils.getStringRes(R.string.dialog_extfriend_apply_send),new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                // The listener is called without a null check, so setReplyListener
                                // must run before the user can press send.
                                replyListener.onReply();
                            }
                        },false,false);
            }
        });
    }

    /**
     * The background is resolved through SkinManager, so the active skin's version of bg_male_btn
     * is used.
     */
    private void setButtonBackground(ViewHolder viewHolder, int status) {
        viewHolder.replyButton.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.bg_male_btn));
    }

    public void setReplyListener(OnReplyBtnListener replyListener) {
        this.replyListener = replyListener;
    }

    public interface OnReplyBtnListener{
        void onReply();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        //回复按钮
        TextView replyButton;
        //回复详情
        TextView detailText;

        public ViewHolder(View itemView) {
            super(itemView);
            replyButton = itemView.findViewById(R.id.tv_reply_btn);
            detailText = itemView.findViewById(R.id.tv_reply_detail);
        }
    }


}
