/*
 * Shows an empty-state placeholder. newInstance stores the given Bundle as the fragment's
 * arguments, onCreateView inflates the empty layout, and onViewCreated reads the
 * "FOLD_SCREEN_EMPTY_DESCRIPTION" string from those arguments to replace the layout's description
 * text.
 */
package com.melvenix.android.foldablescreen.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.android.ui.KDBaseFragment;
import com.ocrm.im.R;

public class FoldEmptyFragment extends KDBaseFragment {
    public static FoldEmptyFragment newInstance(Bundle bundle) {
        FoldEmptyFragment instance = new FoldEmptyFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ViewDataBinding mBinding = DataBindingUtil.inflate(inflater, R.layout.act_fragment_empty_layout, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        TextView mDescription = view.findViewById(R.id.empty_description);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String str = bundle.getString("FOLD_SCREEN_EMPTY_DESCRIPTION");
            // A missing, null or empty description leaves whatever text the layout defines.
            if (!TextUtils.isEmpty(str)) {
                mDescription.setText(str);
            }
        }
    }
}
