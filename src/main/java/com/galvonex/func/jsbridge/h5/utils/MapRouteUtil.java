/*
 * Builds deep-link URIs for route planning in four map apps, launches them with ACTION_VIEW
 * intents, and checks which of those apps are on the device. A caller first gets the installed set
 * from getMapInstalled, which probes each package through isInstalled. It then converts its
 * numeric travel type with the matching getModeBy mapper and passes the result to the matching
 * launcher. Each launcher appends optional values only when they are non-empty, as given and
 * unencoded except the Google destination name, and logs a failed start instead of throwing.
 */
package com.galvonex.func.jsbridge.h5.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;

public class MapRouteUtil {
    /**
     * These package names are both the install-probe targets and the entries returned by
     * getMapInstalled, so callers compare list items against these constants.
     */
    public static final String GAODE_MAP = "com.autonavi.minimap"; // 高德地图
    public static final String BAIDU_MAP = "com.baidu.BaiduMap"; // 百度地图
    public static final String TENXUN_MAP = "com.tencent.map"; // 腾讯地图
    public static final String GOOGLE_MAP = "com.google.android.apps.maps"; // 谷歌地图

    /**
     * Maps the shared travel type 0 to 3 (drive, transit, walk, ride) to Baidu mode values; any
     * other number gives an empty string, which toBaiDuDirection still writes as an empty mode=
     * parameter.
     */
    public static String getModeByBaiduType(int type) {
        switch (type) {
            case 0:
                // 驾车出行
                return "driving";
            case 1:
                // 公交出行
                return "transit";
            case 2:
                // 步行出行
                return "walking";
            case 3:
                // 骑行出行
                return "riding";
            default:
                return "";
        }
    }

    /**
     * Only 0 to 2 are mapped here, so type 3, which Baidu reads as riding, comes back empty, and
     * toTenCent then falls back to drive.
     */
    public static String getModeByTecentType(int type) {
        switch (type) {
            case 0:
                // 驾车出行
                return "drive";
            case 1:
                // 公交出行
                return "bus";
            case 2:
                // 步行出行
                return "walk";
            default:
                return "";
        }
    }

    /**
     * Every unlisted type, 0 and negatives included, falls to driving, so this mapper never
     * returns an empty string; 3 gives bicycling and 7 gives driving.
     */
    public static String getModeByGoogleType(int type) {
        switch (type) {
            case 1:
                // 公交出行
                return "transit";
            case 2:
                // 步行出行
                return "walking";
            case 3:
                // 骑行出行
                return "bicycling";
            default:
                // 驾车出行
                return "driving";
        }
    }

    /**
     * 判断是否安装目标应用
     *
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public static boolean isInstalled(Context context, String packageName) {
        // An empty or null name is answered false without touching the package manager.
        if (TextUtils.isEmpty(packageName))  {
            return false;
        }
        // Success means getPackageInfo returned at all: for a missing package it throws
        // NameNotFoundException, and the catch below turns that into false after logging.
        try {
            PackageManager packageManager = context.getPackageManager();
            // API 33 and later take the flags wrapped in PackageInfoFlags; older releases go
            // through the int-flag overload in getPackageInfoLegacy.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(packageName,
                        PackageManager.PackageInfoFlags.of(PackageManager.GET_ACTIVITIES));
            } else {
                getPackageInfoLegacy(packageManager, packageName);
            }
            return true;
        } catch (Exception e) {
            YZJLog.error("MapRouteUtil","Unexpected exception when checking package: " + packageName);
        }
        return false;
    }

    /**
     * Keeps the deprecated int-flags call apart so the lint suppression covers only it; a
     * NameNotFoundException passes straight back to isInstalled.
     */
    @SuppressLint("WrongConstant")
    private static void getPackageInfoLegacy(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException {
        //noinspection deprecation
        packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_ACTIVITIES);
    }

    /**
     * Probes in a fixed order (Gaode, Baidu, Tencent, Google), so the list keeps that order and is
     * empty, not null, when none is installed.
     */
    public static List<String> getMapInstalled(Context context) {
        List<String> mapList = new ArrayList<>();
        if (isInstalled(context, GAODE_MAP)) {
            mapList.add(GAODE_MAP);
        }
        if (isInstalled(context, BAIDU_MAP)) {
            mapList.add(BAIDU_MAP);
        }
        if (isInstalled(context, TENXUN_MAP)) {
            mapList.add(TENXUN_MAP);
        }
        if (isInstalled(context, GOOGLE_MAP)) {
            mapList.add(GOOGLE_MAP);
        }
        return mapList;

    }

    /**
     * 跳转应用市场下载地图应用
     */
    public static void jumpDownloadMapApk(Context context, String mapPackageName) {
        Uri uri = Uri.parse("market://details?id=" + mapPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }


    public static void toBaiDuDirection(Context context, String origin, String destination, String mode, String region, String originRegion,
                                        String destinationRegion, String sy, String index, String target, String coordType) {
        try {
            StringBuffer buffer = new StringBuffer("baidumap://map/direction?mode=");
            buffer.append(mode);
            if (!TextUtils.isEmpty(origin)) {
                buffer.append("&origin=" + origin);
            }
            if (!TextUtils.isEmpty(destination)) {
                buffer.append("&destination=" + destination);
            }
            if (!TextUtils.isEmpty(region)) {
                buffer.append("&region=" + region);
            }
            if (!TextUtils.isEmpty(originRegion)) {
                buffer.append("&origin_region=" + originRegion);
            }
            if (!TextUtils.isEmpty(destinationRegion)) {
                buffer.append("&destination_region=" + destinationRegion);
            }
            if (!TextUtils.isEmpty(sy)) {
                buffer.append("&sy=" + sy);
            }
            if (!TextUtils.isEmpty(index)) {
                buffer.append("&index=" + index);
            }
            if (!TextUtils.isEmpty(target)) {
                buffer.append("&target=" + target);
            }
            if (!TextUtils.isEmpty(coordType)) {
                buffer.append("&coord_type=" + coordType);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(buffer.toString()));
            context.startActivity(intent);
        } catch (Exception e) {
            // A parse failure or no app taking the baidumap scheme ends here, and the caller gets
            // no signal besides the log.
            YZJLog.errorDefault("WebViewActivity#handlerClickMap 地图被偷偷摸摸卸载了");
        }

    }


    /**
     * 高德地图路径规划
     * sourceApplication	第三方调用应用名称
     * sid	起点POIID
     * slat	起点纬度
     * slon	起点经度
     * sname	起点名称
     * did	终点POIID
     * dlat	终点纬度
     * dlon	终点经度
     * dname	终点名称
     * dev	起终点名称是否经过加密
     * t	交通方式
     */

    public static void toGaoDeRoute(Context context, String sourceApp, String sid, String slat, String slon, String sname, String did
            , String dlat, String dlon, String dname, String dev, String t) {
        try {
            // sourceApplication, dlat, dlon, dev and t are always appended, even when empty, while
            // sid, slat, slon, sname, did and dname are optional; dev 0 with t 2 ends the URI with
            // &dev=0&t=2.
            StringBuffer buffer = new StringBuffer("androidamap://route/plan?sourceApplication=");
            buffer.append(sourceApp);
            if (!TextUtils.isEmpty(sid)) {
                buffer.append("&sid=").append(sid);
            }

            if (!TextUtils.isEmpty(slat)) {
                buffer.append("&slat=").append(slat);
            }

            if (!TextUtils.isEmpty(slon)) {
                buffer.append("&slon=").append(slon);
            }

            if (!TextUtils.isEmpty(sname)) {
                buffer.append("&sname=").append(sname);
            }

            if (!TextUtils.isEmpty(did)) {
                buffer.append("&did=").append(did);
            }

            buffer.append("&dlat=").append(dlat);
            buffer.append("&dlon=").append(dlon);
            if (!TextUtils.isEmpty(dname)) {
                buffer.append("&dname=").append(dname);
            }
            buffer.append("&dev=").append(dev).append("&t=").append(t);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(buffer.toString()));
            context.startActivity(intent);
        } catch (Exception e) {
            YZJLog.errorDefault("WebViewActivity#handlerClickMap 地图被偷偷摸摸卸载了");
        }

    }


    public static void toTenCent(Context context, String type, String from, String fromCoord, String to, String toCoord) {
        StringBuffer buffer = new StringBuffer("qqmap://map/routeplan?type=");
        try {
            // An empty type becomes drive, so an unmapped travel type still gives a route type;
            // from and to carry names, while fromcoord and tocoord carry lat,lon pairs.
            buffer.append(TextUtils.isEmpty(type) ? "drive" : type);
            if (!TextUtils.isEmpty(from)) {
                buffer.append("&from=" + from);
            }
            if (!TextUtils.isEmpty(fromCoord)) {
                buffer.append("&fromcoord=" + fromCoord);
            }

            if (!TextUtils.isEmpty(to)) {
                buffer.append("&to=" + to);
            }
            if (!TextUtils.isEmpty(toCoord)) {
                buffer.append("&tocoord=" + toCoord);
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(buffer.toString()));
            context.startActivity(intent);
        } catch (Exception e) {
            YZJLog.errorDefault("WebViewActivity#handlerClickMap 地图被偷偷摸摸卸载了");
        }

    }

    public static void toGoogleRoute(Context context, String slat, String slon, String sname, String dlat,
                                     String dlon, String dname, String mode) {
        try {
            String destinationQueryString = "";
            // Both coordinates are required; dname is URI-encoded and joined with a plus, so dlat
            // 39.9, dlon 116.4 and dname A B give q=39.9,116.4+A%20B.
            if (!TextUtils.isEmpty(dlat) && !TextUtils.isEmpty(dlon)) {
                destinationQueryString = dlat + "," + dlon;
                if (!TextUtils.isEmpty(dname)) {
                    destinationQueryString += "+" + Uri.encode(dname);
                }
            }
            if (TextUtils.isEmpty(destinationQueryString)) {
                YZJLog.errorDefault("Google Maps: destination coordinates are required");
                return;
            }
            StringBuilder uriBuilder = new StringBuilder("google.navigation:q=");
            uriBuilder.append(destinationQueryString);
            if (!TextUtils.isEmpty(mode)) {
                uriBuilder.append("&mode=");
                uriBuilder.append(mode);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriBuilder.toString()));
            // Pinning the package lets only Google Maps resolve the intent; if it is absent,
            // startActivity throws and the catch below logs it.
            intent.setPackage("com.google.android.apps.maps");
            context.startActivity(intent);
        } catch (Exception e) {
            YZJLog.errorDefault("WebViewActivity#handlerClickMap 谷歌地图被偷偷摸摸卸载了");
        }
    }
}
