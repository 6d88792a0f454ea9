/*
 * Checks whether a person selection has reached its limit and, if it has, shows a one-button
 * warning dialog that names the limit; getInstance hands out one shared instance.
 */
package com.galvonex.contact.ctutils;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.List;

public class MaxSelectPersonWarningDialogManager {
    private static MaxSelectPersonWarningDialogManager instance = null;

    private MaxSelectPersonWarningDialogManager() {
    }

    public static MaxSelectPersonWarningDialogManager getInstance() {
        if (instance == null) {
            synchronized (MaxSelectPersonWarningDialogManager.class) {
                instance = new MaxSelectPersonWarningDialogManager();
            }
        }
        return instance;
    }

    /**
     * 检测输入的参数是否显示提示弹窗
     */
    public boolean showMaxSelectWarning(Context context, int max, List<PersonDetail> alreadyMemberArray) {

        // max 可见最大值	max <= 0:不显示提示，max > alreadyMemberArray大小:忽略
        boolean showWarningDialog = !(max <= 0
                || alreadyMemberArray == null
                || alreadyMemberArray.isEmpty()
                || max > alreadyMemberArray.size());

        // Example: max 5 with 5 persons already chosen shows the dialog and returns true. With 4
        // persons, with max 0, or with a null list, it returns false and shows nothing.
        if (showWarningDialog) {
            // The title is localized text looked up by the contact_max_selected_warning key, with
            // max filled in.
            String titile = FlutterMultiLangModel.getFormattedArgs("contact_max_selected_warning", null, max);
            String only = FlutterMultiLangModel.getFormattedText("confirm", null);
            DialogFactory.createSimpleDialog(context, "",
                    titile, only, null);
        }

        return showWarningDialog;
    }

}
