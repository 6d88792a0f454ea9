/*
 * RecyclerView adapter for editable hybrid settings rows, each with an app id field, a load path
 * field, an enable checkbox and a delete icon. Edits write straight back into the bound
 * SettingEntity. The app id is trimmed, while the path is stored as typed. Text watchers are
 * tracked per EditText in a weak map, so a recycled row can remove its old watchers before new
 * text is set. equals, hashCode and toString are based on the settings list and the delete
 * listener.
 */
package com.galvonex.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.SettingEntity;
import com.ocrm.im.R;
import com.galvonex.ui.adapter.viewholder.HybridSettingViewHolder;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class HybridColorEggsSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SettingEntity> settings;

    private OnItemDeleteClick   deleteClickListener;

    /**
     * Weak keys let the map entry go when an EditText view is collected, so the map keeps no views
     * alive.
     */
    private final Map<View, TextWatcher> watchers = new WeakHashMap<>();

    /**
     * Checked in equals, so an instance equals another only if each accepts the other's type.
     */
    protected boolean canEqual(Object other) {
        return other instanceof HybridColorEggsSettingAdapter;
    }

    public OnItemDeleteClick getOnItemDeleteClick() {
        return deleteClickListener;
    }

    /**
     * Does not notify; callers refresh the adapter after replacing the list.
     */
    public void setSettings(List<SettingEntity> settings) {
        this.settings = settings;
    }

    public void setOnItemDeleteClick(OnItemDeleteClick deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof HybridColorEggsSettingAdapter)) {
            return false;
        }
        HybridColorEggsSettingAdapter adapter = (HybridColorEggsSettingAdapter) other;
        // Checks canEqual on the other object so a subclass that narrows canEqual stays symmetric.
        if (!adapter.canEqual(this)) {
            return false;
        }
        List<SettingEntity> data = getData();
        List<SettingEntity> otherData = adapter.getData();
        if (data == null ? otherData != null : !data.equals(otherData)) {
            return false;
        }
        OnItemDeleteClick click = getOnItemDeleteClick();
        OnItemDeleteClick otherClick = adapter.getOnItemDeleteClick();
        if (click == null ? otherClick != null : !click.equals(otherClick)) {
            return false;
        }
        return true;
    }

    public List<SettingEntity> getData() {
        return this.settings;
    }

    @Override
    public int hashCode() {
        List<SettingEntity> data = getData();
        // Each null field adds 43; with both null the result is (43 + 59) * 59 + 43 = 6061.
        int result = (data == null ? 43 : data.hashCode()) + 59;
        OnItemDeleteClick click = getOnItemDeleteClick();
        return result * 59 + (click != null ? click.hashCode() : 43);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context instead of the parent's context.
        View view = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout
                .viewholder_hybrid_setting,parent,false);
        return new HybridSettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingEntity entity = settings.get(position);
        if(holder instanceof HybridSettingViewHolder) {
            HybridSettingViewHolder viewHolder = (HybridSettingViewHolder) holder;
            // Removes the watchers from the previous bind before setText. Otherwise setText would
            // fire them and write this row's new text into the entity bound last time.
            viewHolder.appIdEdit.removeTextChangedListener(watchers.remove(viewHolder.appIdEdit));
            viewHolder.appPathEdit.removeTextChangedListener(watchers.remove(viewHolder.appPathEdit));
            viewHolder.appIdEdit.setText(entity.getAppId());
            viewHolder.appPathEdit.setText(entity.getLoadPath());
            // Clears the checkbox listener for the same reason, so setChecked does not change the
            // old entity's enable flag.
            viewHolder.selectCheck.setOnCheckedChangeListener(null);
            viewHolder.selectCheck.setChecked(entity.isEnable());
            viewHolder.iconDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deleteClickListener != null) {
                        // Reports the position and entity captured when this row was bound.
                        deleteClickListener.onItemDelete(position, entity);
                    }
                }
            });
            viewHolder.selectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    entity.setEnable(b);
                }
            });
            TextWatcher pathWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The path is kept untrimmed, and a null Editable is stored as an empty
                    // string.
                    entity.setLoadPath(s != null ? s.toString() : "");
                }
            };
            viewHolder.appPathEdit.addTextChangedListener(pathWatcher);
            // Stored so the next bind of this view can find and remove it.
            watchers.put(viewHolder.appPathEdit, pathWatcher);
            TextWatcher idWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The app id is trimmed, so "  abc " is stored as "abc".
                    entity.setAppId(s != null ? s.toString().trim() : "");
                }
            };
            viewHolder.appIdEdit.addTextChangedListener(idWatcher);
            watchers.put(viewHolder.appIdEdit, idWatcher);
        }
        
    }



    @Override
    public int getItemCount() {
        // A null settings list gives zero rows, so onBindViewHolder is not called before
        // setSettings.
        return settings == null ? 0 : settings.size();
    }

    @Override
    public String toString() {
        return "HybridColorEggsSettingAdapter(mData=" + getData() + ", mOnItemDeleteClick=" + getOnItemDeleteClick() + ")";
    }

    /**
     * description ：删除监听
     */
    public interface OnItemDeleteClick {
        void onItemDelete(int position, SettingEntity entity);
    }
}
