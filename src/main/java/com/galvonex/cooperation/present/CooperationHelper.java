/*
 * Keeps a process-wide map from eid to cooperation organization and uses it to name other
 * organizations and to style organization flag TextViews. refreshCooperations can reload the
 * AppPrefs copy on the slow DB executor, then starts at most one server fetch while the loading
 * flag is set. Each page is queued with NetManager; full pages are appended to cachedArray and the
 * next page is requested. A short or empty page ends the chain: the gathered JSON goes through
 * parseCooperations into the map and is saved to CoreModuleDelegate and AppPrefs. Until some load
 * finishes, lookups parse the AppPrefs copy on demand whenever the map is empty.
 */
package com.galvonex.cooperation.present;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.callback.CoreModuleDelegate;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.core.YzjFoundationConstants;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.core.foundation.R;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.OpenOrgRequestV2;
import com.galvonex.ui.common.ContactInfoHolder;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;

import java.util.List;
import java.util.Map;

public class CooperationHelper {

    /**
     * Never mutated in place: parseCooperations builds a copy and swaps the reference, and
     * volatile publishes the new map to other threads.
     */
    private static volatile ArrayMap<String, OpenOrgRequestV2.CooperationBean> cooperationBeans = new ArrayMap<>();
    /**
     * Collects the full pages of one fetch and is cleared when each fetch starts.
     */
    private static JSONArray cachedArray = new JSONArray();
    /**
     * Set once a fetch chain completes or the local copy has been read. After that, lookups stop
     * falling back to AppPrefs when the map is empty.
     */
    public static boolean cooperationLoaded = false;
    /**
     * True from fetchCooperationsOnce until the last page arrives or a page fails; while true, new
     * fetches are skipped.
     */
    private static boolean loading = false;
    public static String extSuffix = "_ext";

    /**
     * An empty eid counts as other, but getGroupName returns "" for it, so the flag is hidden.
     * Returns whether the flag is now visible.
     */
    public static boolean bindOrgFlag(TextView tv_org_flag, String eid) {
        if (isOtherEid(eid)) {
            String orgName = getGroupName(eid);
            if (TextUtils.isEmpty(orgName)) {
                tv_org_flag.setVisibility(View.GONE);
                return false;
            } else {
                YzjFoundationEnv.getApplication().getApplicationContext();
                tv_org_flag.setVisibility(View.VISIBLE);
                tv_org_flag.setText(CooperationHelper.getDisplayText(orgName));
                tv_org_flag.setTextColor(SkinManager.INSTANCE.getColor(R.color.orange_common_2));
                tv_org_flag.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.bg_business_organ_flag));
                return true;
            }
        } else {
            tv_org_flag.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Package-level accessors through which the anonymous page listener reaches the shared cache,
     * the loading flag, paging and parsing.
     */
    static JSONArray getCachedArray() {
        return cachedArray;
    }

    static void setLoading(boolean isloading) {
        loading = isloading;
    }

    static void requestPage(int pageNumber, int pageSize) {
        requestCooperations(pageNumber, pageSize);
    }

    static boolean tryParseCooperations(String data) {
        return parseCooperations(data);
    }

    static JSONArray parseJsonArray(String data) {
        return parseArray(data);
    }

    /**
     * 分页从服务器获取 合作组织 数据
     *
     * @param pageNumber --页码
     * @param size       --每页的数量
     */
    private static void requestCooperations(int pageNumber, int size) {
        OpenOrgRequestV2 request = new OpenOrgRequestV2(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String json) {
                JSONArray array = parseJsonArray(json);
                if (array != null && array.size() > 0) {
                    // A page shorter than size is the last one. Example with size 100: pages of
                    // 100, 100 and 37 give 237 cached entries. If the very first page has 37,
                    // cachedArray is empty and the page's own JSON is cached.
                    if (array.size() < size) { // 最后一页
                        if (getCachedArray() != null && getCachedArray().size() > 0) {
                            getCachedArray().addAll(array);
                            json = getCachedArray().toJSONString();
                        }
                        cacheCooperations(json);
                        //本次请求结束
                        cooperationLoaded = true;
                        setLoading(false);
                    } else {
                        // Full page: request the next page and keep this one. loading stays true
                        // until the chain ends.
                        int nextPage = pageNumber + 1;
                        requestPage(nextPage, size);
                        getCachedArray().addAll(array);
                        YZJLog.infoWithTag("im-cooperation", "pageNumber : " + nextPage);
                    }
                } else {//请求成功且本页无合作组织
                    // An empty or unparsable page also ends the chain. Example: two full pages
                    // followed by an empty third cache exactly 200 entries.
                    if (getCachedArray() != null && getCachedArray().size() > 0) {
                        cacheCooperations(getCachedArray().toJSONString());
                    }
                    //本次请求结束
                    cooperationLoaded = true;
                    setLoading(false);
                }
            }

            private void cacheCooperations(String result) {
                // Saves only JSON that parseCooperations accepts as a non-empty list, and that
                // call has already merged the list into the map.
                if (tryParseCooperations(result)) {
                    CoreModuleDelegate.getInstance().saveCooperationInfo(result);
                    AppPrefs.setCooperationInfo(result);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                // A failed page ends the chain without caching the pages gathered so far or
                // setting cooperationLoaded. The next refresh starts again at page 1 with a
                // cleared cachedArray.
                setLoading(false);
            }

        }, pageNumber, size);
        NetManager.getInstance().enqueue(request);
    }

    public static OpenOrgRequestV2.CooperationBean getCooperationBean(String eid) {
        // Unknown eids give null.
        if (cooperationBeans.size() == 0 && !cooperationLoaded) {
            parseCooperations(AppPrefs.getCooperationInfo());
        }
        return cooperationBeans.containsKey(eid) ? cooperationBeans.get(eid) : null;
    }

    public static ArrayMap<String, OpenOrgRequestV2.CooperationBean> getCooperationBeans() {
        if (cooperationBeans.size() == 0 && !cooperationLoaded) {
            parseCooperations(AppPrefs.getCooperationInfo());
        }
        return cooperationBeans;
    }

    public static String getDisplayText(String eid) {
        return eid;
    }

    public static String getGroupName(String eid) {
        // An empty eid, or one equal to Me.get().open_eid, gives "".
        if (TextUtils.isEmpty(eid) || eid.equals(Me.get().open_eid)) {
            YZJLog.debug("im-cooperation", "eid = " + eid);
            return "";
        } else {
            return getCooperationName(eid);
        }
    }

    /**
     * 获取合作组织名称
     */
    public static String getCooperationName(String eid) {
        OpenOrgRequestV2.CooperationBean bean = getCooperationBean(eid);
        YZJLog.debug("im-cooperation", "cooperationBean is null, " + (bean == null));
        // An eid missing from the map still gets the generic cooperation_group text.
        if (bean == null) {
            Context context = YzjFoundationEnv.getApplication().getApplicationContext();
            return context.getResources().getString(R.string.cooperation_group);
        }
        String name = AppLanguageManager.isChinese() ? bean.name : bean.enName;
        // If the locale's name is empty, enName is used when present, else name. Example: English
        // locale with enName "" and name "X" gives "X".
        return TextUtils.isEmpty(name) ? (TextUtils.isEmpty(bean.enName) ? bean.name : bean.enName) : name;
    }

    public static String getMapValue(Map<String, String> map, String key) {
        // Both a null map and a missing key give null.
        if (map != null && map.containsKey(key)) {
            return map.get(key);
        }
        return null;
    }

    /**
     * 外部后缀结尾的id与eid拼接，否则返回null
     */
    public static String joinExtIdAndEid(String extId, String eid) {
        // Example: extId "a" plus EXT_ID_SUFFIX with eid "e" gives that extId followed by "_e". An
        // unsuffixed extId or an empty eid gives null.
        if (!TextUtils.isEmpty(eid) && !TextUtils.isEmpty(extId) && extId.endsWith(YzjFoundationConstants.EXT_ID_SUFFIX)) {
            return extId + "_" + eid;
        }
        return null;
    }

    public static boolean isOtherEid(String eid) {
        if (TextUtils.isEmpty(eid)) {
            return true;
        } else {
            return !eid.equals(Me.get().open_eid);
        }
    }

    private static void loadCooperationsAsync() {
        // Moves the prefs read and parse off the caller's thread.
        OCDThreadUtils.INSTANCE.getDbSlowExecutorService()
                .execute(() -> {
                    loadCachedCooperations();
                });
    }

    /**
     * 从本地缓存获取合作组织信息
     */
    private static void loadCachedCooperations() {
        // Marks loading done even if the stored JSON was empty or unparsable, which stops the lazy
        // fallbacks in the getters.
        if (cooperationBeans.size() == 0) {
            parseCooperations(AppPrefs.getCooperationInfo());
            cooperationLoaded = true;
        }
    }

    /**
     * Clears the page accumulator and starts at page 1 with 100 per page. The emitter is not used.
     */
    private static void fetchCooperations(ObservableEmitter<Object> e) throws Exception {
        if (cachedArray != null) {
            cachedArray.clear();
        } else {
            cachedArray = new JSONArray();
        }
        requestCooperations(1, 100);
    }

    /**
     * Synchronized because the cache loader and the network callbacks may call it from different
     * threads. Entries are merged by eid into a copy, so newer beans replace older ones with the
     * same eid and absent eids remain. Empty text, malformed JSON or an empty list return false
     * and leave the map unchanged.
     */
    private static synchronized boolean parseCooperations(String data) {
        if (TextUtils.isEmpty(data)) {
            YZJLog.debug("im-cooperation", "圈信息异常 " + data);
            return false;
        }
        List<OpenOrgRequestV2.CooperationBean> list = null;
        try {
            list = JSON.parseArray(data, OpenOrgRequestV2.CooperationBean.class);
        } catch (Exception ignore) {
        }

        if (list == null || list.size() == 0) {
            YZJLog.debug("im-cooperation", "圈信息异常 " + data);
            return false;
        } else {
            ArrayMap<String, OpenOrgRequestV2.CooperationBean> beans = new ArrayMap<>(cooperationBeans);
            for (OpenOrgRequestV2.CooperationBean bean : list) {
                beans.put(bean.eid, bean);
            }
            cooperationBeans = beans;
            return true;
        }
    }

    private static JSONArray parseArray(String data) {
        if (TextUtils.isEmpty(data)) {
            YZJLog.debug("im-cooperation", "圈信息异常 " + data);
            return null;
        }
        JSONArray list = null;
        try {
            list = JSON.parseArray(data);
        } catch (Exception ignore) {
        }
        return list;

    }

    /**
     * Clears an organization flag left on a reused row: hidden, no text, no background.
     */
    public static void resetFlagView(TextView tv_org_flag) {
        tv_org_flag.setVisibility(View.GONE);
        tv_org_flag.setText("");
        tv_org_flag.setBackground(null);
    }

    public static void bindOppoOrgFlag(TextView tv_org_flag) {
        Context context = YzjFoundationEnv.getApplication().getApplicationContext();
        // Sets the size, color and background only; visibility and text are left to the caller.
        tv_org_flag.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                .getDimension(R.dimen.common_font_pt_9));
        tv_org_flag.setTextColor(SkinManager.INSTANCE.getColor(R.color.red_common_2));
        tv_org_flag.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.bg_oppo_organ_flag));
    }

    public static void refreshCooperations(boolean loadFromLocal) {
        // When asked, the local reload and the network fetch both start, independently of each
        // other.
        if (loadFromLocal) {
            loadCooperationsAsync();
        }
        fetchCooperationsOnce();
    }

    private static void fetchCooperationsOnce() {
        if (loading) {
            return;
        }
        // Cleared again only by the page callbacks in requestCooperations.
        loading = true;
        RxUtils.subscribeOnService(e -> {
            CooperationHelper.fetchCooperations(e);
        }, OCDThreadUtils.INSTANCE.getHttpSlowExecutorService());
    }

    public static void bindContactOrgFlag(ContactInfoHolder holder, String eid) {
        bindOrgFlag(holder.getOrgFlagText(), eid);
    }

    public static String buildUserKey(String openId, String eid) {
        // Null parts appear as the text "null", as in Java string concatenation.
        return openId + "_|_" + eid;
    }
}
