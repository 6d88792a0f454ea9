/*
 * Shows a blocking permission prompt for call recognition on the ROM that
 * TelephoneRecognitionHelper.showMiuiPermissionDialog checks for. One button records in AppPrefs
 * that the user has already set the permission, which stops further prompts. The other button
 * opens the ROM's app-permission editor for this package without recording anything, so the prompt
 * can appear again.
 */
package com.galvonex.telephone_rec;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.KingdeeDialogFragment;

import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.utils.dialog.HookAlertDialog;

public class MiuiPermissionDialogFragment extends KingdeeDialogFragment {
    public static MiuiPermissionDialogFragment newInstance() {
        Bundle args = new Bundle();

        MiuiPermissionDialogFragment fragment = new MiuiPermissionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Both the fragment and the dialog are non-cancelable, so back presses and outside taps do
        // not dismiss it; only a button does.
        setCancelable(false);
        Dialog dialog = new HookAlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(FlutterMultiLangModel.getFormattedText("common_util_permission_request_title", null))
                .setMessage(FlutterMultiLangModel.getFormattedText("telephone_tip_permission_miui_message", null))
                .setNegativeButton(FlutterMultiLangModel.getFormattedText("contact_have_setted", null), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // This flag is what showMiuiPermissionDialog checks before showing the
                        // dialog again.
                        AppPrefs.markCallRecognitionPermissionSet();
                    }
                })
                .setPositiveButton(FlutterMultiLangModel.getFormattedText("go_set", null), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any failure starting the editor, such as no activity handling this
                        // action on the device, is swallowed.
                        try {
                            Intent intent = new Intent();
                            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The editor is told which app to show through the extra_pkgname
                            // extra.
                            intent.putExtra("extra_pkgname", getActivity().getPackageName());
                            getActivity().startActivity(intent);
                        } catch (Exception ignore) {
                        }
                    }
                }).create();
        return dialog;
    }
}
