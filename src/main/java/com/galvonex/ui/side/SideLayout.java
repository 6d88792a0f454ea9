/*
 * Combines the side index bar with a hint label and scrolls a bound list to the selected section.
 * On each selection the inner callback shows the hint with the chosen label, asks the ISideSection
 * for a list position and scrolls there; onCancel hides the hint again. Until bindSection supplies
 * both the list and the section mapper, selections only update the hint.
 */
package com.galvonex.ui.side;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundTextView;
import com.galvonex.core.foundation.R;

public class SideLayout extends RelativeLayout {
    private SideBar sideBar;
    private RoundTextView hintView;
    private RecyclerView recyclerView;
    private ISideSection section;


    public SideLayout(Context context) {
        super(context);
        initView(context);
    }

    public SideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * The merged layout must contain the side bar and hint views looked up below, and the callback
     * is attached once here for the life of the layout.
     */
    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        DataBindingUtil.inflate(
                layoutInflater, R.layout.corefoundation_merge_side,
                this, true);
        sideBar = findViewById(R.ViewIds.corefoundation_side_sb);
        hintView = findViewById(R.ViewIds.corefoundation_side_tv);
        sideBar.setOnStrSelectCallBack(new LayoutSideBarCallback());
    }

    public void bindSection(RecyclerView recyclerView, ISideSection section) {
        this.recyclerView = recyclerView;
        this.section = section;
    }

    public void setDataResource(String[] items) {
        sideBar.setDataResource(items);
    }

    private class LayoutSideBarCallback implements ISideBarSelectCallBack {
        @Override
        public void onSelect(int pos, String str) {
            hintView.setVisibility(VISIBLE);
            hintView.setText(str);
            if (section == null || recyclerView.getAdapter() == null) {
                return;
            }
            int sectionIndex = section.positionForSection(pos, str);
            // A negative or out-of-range position from the mapper means no matching entry, so the
            // list stays where it is.
            if (sectionIndex < 0 || sectionIndex >= recyclerView.getAdapter().getItemCount()) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // scrollToPositionWithOffset with offset 0 puts the section's first item at the top
            // edge, while the generic scrollToPosition only brings it into view.
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager)
                        .scrollToPositionWithOffset(sectionIndex, 0);
            } else {
                recyclerView.scrollToPosition(sectionIndex);
            }
        }

        @Override
        public void onCancel() {
            hintView.setVisibility(GONE);
        }
    }
}
