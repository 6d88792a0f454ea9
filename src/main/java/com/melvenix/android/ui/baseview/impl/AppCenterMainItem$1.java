package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.account.util.AccountUtil;

/**
 * Same routing as AppCenterItemView$1, but every add passes a null data helper and tracking always
 * reports the list event.
 */
class AppCenterMainItem$1 implements View.OnClickListener {

    AppCenterMainItem owner;
    PortalModel model;

    @Override
      public void onClick(View v) {
          // Without a model or app id the click is ignored: nothing is opened, added or tracked.
          if (model == null || !StringUtils.isNotBlank(model.getAppId())) {
              return;
          }

          // Only this branch skips the tracking calls at the end.
          if (model.reqStatus == 2) {
              AppOperationsUtil.openApp((Activity) owner.itemView.getContext(), model);
          }else {
              // Type 5 looks up the person by pid first; the app is marked deleted and added only
              // inside that lookup's callback.
              if (model.getAppType() == 5) {
                  AppOperationsUtil.openPersonByIdWithCallback(
                          (Activity) owner.itemView.getContext(), model.getPid(),
                          2, new AppOperationsUtil.Callback() {
                              @Override
                              public void onResult(PersonDetail person,
                                                   String id) {

                                  model.setDeleted(true);
                                  AccountUtil.getInstance().addApp(
                                          owner.itemView.getContext(), model,
                                          null,
                                          new AccountUtil.AddAppListener() {

                                              @Override
                                              public void onSuccess() {
                                              }

                                              @Override
                                              public void onFailed() {

                                              }

                                              @Override
                                              public void interSetCateTabIndex(
                                                      int index) {

                                              }
                                          });
                              }
                          });
              } else if (model.getAppType() == 3) {

                      // This path adds without setting the deleted flag, unlike the other two add
                      // paths.
                      AccountUtil.getInstance().addApp(
                              owner.itemView.getContext(), model,
                              null,
                              new AccountUtil.AddAppListener() {

                                  @Override
                                  public void onSuccess() {
                                  }

                                  @Override
                                  public void onFailed() {

                                  }

                                  @Override
                                  public void interSetCateTabIndex(int index) {
                                  }
                              });
              } else if (model.isOpen || !model.accessControl
                      || TextUtils.isEmpty(model.accessControlIndexUrl)) {// 添加轻应用全局验权
                  // Reached when the app is open, not access-controlled, or has no access-control
                  // index URL.
                  model.setDeleted(true);
                  AccountUtil.getInstance().addApp(
                          owner.itemView.getContext(), model,
                          null,
                          new AccountUtil.AddAppListener() {

                              @Override
                              public void onSuccess() {
                              }

                              @Override
                              public void onFailed() {

                              }

                              @Override
                              public void interSetCateTabIndex(int index) {
                              }
                          });
              } else {
                  // Access-controlled app with an index URL: opened as a light app instead of
                  // being added.
                  LightAppJump.openLightApp(owner.itemView.getContext(), model);
              }

              TrackUtilCompat.trackAddArrowClick("应用行");

              // No search variant here; this item always reports app_addby_list.
              TrackUtil.logReport("app_addby_list");

          }
      }
}
