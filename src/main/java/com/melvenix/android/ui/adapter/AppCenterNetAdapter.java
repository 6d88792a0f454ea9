/*
 * Binds PortalModel rows through AppCenterNormalViewHolder and routes the row's click, add and
 * remove callbacks to app detail, app-adding or app-opening flows. For each bind it asks
 * XTAppChooseDaoHelper whether the app is already chosen and checks whether the row is last, and
 * passes both into bindBoutique. The add path uses dataHelper, which is set separately through
 * setDataHelper and read only when a tap happens.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.adapter.app.BoutiqueAppAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;

/**
 * app中心列表项(网络数据)
 */
public class AppCenterNetAdapter extends CommonListAdapter<PortalModel> {
    /**
     * Created once in the constructor with an empty string argument and queried on every bind.
     */
    private XTAppChooseDaoHelper chooseDaoHelper;
    private Activity activity;

    public AppCenterNetAdapter(Activity activity) {
        super(activity, R.layout.app_center_normal_list_item);
        this.activity = activity;
        chooseDaoHelper = new XTAppChooseDaoHelper("");
    }

    @Override
    protected void bindView(PortalModel object, View view, int paramInt) {
        AppCenterNormalViewHolder holder = null;
        if (view.getTag() == null) {
            holder = new AppCenterNormalViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (AppCenterNormalViewHolder) view.getTag();
        }
        // One lookup per bound row; any non-null result counts as chosen.
        boolean chosen = chooseDaoHelper.getApp(object.getAppId()) != null; // 已选应用
        // Only the final index is false; with 5 items, position 4 gets false and positions 0 to 3
        // get true.
        boolean isNotLast = paramInt != getCount() - 1;
        holder.bindBoutique(activity, object, paramInt, chosen,
                isNotLast,new BoutiqueAppAdapter.IListener() {
                    @Override
                    public void onItemClick(int position, PortalModel portalModel) {
                        ActivityIntentTools.openAppDetail(activity, portalModel);
                    }

                    @Override
                    public void onItemAdd(int position, PortalModel portalModel) {
                        // An empty app id stops every add branch before openStatus is read.
                        if (StringUtils.isEmpty(portalModel.getAppId())) {
                            return;
                        }
                        // openStatus 0, 2 and 3 go to AccountUtil.addApp with an empty
                        // AddAppListener; 1 goes to the access-controlled light app or
                        // DredgeAppActivity; any other value does nothing.
                        switch (portalModel.openStatus) {
                            case 0:
                            case 3:
                            case 2:
                                AccountUtil.getInstance().addApp(activity, portalModel, dataHelper, new AccountUtil.AddAppListener() {
                                });
                                break;
                            case 1:
                                //如果需要鉴权走鉴权点击事件
                                if(portalModel.accessControl && !TextUtils.isEmpty(portalModel.accessControlIndexUrl)) {
                                    // When access control is on and its index url is not empty,
                                    // the light app opens and the method returns, skipping
                                    // DredgeAppActivity.
                                    LightAppJump.openLightApp(activity,portalModel);
                                    return;
                                }
                                // DredgeAppActivity receives the model under extra_app_portal and
                                // the fixed category app_recommend under extra_app_category.
                                Intent intent = new Intent();
                                intent.putExtra("extra_app_portal", portalModel);
                                intent.putExtra("extra_app_category", "app_recommend");
                                intent.setClass(activity, DredgeAppActivity.class);
                                activity.startActivity(intent);
                                break;
                        }
                    }

                    @Override
                    public void onItemRemove(int position, PortalModel portalModel) {
                        // The holder's remove callback is handled by opening the app through
                        // AppOperationsUtil.
                        AppOperationsUtil.openApp(activity, portalModel);
                    }
        });
    }

    /**
     * Read inside onItemAdd at tap time, so calling setDataHelper after rows are bound still takes
     * effect for later taps.
     */
    private AppCenterDataHelper dataHelper;

    public void setDataHelper(AppCenterDataHelper dataHelper) {
        this.dataHelper = dataHelper;
    }

}
