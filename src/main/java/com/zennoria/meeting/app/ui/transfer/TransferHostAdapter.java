/*
 * Lists meeting users by name and avatar and lets at most one row be ticked. The click listener
 * keeps selectedPosition, with -1 for none, and rebinds the affected rows with an empty payload.
 * It tells the listener only when the state changes between nothing selected and something
 * selected. convertPayloads redraws only the tick, while a full bind also sets the name and
 * avatar.
 */
package com.zennoria.meeting.app.ui.transfer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

public class TransferHostAdapter extends CommonPayloadsAdapter<MeetingUserStatusModel> {

    /**
     * -1 means no row is ticked; getSelectedPosition returns it as is.
     */
    private int selectedPosition =-1;

    public TransferHostAdapter(Context context,List<MeetingUserStatusModel> data) {
        super(context, R.layout.meeting_item_transfer_host, data);
        setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                // Three cases: a first pick, tapping the ticked row to clear it, and moving the
                // tick. Only the first two call the listener; for example ticking 1 and then 4
                // rebinds rows 1 and 4 without notifying.
                if (selectedPosition==-1){
                    selectedPosition=position;
                    // A non-null payload lets RecyclerView bind with a payload list, which this
                    // adapter handles in convertPayloads, so only the tick is redrawn and the
                    // avatar is not reloaded.
                    notifyItemChanged(selectedPosition, "");
                    selectedChangedListener.onSelectedChanged(true);
                }else if (selectedPosition==position){
                    selectedPosition=-1;
                    notifyItemChanged(position, "");
                    selectedChangedListener.onSelectedChanged(false);
                }else {
                    int lastPosition = selectedPosition;
                    selectedPosition=position;
                    notifyItemChanged(lastPosition, "");
                    notifyItemChanged(selectedPosition, "");
                }
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                // Long clicks are not consumed.
                return false;
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, MeetingUserStatusModel model, int position) {
        updateCheckState(holder,position);
        holder.setText(R.id.meeting_item_transfer_host_name, model.getPersonName());
        // The avatar URL gets 180 added through addSpecToUrl before loading with a placeholder.
        ImageLoaderUtils.loadPlaceholderImage(getContext(), ImageLoaderUtils.addSpecToUrl(model.getPersonAvatar(), 180), ((ImageView) holder.getView(R.id.meeting_item_transfer_host_avatar)));
    }

    @Override
    protected void convertPayloads(ViewHolder holder, MeetingUserStatusModel model, int position, List<Object> payloads) {
        // Payload contents are ignored; any partial rebind just refreshes the tick.
        updateCheckState(holder, position);
    }

    private void updateCheckState(ViewHolder holder,int position){
        holder.setImageResource(R.id.meeting_item_transfer_host_check,
                selectedPosition==position
                ?R.drawable.meeting_vector_transfer_selected
                : R.drawable.meeting_vector_transfer_select);
    }

    int getSelectedPosition(){
        return selectedPosition;
    }

    private OnSelectedChangedListener selectedChangedListener;

    void setOnSelectedChangedListener(OnSelectedChangedListener listener){
        selectedChangedListener =listener;
    }

    interface OnSelectedChangedListener{
        void onSelectedChanged(boolean selected);
    }
}
