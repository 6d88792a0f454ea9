/*
 * RecyclerView adapter for the top strip of an address selector, showing one TextView per
 * AddressInfo with a divider visible under the checked entry. Taps report the bound position to an
 * optional OnTopItemClickListener.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;
import com.ocrm.im.R.ViewId;
import com.galvonex.contact.domain.AddressInfo;

import java.util.List;

public class AddressSelectorTopAdapter extends RecyclerView.Adapter<AddressSelectorTopAdapter.ViewHolder> {

    private Context context;
    private List<AddressInfo> addressList;
    private OnTopItemClickListener clickListener;

    public AddressSelectorTopAdapter(Context context, List<AddressInfo> addressList) {
        this.context = context;
        this.addressList = addressList;
    }

    public void setOnTopItemClickListener(OnTopItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        if(addressList == null){
            return ;
        }

        final AddressInfo addressInfo = addressList.get(position);
        if(addressInfo == null){
            return;
        }

        holder.textView.setText(addressInfo.getName());
        // The listener sits on the TextView, so only taps on the label are reported, and the
        // position sent is the one from this bind.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onTopItemClick(position);
                }
            }
        });

        // Visibility is set in both branches so a recycled row does not keep the divider from a
        // previous item.
        if(addressInfo.isChecked()){
            holder.divider.setVisibility(View.VISIBLE);
        }else{
            holder.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.address_selected_top_item,parent,false));
    }

    @Override
    public int getItemCount() {
        return addressList.size();
    }

    /**
     * Caches the label and divider views, looked up once in the constructor, so binding avoids
     * repeated findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView textView;
        public View divider;
        public ViewHolder(View view){
            super(view);
            textView = (TextView)view.findViewById(ViewId.address_tip_text);
            divider = view.findViewById(ViewId.address_top_divider);
        }
    }

    public interface OnTopItemClickListener{
        void onTopItemClick(int position);
    }
}
