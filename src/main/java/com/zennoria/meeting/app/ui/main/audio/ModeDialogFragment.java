/*
 * Bottom sheet for choosing between automatic mode and host mode. It reads and writes the mode
 * through the MeetingViewModel obtained for the hosting activity. When the view is created, the
 * option matching the current mode is marked selected. Tapping an option's icon writes the mode
 * only if it differs and then dismisses the sheet. Cancel dismisses it without changing anything.
 * All three clicks go through ShakeViewUtils anti-shake handlers.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvonex.utils.ShakeViewUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.main.MeetingBottomSheetDialogFragment;
import com.zennoria.meeting.app.ui.widget.ModeLayout;

public class ModeDialogFragment extends MeetingBottomSheetDialogFragment {

    public static final String TAG = ModeDialogFragment.class.getSimpleName();

    @Override
    final public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigns the inherited viewModel field before the listeners below can read it.
        viewModel = MeetingViewModel.obtain(getActivity());
        ModeLayout autoModeLayout = view.findViewById(R.id.meeting_dialog_mode_auto);
        ModeLayout hostModeLayout = view.findViewById(R.id.meeting_dialog_mode_host);

        // Exactly one of the two options is selected, since both flags come from the same
        // isHostMode value.
        autoModeLayout.setSelected(!viewModel.isHostMode() );
        hostModeLayout.setSelected(viewModel.isHostMode());

        // Only the icon view inside each ModeLayout is made clickable, not the whole layout.
        ShakeViewUtils.setAntiShakeClick(autoModeLayout.getIconView(), new ShakeViewUtils.OnAntiShakeClickListener() {
            @Override
            public void onClick() {
                // The guard skips writing a mode that is already set.
                if (viewModel.isHostMode()) {
                    viewModel.setHostMode(false);
                }
                // Dismissing with state loss allowed lets the click close the sheet even after the
                // activity has saved its state.
                dismissAllowingStateLoss();
            }
        });

        ShakeViewUtils.setAntiShakeClick(hostModeLayout.getIconView(), new ShakeViewUtils.OnAntiShakeClickListener() {
            @Override
            public void onClick() {
                if (!viewModel.isHostMode()) {
                    viewModel.setHostMode(true);
                }
                dismissAllowingStateLoss();
            }
        });

        //       取消按钮
        ShakeViewUtils.setAntiShakeClickById(view, R.id.meeting_dialog_mode_cancel, new ShakeViewUtils.OnAntiShakeClickListener() {
            @Override
            public void onClick() {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Takes no arguments; everything the sheet shows is read from the view model in onViewCreated.
     */
    public static ModeDialogFragment newInstance() {
        return new ModeDialogFragment();
    }

    @Override
    public int getTheme() {
        return R.style.MeetingFcu1NavigationDialogStyle;
    }

    @Nullable
    @Override
    final public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching, so the dialog framework adds the view itself.
        return inflater.inflate(R.layout.meeting_dialog_mode, container, false);
    }
}
