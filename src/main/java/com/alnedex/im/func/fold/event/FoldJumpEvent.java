package com.alnedex.im.func.fold.event;

import android.app.Activity;
import android.os.Bundle;

import com.alnedex.im.func.fold.bean.FoldJumpBean;

/**
 * Asks the fold-screen home to open a page (foldJumpBean, with jumpExtra) from activity.
 */
public class FoldJumpEvent {

    public final Activity activity;
    public final Bundle jumpExtra;
    public final FoldJumpBean foldJumpBean;

    public FoldJumpEvent(Activity activity, Bundle jumpExtra, FoldJumpBean foldJumpBean) {
        this.activity = activity;
        this.jumpExtra = jumpExtra;
        this.foldJumpBean = foldJumpBean;
    }
}
