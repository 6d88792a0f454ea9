/*
 * Carries the state of one update check into the confirm callback of a forced-update dialog. The
 * constructor captures the manager, version numbers, download URL, checksum, downloader, response
 * and flags. onConfirm hands all of them, with the clicked view, the checkbox state and the
 * dialog, to the static UpdateVersionManager.handleDialogClick. Instances hold no logic of their
 * own, so the values seen on confirm are exactly those passed at construction.
 */
package com.galvonex.update.mtp;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.melvenix.android.dailog.UpdateDialog;
import com.galvonex.update.auto.AutoDownload;

import java.util.List;

/**
 * Force update dialog listener.
 */
public final class ForceUpdateDialogListener implements UpdateDialog.ForceDialogListener {

    // Values captured for the dialog callback
    public final UpdateVersionManager manager;
    /**
     * Boxed, so it may be null, unlike the primitive silent and forced flags below.
     */
    public final Boolean forceFlag;
    public final List targets;
    public final Context context;
    public final int fullVersion;
    public final int baseVersion;

    public final String downloadUrl;
    public final String checkSum;
    public final AutoDownload autoDownload;
    public final String updateInfo;
    public final UpdateResponseInfo responseInfo;
    public final boolean silent;
    public final boolean forced;

    /**
     * Stores each argument as given with no checks; targets is a raw List and is kept as the same
     * reference, not copied.
     */
    public ForceUpdateDialogListener(UpdateVersionManager manager,
                              Boolean forceFlag,
                              List targets,
                              Context context,
                              int fullVersion,
                              int baseVersion,
                              String downloadUrl,
                              String checkSum,
                              AutoDownload autoDownload,
                              String updateInfo,
                              UpdateResponseInfo responseInfo,
                              boolean silent,
                              boolean forced) {
        this.manager = manager;
        this.forceFlag = forceFlag;
        this.targets = targets;
        this.context = context;
        this.fullVersion = fullVersion;
        this.baseVersion = baseVersion;
        this.downloadUrl = downloadUrl;
        this.checkSum = checkSum;
        this.autoDownload = autoDownload;
        this.updateInfo = updateInfo;
        this.responseInfo = responseInfo;
        this.silent = silent;
        this.forced = forced;
    }

    @Override
    public final void onConfirm(View view, boolean checked, Dialog dialog) {
        // Arguments must stay in the order handleDialogClick declares them; several neighbours
        // share a type (two ints, several Strings, two booleans), so a swap would still compile.
        UpdateVersionManager.handleDialogClick(
                manager,
                forceFlag,
                targets,
                context,
                fullVersion,
                baseVersion,
                downloadUrl,
                checkSum,
                autoDownload,
                updateInfo,
                responseInfo,
                silent,
                forced,
                view,
                checked,
                dialog);
    }
}
