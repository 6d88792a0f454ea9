/* Stand-in for the HeyTap NearX UI kit: plain working widgets on the framework, appcompat and material ones. */
package com.heytap.nearx.uikit.widget.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** A bottom sheet that shows one panel page (a NearPanelFragment). */
public class NearBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private NearPanelFragment mainPanelFragment;
    private boolean showInMaxHeight = true;
    private int containerId = View.generateViewId();

    public void setMainPanelFragment(NearPanelFragment fragment) {
        this.mainPanelFragment = fragment;
    }

    /** Whether the sheet opens fully expanded (true) or at its peek height. */
    public void setShowInMaxHeight(boolean showInMaxHeight) {
        this.showInMaxHeight = showInMaxHeight;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(containerId);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mainPanelFragment != null && savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(containerId, mainPanelFragment).commitNow();
        }
        if (showInMaxHeight && getDialog() instanceof BottomSheetDialog) {
            ((BottomSheetDialog) getDialog()).getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
