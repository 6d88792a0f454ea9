/*
 * A full-width filter popup that inflates its layout, shows up to three titled filter sections and
 * lays out an uploader list as a four-column grid. At construction, the radio buttons directly
 * inside the two radio containers are gathered into a SparseArray keyed by view id. clearSelection
 * then unchecks and untags all of them. The Option enum names nine radio button ids, and getId
 * returns ids usable as keys into that array.
 */
package com.galvonex.search.ingroup;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galvonex.biz.search.R;
import com.galvonex.logsdk.YZJLog;

public class SearchFilterPopWindow extends PopupWindow {

    private Context context;

    public SearchFilterPopWindow(@NonNull Context context) {
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values, so the popup spans the width and
        // wraps its content's height.
        super(-1, -2);
        this.context = context;
        setContentView(LayoutInflater.from(context).inflate(R.layout.search_filter_layout, null));
        // Being focusable and outside-touchable lets a touch outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.m_search_pop_anim_style);

        initViews(getContentView());
    }

    private TextView titleTv1;
    private TextView titleTv2;
    private TextView titleTv3;
    private View filterLayout1;
    private View filterLayout2;
    private View filterLayout3;
    private ViewGroup radioGroup1;
    private ViewGroup radioGroup2;
    private RecyclerView uploaderRecycler;

    private void initViews(View v) {
        titleTv1 = v.findViewById(R.id.search_filter_title1);
        titleTv2 = v.findViewById(R.id.search_filter_title2);
        titleTv3 = v.findViewById(R.id.search_filter_title3);
        filterLayout1 = v.findViewById(R.id.search_filter_l1);
        filterLayout2 = v.findViewById(R.id.search_filter_l2);
        filterLayout3 = v.findViewById(R.id.search_filter_l3);
        radioGroup1 = v.findViewById(R.id.search_filter_rg1);
        radioGroup2 = v.findViewById(R.id.search_filter_rg2);

        uploaderRecycler = v.findViewById(R.id.search_filter_uploader_recycler);
        uploaderRecycler.setHasFixedSize(true);
        // Four vertical columns, auto-measured, so the list sizes itself to its items.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        uploaderRecycler.setLayoutManager(layoutManager);

        collectRadioButtons(radioGroup1, radioGroup2);

        // A view inside the layout also dismisses the popup when tapped.
        v.findViewById(R.id.search_pop_outside_touch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private SparseArray<RadioButton> radioButtons = new SparseArray<>();

    /**
     * Only direct RadioButton children are collected. If an id repeats, the SparseArray keeps the
     * last button with that id.
     */
    private void collectRadioButtons(ViewGroup... groups) {
        for (ViewGroup group : groups) {
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = group.getChildAt(i);
                if (v instanceof RadioButton) {
                    radioButtons.append(v.getId(), (RadioButton) v);
                }
            }
        }
        YZJLog.debug("filterPop", "mRbs size ：" + radioButtons.size());
    }

    public void clearSelection() {
        for (int i = 0; i < radioButtons.size(); i++) {
            // The tag is cleared as well as the checked state, so nothing is left marked on the
            // buttons.
            radioButtons.valueAt(i).setChecked(false);
            radioButtons.valueAt(i).setTag(null);
        }
    }

    /**
     * Each constant holds the resource id of one radio button, rb11 to rb14 and rb21 to rb25.
     */
    public enum Option {
        Option_11(R.id.search_filter_rb11),
        Option_12(R.id.search_filter_rb12),
        Option_13(R.id.search_filter_rb13),
        Option_14(R.id.search_filter_rb14),

        Option_21(R.id.search_filter_rb21),
        Option_22(R.id.search_filter_rb22),
        Option_23(R.id.search_filter_rb23),
        Option_24(R.id.search_filter_rb24),
        Option_25(R.id.search_filter_rb25);

        private int id;

        Option(@IdRes int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

}
