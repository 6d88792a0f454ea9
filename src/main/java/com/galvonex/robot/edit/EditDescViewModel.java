/*
 * Create-mode view model for the description screen: it keeps the base submit flow, publishing
 * non-empty text at once, and supplies the empty-input tip.
 */
package com.galvonex.robot.edit;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;

public class EditDescViewModel extends AbsRobotEditViewModel {
    public EditDescViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Scoped to the activity, so repeated calls return the same instance.
     */
    public static EditDescViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(EditDescViewModel.class);
    }

    @Override
    protected String getEmptyTipText() {
        return FlutterMultiLangModel.getFormattedText("group_robot_tip_input_desc", null);
    }
}
