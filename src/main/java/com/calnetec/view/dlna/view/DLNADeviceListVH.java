/*
 * Holds the three views of one device row. They are looked up by id once, when the row is created,
 * so onBindViewHolder can set them without searching the row again.
 */
package com.calnetec.view.dlna.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnetec.view.R;

import org.jetbrains.annotations.NotNull;

public class DLNADeviceListVH extends RecyclerView.ViewHolder {
    public ImageView deviceIcon;
    public TextView deviceName;
    public TextView connectStatus;

    public DLNADeviceListVH(@NonNull @NotNull View itemView) {
        super(itemView);
        deviceIcon = itemView.findViewById(R.id.device_icon);
        deviceName = itemView.findViewById(R.id.device_name);
        connectStatus = itemView.findViewById(R.id.connect_status);
    }
}
