/*
 * Camera-permission callback for the fragment. On success it opens the multi-code QR scanner, and
 * on failure it shows a short camera-permission toast.
 */
package com.melvenix.android.ui.fragment;

import com.melvenix.android.util.ToastUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.ocrm.im.R;
import com.galvonex.scan.HuaWeiCameraMultiCodeScanActivity;

class NewMsgFragment$3
  implements AndroidPermissionModel.ICheckPermissionCallback
{
  NewMsgFragment fragment;

  @Override
  public void onFail()
  {
    // Both outcomes use the fragment's mActivity as their context.
    ToastUtils.showShortToastById(this.fragment.mActivity, R.string.permission_fail_camera);
  }
  
  @Override
  public void onSuccess()
  {
    HuaWeiCameraMultiCodeScanActivity.startQrcode(this.fragment.mActivity);
  }
}
