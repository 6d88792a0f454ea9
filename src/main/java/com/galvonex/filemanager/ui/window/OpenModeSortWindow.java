/*
 * Shows a popup listing the default open modes, with the given mode marked as selected, and
 * reports the mode the user taps. The constructor inflates the layout and wires the list. A tap
 * marks that mode in the adapter, passes it to the optional listener, then dismisses the window.
 * The base class animates whatever getAnimatedView returns.
 */
package com.galvonex.filemanager.ui.window;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.biz.filemanager.R;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.filemanager.bean.FEOModeData;
import com.galvonex.filemanager.ui.adapter.OpenModeAdapter;
import com.galvonex.ui.window.AbsHomePopupWindow;

public class OpenModeSortWindow extends AbsHomePopupWindow {
    /**
     * Inner root of the inflated layout, handed to the base class as the view to animate; it is
     * set during construction, so it is non-null afterwards.
     */
    private View rootView;
    private OpenModeAdapter adapter;
    /**
     * Optional; a tap still updates the selection and dismisses the window when this is null.
     */
    private OnOpenModeSelectListener selectListener;
    public interface OnOpenModeSelectListener{
        void onModeSelected(FEOModeData data);
    }

    public OpenModeSortWindow(Activity context, int openMode) {
        super(context);
        initView(context, openMode);
    }

    private void initView(Activity activity, int openMode){
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.layout_open_mode,null,false);
        View convertView = binding.getRoot();
        setContentView(convertView);
        rootView = convertView.findViewById(R.id.rootWindowOpenMode);
        adapter = new OpenModeAdapter(activity, FEOModeData.getDefaultOpenModeList());
        adapter.setSelectedMode(openMode);
        RecyclerView rv = convertView.findViewById(R.id.rvOpenMode);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes the adapter's own list, which is the default mode list
                // passed in at construction.
                FEOModeData data = adapter.getDatas().get(position);
                setOpenMode(data.getOpenMode());
                if (selectListener!=null){
                    selectListener.onModeSelected(data);
                }
                dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed, so they do nothing here.
                return false;
            }
        });
    }
    @Override
    protected View getAnimatedView() {
        return rootView;
    }



    @Override
    protected void onDismissAnimationEnd() {

    }

    /**
     * Marks the mode and redraws every row, so the previously selected row is cleared as well.
     */
    public void setOpenMode(int openMode){
        adapter.setSelectedMode(openMode);
        adapter.notifyDataSetChanged();
    }

    public void setSelectListener(OnOpenModeSelectListener selectListener) {
        this.selectListener = selectListener;
    }

}
