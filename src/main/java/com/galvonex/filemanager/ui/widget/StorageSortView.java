/*
 * Switches between a simple child layout and a detail layout that shows app usage, other usage and
 * free space from a YzjStoreModel. Child views are found in onFinishInflate, so the view must be
 * inflated from XML containing those ids before showSimple or showDetail is called.
 */
package com.galvonex.filemanager.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.biz.filemanager.R;
import com.galvonex.filemanager.model.YzjStoreModel;
import com.galvonex.filemanager.util.DocumentUtils;

public class StorageSortView extends RelativeLayout {
    private View detailLayout;

    private TextView yzjSortText;
    private TextView otherSortText;
    private TextView phoneSortText;
    private View simpleLayout;

    public StorageSortView(Context context) {
        super(context);
    }

    public StorageSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StorageSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showSimple() {
        detailLayout.setVisibility(View.GONE);
        simpleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The other-usage figure is phone used storage minus app usage, so a phone-used value of 3000
     * with app usage of 200 shows 2800. Each figure is formatted, then placed into its own string
     * resource.
     */
    public void showDetail(YzjStoreModel info) {
        detailLayout.setVisibility(View.VISIBLE);
        simpleLayout.setVisibility(View.GONE);

        double yzjUsedStorage = info.getYzjUsedStorage();
        // 应用占用
        String autoSize = DocumentUtils.formatFileSize(yzjUsedStorage);
        // 手机可用
        String phoneAvailable = DocumentUtils.formatFileSize(info.getFreeSpace());
        // 其他
        String otherUsed = DocumentUtils.formatFileSize(info.getPhoneUsedStorage() - yzjUsedStorage);

        phoneSortText.setText(String.format(AndroidUtils.getStringRes(R.string.fm_phone_remain_sort_format), phoneAvailable));
        otherSortText.setText(String.format(AndroidUtils.getStringRes(R.string.fm_other_sort_format), otherUsed));
        yzjSortText.setText(String.format(AndroidUtils.getStringRes(R.string.fm_yzj_sort_format), autoSize));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        detailLayout = findViewById(R.id.ll_detail);
        simpleLayout = findViewById(R.id.ll_simple);
        yzjSortText = findViewById(R.id.tv_yzj_sort);
        otherSortText = findViewById(R.id.tv_other_sort);
        phoneSortText = findViewById(R.id.tv_phone_sort);
    }
}
