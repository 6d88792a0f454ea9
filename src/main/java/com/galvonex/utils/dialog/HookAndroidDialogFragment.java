package com.galvonex.utils.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

/**
 * HookDialogFragment for the framework DialogFragment: showing or dismissing after the host has
 * saved its state does not throw; the transaction is committed allowing state loss, and a manager
 * that is already destroyed is left alone.
 */
public class HookAndroidDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null || manager.isDestroyed()) {
            return;
        }
        if (!manager.isStateSaved()) {
            super.show(manager, tag);
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        FragmentManager manager = isAdded() ? getFragmentManager() : null;
        if (manager == null) {
            return;
        }
        if (manager.isStateSaved()) {
            dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }
}
