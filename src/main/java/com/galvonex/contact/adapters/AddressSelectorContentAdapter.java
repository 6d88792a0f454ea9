/*
 * RecyclerView adapter for the content list of an address selector: each row shows an AddressInfo
 * name and a check icon that is visible only when the entry is checked. Row clicks report the
 * adapter position to an optional OnItemClickListener. The adapter keeps the caller's list
 * reference, so the caller must notify the adapter after changing that list.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;
import com.ocrm.im.R.ViewId;
import com.galvonex.contact.domain.AddressInfo;

import java.util.List;

public class AddressSelectorContentAdapter extends RecyclerView.Adapter<AddressSelectorContentAdapter.ViewHolder> {
    private Context context;
    private List<AddressInfo> addressList;
    private AddressSelectorContentAdapter.OnItemClickListener clickListener;

    public AddressSelectorContentAdapter(Context context, List<AddressInfo> addressList) {
        this.context = context;
        this.addressList = addressList;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // A null list or a null entry leaves the recycled row untouched, so it keeps the text and
        // click handler from its last bind.
        if(addressList == null){
            return ;
        }

        final AddressInfo addressInfo = addressList.get(position);
        if(addressInfo == null){
            return;
        }

        holder.nameText.setText(addressInfo.getName());
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    // The position is captured at bind time; if items move without a rebind, the
                    // reported index is the old one.
                    clickListener.onItemClick(position);
                }
            }
        });

        // Both branches set visibility because rows are recycled; setting only VISIBLE would leave
        // a stale check on reused rows.
        if(addressInfo.isChecked()){
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else{
            holder.checkIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public AddressSelectorContentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.address_selected_content_items,parent,false));
    }

    @Override
    public int getItemCount() {
        return addressList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView nameText;
        public LinearLayout rootLayout;
        public ImageView checkIcon;

        public ViewHolder(View view){
            super(view);
            nameText = (TextView)view.findViewById(ViewId.address_content_text);
            rootLayout = (LinearLayout)view.findViewById(ViewId.rl_address_content_root);
            checkIcon = (ImageView)view.findViewById(ViewId.iv_check);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
