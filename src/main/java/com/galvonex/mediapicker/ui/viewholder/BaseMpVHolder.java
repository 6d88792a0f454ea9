/*
 * Abstract RecyclerView holder for one item of type T: bind stores the item in the protected field
 * and then hands it to bindData. The check, count, thumbnail-path, size and check-state hooks
 * return null or do nothing unless a subclass overrides them.
 */
package com.galvonex.mediapicker.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public abstract class BaseMpVHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected T item;

    BaseMpVHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(T item) {
        this.item = item;
        bindData(item);
    }

    abstract void bindData(T item);

    @Nullable
    public ImageView getCheckView() {
        return null;
    }

    @Nullable
    public TextView getCountView() {
        return null;
    }

    public void setThumbPaths(HashMap<String, String> paths) {

    }

    public void setItemSize(int[] size) {

    }

    public void updateCheckState(boolean onChosen, boolean current, int count) {

    }
}
