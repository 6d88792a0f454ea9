/*
 * Dialog fragment that shows a horizontal menu list at the bottom of the screen. It supplies its
 * layout, its binding and its window setup through overrides of the base dialog class. Tapping the
 * root view or outside the dialog closes it.
 */
package com.melvenix.android.ui.view;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melvenix.client.databinding.HomeMenuMoreDialogBinding;
import com.ocrm.im.R;
import com.galvonex.utils.dialog.BaseDialogFragment;
import com.galvonex.utils.dialog.DialogWindowUtils;

public class MenuBottomDialog extends BaseDialogFragment {

    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    @Override
    public void initData() {
        // Lets a touch outside the dialog cancel it.
        setCanCancelOutside(true);
        setWindowFlagsEnabled(false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.home_menu_more_dialog;
    }

    @Override
    public void bindData(@NonNull ViewDataBinding binding) {

        // Other binding types are ignored, which leaves the list without a layout manager and the
        // root without a dismiss tap.
        if(binding instanceof HomeMenuMoreDialogBinding){
            HomeMenuMoreDialogBinding moreDialogBinding = (HomeMenuMoreDialogBinding) binding;
            moreDialogBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Horizontal, so the menu items sit in one row that scrolls sideways.
            moreDialogBinding.menuList.setLayoutManager(createLayoutManager());

        }


    }

    @Override
    public void applyWindowStyle(@NonNull Window window) {
        // Delegates the window's placement and size to the shared bottom-dialog setup.
        DialogWindowUtils.applyBottomDialog(getActivity(), window);

    }




    public interface MenuItemClick{
    }
}
