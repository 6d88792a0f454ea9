/*
 * Fetches the tab menu JSON from the server and, when its fingerprint differs from the one stored
 * in TeamPrefs, saves the JSON under savePath in AppPrefs and parses it into the returned
 * TabMenuBean.
 */
package com.melvenix.android.ui.homemain.menu.source.remote;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.homemain.menu.data.TabMenuBean;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.util.AppUiDiffConfigUtils;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.common.util.GsonTools;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

/*
 *获取最新 菜单信息
 */
public class HomeMenuRequest extends Request<TabMenuBean> {
    /**
     * AppPrefs key that receives the JSON when it has changed.
     */
    private String savePath;

    public HomeMenuRequest(String savePath) {
        super(0, UrlUtils.getDefaultServerUrl("/app-manager/app-navigation/client/tab-list"), null);
        this.savePath = savePath;
    }

    @Override
    protected TabMenuBean parse(String responseBody) throws ParseException {
        try {
            TabMenuBean data = new TabMenuBean();
            // 这里 使用 Trim 会不会影响 之后的 md5 逻辑
            String json = responseBody.trim();
            String md5 = null;
            if (!TextUtils.isEmpty(json)) {
                String menuFileMd5 = TeamPrefs.getMenuFileMd5V3();
                // Example: a body "[...]" with a count of 4 hashes "[...]4"; if the count becomes
                // 5, the hash changes even though the JSON is identical.
                md5 = EncryptUtils.md5(json + AppUiDiffConfigUtils.getMaxFooterTabCount());
                // An empty stored hash, as left by MenuLocalDataSource.clearCache, always counts
                // as a change.
                data.isChanged = !TextUtils.equals(menuFileMd5, md5);

                YZJLog.error("homeMenu", "menu md5 local = " + menuFileMd5);
                YZJLog.error("homeMenu", "menu md5 remote = " + md5);
                YZJLog.error("homeMenu", "menu change = " + data.isChanged);
            }
            if (data.isChanged) {
                boolean ok = AppPrefs.getInstance().putStringAndCheck(savePath, json);
                // The hash is stored only after a confirmed write, so after a failed write the
                // next response is treated as changed again.
                if (ok) {
                    YZJLog.error("homeMenu", "菜单数据保存到本地缓存目录成功，写入 md5 sp");
                    TeamPrefs.setMenuFileMd5V3(md5);
                }
                // Items are parsed even if the write failed; when nothing changed, menuItems is
                // not set here.
                data.menuItems = GsonTools.fromJsonList(json, TabMenuItem.class);
            }
            return data;
        } catch (Exception e) {
            // Any failure, parsing included, is rethrown as ParseException for the network layer.
            throw new ParseException(e);
        }
    }
}
