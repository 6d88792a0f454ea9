/*
 * Renders a ButtonBean as a single button row labelled from the bean. A tap does not act locally:
 * it posts a GoToCreateDeptGroupEvent on the shared event bus, and any subscriber decides what
 * follows.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.BusProvider;
import com.ocrm.im.R;

import yzj.multitype.ItemViewProvider;

public class ButtonBeanViewProvider extends ItemViewProvider<ButtonBean, ButtonBeanViewProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false lets the layout params resolve while
        // RecyclerView attaches the row itself.
        View root = layoutInflater.inflate(R.layout.item_button_bean, viewGroup, false);
        return new ViewHolder(root);
    }

    /**
     * 绑定数据
     *
     * @param holder ViewHolder
     * @param bean   Model instance
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ButtonBean bean) {
        holder.button.setText(bean.getText());
        // The click ignores the bound bean, so every button row posts the same event type.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.post(new GoToCreateDeptGroupEvent());
            }
        });
    }

    /**
     * ViewHolder
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public Button button;

        ViewHolder(View root) {
            super(root);
            button = root.findViewById(R.id.button);
        }
    }
}
