/*
 * Describes one offline web package bundled in the app: the asset folder it sits in, the app id it
 * serves, the zip name prefix and a version that defaults to 1. createByAppId maps known app ids
 * to these values, adding a _prd or _stg suffix to the zip name, and returns null for any other
 * id. getAppName gives the display name for an id. The nested interfaces hold the per-app
 * constants that both methods read.
 */
package com.melvenix.android.domain;

public class LocalAssertInfo {
    private String assetPath;
    /**
     * 11194 11604
     */
    private String appId;
    /**
     * 压缩包名字前缀
     */
    private String zipName;
    /**
     * Stays 1 unless setVersion is called; the factory does not set it.
     */
    private int version = 1;

    public LocalAssertInfo(String assetPath, String appId, String zipName) {
        this.assetPath = assetPath;
        this.appId = appId;
        this.zipName = zipName;
    }


    /**
     * For example, "11604" gives path "schedule" and zip name "schedule_release_stg". The ILBSTab
     * id always gets the _stg suffix and the workbench id gets _prd. Workbench card ids are not
     * listed, so like unknown ids they return null, and callers must check for null.
     */
    public static LocalAssertInfo createByAppId(String appId) {
        if (IScheduleInfo.APP_ID_PRD.equals(appId)) {
            return new LocalAssertInfo(IScheduleInfo.PATH, IScheduleInfo.APP_ID_PRD, IScheduleInfo.ZIP_NAME + "_prd");
        } else if (IScheduleInfo.APP_ID_STG.equals(appId)) {
            return new LocalAssertInfo(IScheduleInfo.PATH, IScheduleInfo.APP_ID_STG, IScheduleInfo.ZIP_NAME + "_stg");
        } else if (ILBSTab.APP_ID.equals(appId)) {
            return new LocalAssertInfo(ILBSTab.PATH, ILBSTab.APP_ID, ILBSTab.ZIP_NAME + "_stg");
        } else if (IMailInfo.APP_ID_STG.equals(appId)) {
            return new LocalAssertInfo(IMailInfo.PATH, IMailInfo.APP_ID_STG, IMailInfo.ZIP_NAME + "_stg");
        } else if (IMailInfo.APP_ID_PRD.equals(appId)) {
            return new LocalAssertInfo(IMailInfo.PATH, IMailInfo.APP_ID_PRD, IMailInfo.ZIP_NAME + "_prd");
        } else if (IWorkBenchInfo.APP_ID.equals(appId)) {
            return new LocalAssertInfo(IWorkBenchInfo.PATH, IWorkBenchInfo.APP_ID, IWorkBenchInfo.ZIP_NAME + "_prd");
        }
        return null;
    }

    /**
     * Switching on a String throws NullPointerException for a null appId, and unknown ids return
     * "". The prd and stg ids of one app share a name, and the card ids map to the same name as
     * the workbench.
     */
    public static String getAppName(String appId) {
        switch (appId) {
            case IScheduleInfo.APP_ID_PRD:
            case IScheduleInfo.APP_ID_STG:
                return "日历";
            case IMailInfo.APP_ID_PRD:
            case IMailInfo.APP_ID_STG:
                return "邮箱";
            case ILBSTab.APP_ID:
                return "小b工作台";
            case IWorkBenchInfo.APP_ID:
                return "工作台";
            case IWorkBenchCardInfo.APP_ID_PRD:
            case IWorkBenchCardInfo.APP_ID_STG:
            case IWorkBenchCardInfo.APP_ID_UAT:
                return "工作台";
            default:
                return "";
        }
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getZipName() {
        return zipName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Returns this so the version can be set in the same expression that creates the instance.
     */
    public LocalAssertInfo setVersion(int version) {
        this.version = version;
        return this;
    }

    public interface IScheduleInfo {
        String APP_ID_PRD = "11194";
        String APP_ID_STG = "11604";
        int VERSION = 26;
        String PATH = "schedule";
        String ZIP_NAME = "schedule_release";
    }

    public interface IMailInfo {
        String PATH = "mail";
        String ZIP_NAME = "mail_release";
        String APP_ID_STG = "11605";
        String APP_ID_PRD = "11195";
        String APP_NOTIFY_ID = "11009";
    }

    /**
     * 小b工作台
     */
    public interface ILBSTab {
        String PATH = "hybrid";
        String ZIP_NAME = "first-offline-h5";
        String APP_ID = "11198";
    }

    /**
     * 工作台
     */
    public interface IWorkBenchInfo {
        String PATH = "hybrid";
        String ZIP_NAME = "workbench_release";
        String APP_ID = "101091520";
    }


    /**
     * 工作台卡片式应用中心
     */
    public interface IWorkBenchCardInfo {
        String PATH = "card";
        String ZIP_NAME = "card_release";
        String APP_ID_PRD = "12039";
        String APP_ID_STG = "13510";
        String APP_ID_UAT = "12717";
    }
}
