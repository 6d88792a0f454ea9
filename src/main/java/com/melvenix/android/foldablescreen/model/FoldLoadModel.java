package com.melvenix.android.foldablescreen.model;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alnedex.im.func.fold.bean.FoldJumpBean;

/**
 * What a fold page (FoldHomeMainActivity, OtherFoldActivity) was opened with: the page it shows,
 * its tag and its arguments. Kept per activity, so it outlives a re-creation of the activity.
 */
public class FoldLoadModel extends ViewModel {

    public FoldJumpBean foldJumpBean;
    /**
     * The tag of the page, by which jumps find the activity that shows it.
     */
    public String foldTag;
    public Bundle bundle;

    public static FoldLoadModel getFoldLoadModel(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(FoldLoadModel.class);
    }
}
