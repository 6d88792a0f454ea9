/*
 * Create-mode view model for the name screen: it keeps the base submit flow, publishing non-empty
 * text as the result at once, and supplies the empty-name tip.
 */
package com.galvonex.robot.edit;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;

public class EditNameViewModel extends AbsRobotEditViewModel {


    public EditNameViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Activity-scoped, so repeated calls return the same instance.
     */
    public static EditNameViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(EditNameViewModel.class);
    }

    @Override
    protected String getEmptyTipText() {
        return FlutterMultiLangModel.getFormattedText("group_robot_tip_input_name", null);
    }
}
