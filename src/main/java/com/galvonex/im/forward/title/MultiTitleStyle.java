/*
 * Shows several forward targets as a six-column grid of avatars. createView inflates the layout
 * and sets up the grid. It must run before setDataList, which uses the RecyclerView stored there.
 * The title, persons and single-data setters do nothing in this style.
 */
package com.galvonex.im.forward.title;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.im.forward.IForwardData;
import com.galvonex.im.forward.style.IForwardTitleStyle;

import java.util.List;

public class MultiTitleStyle implements IForwardTitleStyle {
    private RecyclerView recyclerView;
    private MultiTitleAdapter adapter;

    @Override
    public void createView(Context context, FrameLayout containerLayout) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.forward_multi_title, containerLayout, true);
        View view = binding.getRoot();
        recyclerView = view.findViewById(R.id.recyclerView);
        // Six avatars per row; a seventh target starts a second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Left empty, so title text is not shown in this style.
     */
    @Override
    public void setTitle(Context context, String title) {

    }

    @Override
    public void setPersons(Context context, List<PersonDetail> list) {

    }

    @Override
    public void setDataList(Context context, List<IForwardData> forwardDataList) {
        // Each call builds a new adapter over the given list and replaces the previous one.
        adapter = new MultiTitleAdapter(context, forwardDataList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setData(Context context, IForwardData forwardData) {

    }
}
