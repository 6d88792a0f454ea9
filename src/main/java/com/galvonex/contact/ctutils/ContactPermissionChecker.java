/*
 * Decides whether contact access is usable. It reports rejected when READ_CONTACTS is not held;
 * otherwise it counts device contacts through a task and reports granted only if at least one is
 * found. A count of zero or a failed count is reported as rejected too, so a granted permission
 * alone is not enough.
 */
package com.galvonex.contact.ctutils;

import android.Manifest;
import android.content.Context;

import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ContactUploadUtil;
import com.galvonex.PermissionUtil.PermissionUtil;

public class ContactPermissionChecker {
    private Context context;
    private PermissionChecker checker;

    public ContactPermissionChecker(Context context, PermissionChecker checker) {
        this.context = context;
        this.checker = checker;
    }

    public void checkPermission() {
        if (!PermissionUtil.hasPermissions(context, Manifest.permission.READ_CONTACTS)) {
            checker.onRejected();
            return;
        }

        //判断是否读取到联系人
        loadContactCount();

    }

    private void loadContactCount() {
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {

            // Set in run and read in onSuccess; it stays 0 when the count yields nothing.
            int count = 0;

            @Override
            public void run(Object param) throws AbsException {
                count = ContactUploadUtil.getInstance(context).getContactCount();
            }

            @Override
            public void onFail(Object param, AbsException exception) {
                checker.onRejected();
            }

            @Override
            public void onSuccess(Object param) {
                // A granted permission with an empty address book still ends in onRejected.
                if (count > 0) {
                    checker.onGranted();
                } else {
                    checker.onRejected();
                }
            }
        });
    }

    public interface PermissionChecker {
        void onRejected();

        void onGranted();
    }
}
