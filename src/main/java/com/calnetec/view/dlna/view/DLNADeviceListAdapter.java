/*
 * Backs a RecyclerView list of DLNA devices. setDevices copies a caller's list into the adapter's
 * own list. onCreateViewHolder inflates a row into a DLNADeviceListVH, and onBindViewHolder fills
 * that row's name and connection-status label from the DLNADeviceInfo at its position. Row taps go
 * to the one registered OnItemClickListener. setDevices does not notify RecyclerView, so callers
 * must call a notify method afterwards.
 */
package com.calnetec.view.dlna.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnetec.view.R;
import com.calnetec.view.dlna.bean.DLNADeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DLNADeviceListAdapter extends RecyclerView.Adapter<DLNADeviceListVH> {
    /**
     * The adapter's own copy of the devices. setDevices refills it in place, so the reference
     * never changes.
     */
    private List<DLNADeviceInfo> deviceList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    @NonNull
    @NotNull
    @Override
    public DLNADeviceListVH onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params in the row XML are applied.
        View view = layoutInflater.inflate(R.layout.dlna_item_device_list, parent, false);
        return new DLNADeviceListVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull DLNADeviceListVH holder, int position) {
        DLNADeviceInfo info = deviceList.get(position);
        holder.deviceName.setText(info.device.getName());

        // A fresh listener is set on every bind, so a recycled row reports the info and position
        // of its latest binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, taps are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, info);
                }
            }
        });

        // Maps the info's state to the label: 1 is connecting, 2 is connected and -1 is failed.
        // Any other value hides the label with GONE so it takes no space. Every branch sets
        // visibility because a recycled row keeps the setting of the row it last showed.
        switch (info.state) {
            case 1:
                holder.connectStatus.setVisibility(View.VISIBLE);
                holder.connectStatus.setText(R.string.dlna_connecting);
                break;
            case 2:
                holder.connectStatus.setVisibility(View.VISIBLE);
                holder.connectStatus.setText(R.string.dlna_connected);
                break;
            case -1:
                holder.connectStatus.setVisibility(View.VISIBLE);
                holder.connectStatus.setText(R.string.dlna_connected_failed);
                break;
            default:
                holder.connectStatus.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Copies the entries, so later adds or removals in the caller's list don't show until this is
     * called again. RecyclerView is not notified here.
     */
    public void setDevices(List<DLNADeviceInfo> devices) {
        deviceList.clear();
        deviceList.addAll(devices);
    }

    public void setOnItemClickListener(DLNADeviceListAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    /**
     * Callback for row taps. It receives the position captured at bind time and that row's info.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, DLNADeviceInfo info);
    }
}
