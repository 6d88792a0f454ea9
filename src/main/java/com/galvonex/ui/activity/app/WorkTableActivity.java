/*
 * Shows an XTApplicationFragment in work-tab mode inside a swipe-back activity. onCreate inflates
 * the layout and reads the title extra, then puts the fragment in the container with an
 * isWorkTabMode flag of true.
 */
package com.galvonex.ui.activity.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.IDragGridView;
import com.melvenix.android.ui.fragment.XTApplicationFragment;
import com.melvenix.android.ui.view.DragGridView;
import com.ocrm.im.R;

public class WorkTableActivity extends SwipeBackActivity implements IDragGridView {

    public static final String EXTRA_TITLE_NAME = "titleName";
    private String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_work_table);
        readTitleFromIntent();
        // replace removes any fragment already in fragment_container, and commit is asynchronous,
        // so the fragment attaches after onCreate returns.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new XTApplicationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isWorkTabMode", true);  // 作为工作Tab使用
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();

    }

    private void readTitleFromIntent() {
        titleName = getIntent().getStringExtra(EXTRA_TITLE_NAME);
    }

    /**
     * Returns null, so this activity supplies no footer grid menu through IDragGridView.
     */
    @Override
    public DragGridView getMFooterGridMenu() {
        return null;
    }

    @Override
    public void onTabShow() {

    }

    public void onTabHide() {

    }
}
