/*
 * Answers whether the app may open a screen while it is in the background. isBackgroundPopAllowed
 * returns true at once on ROMs that RomUtils does not flag as restricted. On flagged ROMs it asks
 * the "Application" service for foreground state, and only in the background does it fall through
 * to checkBackgroundPopPermission, which calls AppOpsManager.checkOpNoThrow by reflection.
 * isAppForeground reads the same service on its own.
 */
package com.galvonex.meeting.common.util;

import android.app.AppOpsManager;
import android.content.Context;

import com.galvonex.android.service.base.YzjServices;
import com.galvonex.common.util.RomUtils;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.service.IApplicationService;

import java.lang.reflect.Method;

public class MeetingUtils {

    /**
     * 判断Rom是否支持后台弹出界面
     *
     * @return 支持唤起则返回为 true，反之则 false
     */
    public static boolean isBackgroundPopAllowed() {
        // 普通rom 一定 支持
        if (!RomUtils.isRestrictedRom()) return true;

        // A missing Application service is treated like foreground here, so the permission check
        // is skipped and the result stays true.
        IApplicationService service = (IApplicationService) YzjServices.getInstance().getService("Application");
        // Only the background case consults the permission; a foreground app always reaches the
        // final true.
        if (service != null && !service.isForeground()) {
            if (!checkBackgroundPopPermission()) return false;
        }

        return true;
    }

    /**
     * 判断 app 是否为前台
     *
     * @return true if foreground, false otherwise
     */
    public static boolean isAppForeground() {
        IApplicationService service = (IApplicationService) YzjServices.getInstance().getService("Application");
        // Returns false when the service is not registered, the opposite default from
        // isBackgroundPopAllowed.
        return service != null && service.isForeground();
    }


    /**
     * 判断是否有唤起Activity权限
     *
     * @return true if allowed
     */
    private static boolean checkBackgroundPopPermission() {
        AppOpsManager appOpsManager = (AppOpsManager) YzjFoundationEnv.getApplication().getSystemService(Context.APP_OPS_SERVICE);
        try {
            // Any failure in the reflective lookup or invoke, including a missing method, lands in
            // the catch below and reports not allowed.
            Class c = appOpsManager.getClass();
            Class[] argsClass = new Class[]{int.class, int.class, String.class};
            //注意这里传递的是字符串方法名, 一旦这个方法名不准确, 则反射失败
            Method checkOpNoThrowMethod = c.getMethod("checkOpNoThrow", argsClass);
            // Arguments follow the (int, int, String) order of argsClass: op 10021, this process's
            // uid and the app's own package name.
            Object[] args = new Object[]{10021, android.os.Process.myUid(), YzjFoundationEnv.getApplication().getPackageName()};
            // Only MODE_ALLOWED counts; every other mode returned yields false.
            return (int) checkOpNoThrowMethod.invoke(appOpsManager, args) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            YZJLog.error("isAllowed", "not support");
            return false;
        }

    }
}
