/*
 * Handles the openMapRouter call by showing a bottom popup where the user picks an installed map
 * app, then launching a route there through MapRouteUtil. dispose answers the page at once and
 * posts the popup work to the UI thread. showMapPopupWindow builds the view and asks for the
 * installed apps; it then either wires the Gaode, Baidu and Tencent entries through
 * handlerClickMap or turns the Gaode entry into a market download link. popupWindow and mIsShowing
 * are shared state, and dismissPop drops the popup so the next call builds a fresh one.
 */
package com.galvonex.func.jsbridge.tth5;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.galvonex.func.jsbridge.R;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.func.jsbridge.h5.utils.MapRouteUtil;
import com.galvonex.logsdk.YZJLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenMapRouterOperation extends BaseJsOperation {

    public static final String OPERATION_NAME = "openMapRouter";


    public OpenMapRouterOperation(Activity activity, Object... parms) {
        super(activity, parms);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        // Success goes back as soon as the popup is posted, so it only says the request was
        // accepted, not which map was picked; null parameters get an error and no popup.
        mResp.setFinished(true);
        JSONObject data = req.getParams();
        if (data == null) {
            ADH5Result.sendErrorResult(resp);
            return;
        }
        // Popup and window changes must run on the UI thread; the parameters cross over as a JSON
        // string and are parsed again in handlerClickMap.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBottomPopWindow(data.toString());
            }
        });
        ADH5Result.sendSuccessResult(resp);
    }

    /**
     * True from showAtLocation until the popup's dismiss callback; dismissPop checks it so a popup
     * that is not showing is left alone.
     */
    private boolean mIsShowing;
    /**
     * Null until the first show and again after dismissPop, which makes the next
     * showBottomPopWindow build a popup from that call's data.
     */
    private PopupWindow popupWindow;

    /**
     * Reveals each installed app's entry, then reads the route fields once and binds click
     * listeners that capture them; a Google entry in the list matches no case and is ignored.
     */
    private void handlerClickMap(List<String> mapList, String data, View gaode, View baidu, View ten) {
        try {
            for (String map : mapList) {
                switch (map) {
                    case MapRouteUtil.GAODE_MAP:
                        gaode.setVisibility(View.VISIBLE);
                        break;
                    case MapRouteUtil.BAIDU_MAP:
                        baidu.setVisibility(View.VISIBLE);
                        break;
                    case MapRouteUtil.TENXUN_MAP:
                        ten.setVisibility(View.VISIBLE);
                        break;
                }
            }
            JSONObject jsonParam = new JSONObject(data);
            // optString gives an empty string for a missing key, so absent fields reach the
            // launchers as empty, not null.
            String slat = jsonParam.optString("slat");
            String slon = jsonParam.optString("slon");
            String sname = jsonParam.optString("sname");
            String dlat = jsonParam.optString("dlat");
            String dlon = jsonParam.optString("dlon");
            String dname = jsonParam.optString("dname");
            String t = jsonParam.optString("mode");
            // Only an integer of up to nine digits selects a mode; anything else, "" included,
            // leaves it empty.
            boolean hasMode = t.matches("-?\\d{1,9}");
            YZJLog.debugDefault("handlerClickMap#jsonParam:" + data);

            gaode.setOnClickListener(v -> {
                dismissPop();
                // The mode string goes to Gaode's t unconverted and dev is fixed at 0; the empty
                // sid and did leave those parameters out.
                MapRouteUtil.toGaoDeRoute(mActivity, "alnedex", "", slat, slon, sname, "", dlat, dlon, dname
                        , "0", t);

            });
            baidu.setOnClickListener(v -> {
                dismissPop();
                // Each Baidu endpoint joins an optional name and a lat,lon pair: sname Home with
                // 30.1 and 120.2 gives name:Home|latlng:30.1,120.2, and a name alone keeps the
                // trailing bar.
                StringBuilder dstb = new StringBuilder();
                if (!TextUtils.isEmpty(sname)) {
                    dstb.append("name:").append(sname).append("|");
                }
                if (!TextUtils.isEmpty(slat) && !TextUtils.isEmpty(slon)) {
                    dstb.append("latlng:").append(slat).append(",").append(slon);
                }

                StringBuilder destb = new StringBuilder();
                if (!TextUtils.isEmpty(dname)) {
                    destb.append("name:").append(dname).append("|");
                }
                if (!TextUtils.isEmpty(dlat) && !TextUtils.isEmpty(dlon)) {
                    destb.append("latlng:").append(dlat).append(",").append(dlon);
                }


                // hasMode guards parseInt, so only an integer reaches the mapper: mode 1 becomes
                // transit and 9 becomes empty. The coordinate type is always sent as gcj02.
                String mode = hasMode ? MapRouteUtil.getModeByBaiduType(Integer.parseInt(t)) : "";
                MapRouteUtil.toBaiDuDirection(mActivity, dstb.toString(), destb.toString(),
                        mode, "",
                        "", "",
                        "", "", "",
                        "gcj02");


            });
            ten.setOnClickListener(v -> {
                dismissPop();
                // Mode 3, which Baidu reads as riding, maps to empty here, and toTenCent replaces
                // that with drive.
                String type = hasMode ? MapRouteUtil.getModeByTecentType(Integer.parseInt(t)) : "";
                StringBuilder from = new StringBuilder();
                if (!TextUtils.isEmpty(slat) && !TextUtils.isEmpty(slon)) {
                    from.append(slat).append(",").append(slon);
                }

                StringBuilder to = new StringBuilder();
                if (!TextUtils.isEmpty(dlat) && !TextUtils.isEmpty(dlon)) {
                    to.append(dlat).append(",").append(dlon);
                }

                MapRouteUtil.toTenCent(mActivity, type, sname, from.toString(), dname, to.toString());
            });


        } catch (JSONException e) {
            // A parse error or any other failure while binding is logged rather than thrown, so
            // the popup build in showMapPopupWindow carries on.
            dismissPop();
            YZJLog.errorDefault("WebViewActivity#handlerClickMap 数据传入异常");
        } catch (Exception e) {
            dismissPop();
            YZJLog.errorDefault("WebViewActivity#handlerClickMap 地图被偷偷摸摸卸载了");
        }


    }

    private void showBottomPopWindow(String data) {
        // A popup is built only when none exists; an existing one is reused with the listeners and
        // data it already has.
        if (popupWindow == null) {
            showMapPopupWindow(data);
        }

        if (!mIsShowing) {
            // Anchored to the window's decor view, and the gravity places the popup at the bottom of the
            // window.
            popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            mIsShowing = true;
            // Dims the window behind the popup; the dismiss listener reverses this.
            backgroundAlpha(true);
        }
    }

    private void showMapPopupWindow(String json) {
        View popView = View.inflate(mActivity, R.layout.map_select_pop, null);
        TextView cancle = (TextView) popView.findViewById(R.id.pop_cancle);
        TextView gaode = (TextView) popView.findViewById(R.id.map_gaode);
        TextView baidu = (TextView) popView.findViewById(R.id.map_baidu);
        TextView tencent = (TextView) popView.findViewById(R.id.map_tencent);


        // 取消按钮
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
        List<String> installedList = MapRouteUtil.getMapInstalled(mActivity);
        // With none of the listed map apps installed, only the Gaode entry stays, relabelled to
        // offer the download from the market.
        if (installedList.size() > 0) {
            handlerClickMap(installedList, json, gaode, baidu, tencent);
        } else {
            baidu.setVisibility(View.GONE);
            tencent.setVisibility(View.GONE);
            gaode.setVisibility(View.VISIBLE);
            gaode.setText(R.string.map_gaode_uninstall);
            gaode.setOnClickListener(v -> {
                dismissPop();
                MapRouteUtil.jumpDownloadMapApk(mActivity, MapRouteUtil.GAODE_MAP);
            });
        }

        // Width fills the screen and height wraps the content, which suits a sheet shown at the
        // bottom.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // A non-null background, with outside touch and focus enabled, lets a tap outside or the
        // back key dismiss the popup, which also runs the listener below.
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                mIsShowing = false;
                backgroundAlpha(false);
            }
        });


        // Built but not yet shown; showBottomPopWindow shows it next and sets the flag.
        mIsShowing = false;
    }

    /**
     * 此方法用来设置背景的透明度
     */
    public void backgroundAlpha(boolean ispop) {
        Window window = mActivity.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        // FLAG_DIM_BEHIND is set on every call, then the window alpha animates over 100 ms, from
        // 1.0 to 0.4 on show and from 0.4 back to 1.0 on dismiss.
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ValueAnimator animator = null;
        if (ispop) {
            animator = ValueAnimator.ofFloat(1.0f, 0.4f);
        } else {
            animator = ValueAnimator.ofFloat(0.4f, 1.0f);
        }
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the same layout params and reapplies
                // them, so the window redraws at that alpha.
                float f = (float) animation.getAnimatedValue();
                lp.alpha = f;
                window.setAttributes(lp);
            }
        });
        animator.start();
    }

    public void dismissPop() {
        // Dismissing runs the dismiss listener, which clears mIsShowing and undims; nulling the
        // field then makes the next request rebuild the popup.
        if (popupWindow != null && mIsShowing) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

}
