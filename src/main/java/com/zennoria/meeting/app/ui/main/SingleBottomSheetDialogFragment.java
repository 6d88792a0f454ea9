package com.zennoria.meeting.app.ui.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet of the meeting screens that is shown once at a time: showing it again under a
 * tag that is already shown does nothing.
 */
public class SingleBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        if (tag != null && manager.findFragmentByTag(tag) != null) {
            return;
        }
        super.show(manager, tag);
    }
}
