package com.zennoria.meeting.app.ui.main;

import com.zennoria.meeting.app.ui.MeetingViewModel;

/**
 * A bottom sheet of the meeting screen. It works on the meeting screen's view model, the one the
 * activity holds.
 */
public class MeetingBottomSheetDialogFragment extends SingleBottomSheetDialogFragment {

    protected MeetingViewModel viewModel;

    /**
     * The activity's meeting view model; the sheet must be attached.
     */
    public MeetingViewModel getMeetingViewModel() {
        if (viewModel == null) {
            viewModel = MeetingViewModel.obtain(requireActivity());
        }
        return viewModel;
    }

    /**
     * Forgets the views a subclass looked up; the sheet itself keeps none.
     */
    public void clearViewCache() {
    }
}
