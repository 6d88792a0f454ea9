package com.galvonex.contact.navorg;

import android.app.Activity;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.ocrm.im.R;

/**
 * Bottom setting bar of the org structure screen (shown to an admin in edit mode). The screen adds
 * getView() to its ll_bottom_setting container.
 */
public class OrganStructBottomSettingView {
    private final View view;

    public OrganStructBottomSettingView(Activity activity) {
        view = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.act_organstruct_bottom_setting,
                null, false).getRoot();
    }

    public View getView() {
        return view;
    }
}
