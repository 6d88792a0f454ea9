/*
 * Offers WeChat, Moments and Weibo as destinations for a snapshot image of the host activity's web
 * view. The three hide flags are set directly or through shareWay and read by initShareDetails,
 * which rebuilds itemList and shares at once when only one entry remains. The title, grid, cancel
 * view, itemList and mAdapter are assigned in onCreate. So the init methods call show() first, and
 * setCancelOnclick needs the dialog to have been shown. A chosen entry goes to gotoShared, which
 * captures the web view as a bitmap and passes it to SharedToWx for the WeChat targets or to
 * SharedUtil for Weibo.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.SharedToWx;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.ui.IWebViewContainer;

import java.util.ArrayList;
import java.util.List;

public class ShareSocialDialog extends KdBaseDialog {
    protected TextView tvTitle;

    protected GridView gridView;

    protected List<ShareItem> itemList = null;

    protected ShareOtherAdapter mAdapter;

    protected View cancelView;

    protected SharedUtil mSharedUtil = null;

    /**
     * Kept as an Activity because gotoShared checks it for IWebViewContainer and passes it to
     * SharedToWx, SharedUtil and the failure toast.
     */
    private Activity context;

    /**
     * tvTitle is only found in onCreate, so show() must run before the text is set.
     */
    public void initShareTitle(String title) {
        show();
        tvTitle.setText(title);
    }

    public void initShareTitle(int titleRes) {
        show();
        tvTitle.setText(titleRes);
    }

    /**
     * 分享元素内容信息
     */
    public static class ShareItem {

        public int iconRes;
        public String shareKey;

    }

    /**
     * Matched as substrings of the shareWay argument.
     */
    public static final String SHARE_TYPE_WECHAT = "wechat";
    public static final String SHARE_TYPE_WXCircle = "moments";
    public static final String SHARE_TYPE_WEIBO = "weibo";

    /**
     * All three entries are visible by default. The flags only matter at the next initShareDetails
     * call.
     */
    private boolean isHideWB = false;
    private boolean isHideWX = false;
    private boolean isHideWxCircle = false;

    public void setHideWB(boolean hideWB) {
        isHideWB = hideWB;
    }

    public void setHideWX(boolean hideWX) {
        isHideWX = hideWX;
    }

    public void setHideWxCircle(boolean hideWxCircle) {
        isHideWxCircle = hideWxCircle;
    }

    private class ViewHolder {

        private ImageView imageView;
        private TextView nameView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_img);
            nameView = (TextView) view.findViewById(R.id.tv_mid_1st_name);
        }
    }

    protected class ShareOtherAdapter extends BaseAdapter {

        private List<ShareItem> items;

        public ShareOtherAdapter(List<ShareItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The label text is resolved from shareKey, the same string gotoShared switches on.
            ViewHolder viewHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_img_word, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.imageView.setImageResource(items.get(position).iconRes);
            viewHolder.nameView.setText(FlutterMultiLangModel.getFormattedText(items.get(position).shareKey, null));
            return convertView;
        }
    }

    /**
     * The Activity is stored apart from the base dialog's context for use in gotoShared.
     */
    public ShareSocialDialog(Activity context) {
        super(context);
        this.context = context;
    }

    /**
     * Entries are added in the order WeChat, Moments, Weibo, with no configuration check. For
     * example, after shareWay("weibo") only the Weibo entry exists, and it is shared at once
     * without the grid being used.
     */
    public void initShareDetails() {
        show();
        // The list is shared with mAdapter, so it is cleared in place rather than replaced.
        itemList.clear();
        ShareItem shareItem = null;
        if (!isHideWX) {
            shareItem = new ShareItem();
            shareItem.iconRes = R.drawable.me_icon_wechat;
            shareItem.shareKey = "invite_link_share_wx";
            itemList.add(shareItem);
        }

        if (!isHideWxCircle) {
            shareItem = new ShareItem();
            shareItem.iconRes = R.drawable.me_icon_friend;
            shareItem.shareKey = "invite_link_share_wxcircle";
            itemList.add(shareItem);
        }

        if (!isHideWB) {
            shareItem = new ShareItem();
            shareItem.iconRes = R.drawable.me_icon_weibo;
            shareItem.shareKey = "invite_link_share_wb";
            itemList.add(shareItem);
        }

        // Here shareItem holds the only entry added. Zero or several entries refresh the grid
        // instead.
        if (itemList.size() == 1) {
            gotoShared(shareItem);
            dismiss();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_other);
        tvTitle = (TextView) findViewById(R.id.share_other_title);
        gridView = (GridView) findViewById(R.id.share_other_grid);
        // No click listener is set here; setCancelOnclick supplies the cancel behavior.
        cancelView = findViewById(R.id.share_other_cancel);

        itemList = new ArrayList<ShareItem>();
        mAdapter = new ShareOtherAdapter(itemList);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The dialog is dismissed before the snapshot and share run.
                dismiss();
                final ShareItem shareItem = itemList.get(position);
                gotoShared(shareItem);
            }
        });

        // Back presses and outside touches do not close the dialog. It closes through a grid tap
        // or whatever listener setCancelOnclick installs.
        setCancelable(false);

    }

    /**
     * Does nothing unless the host implements IWebViewContainer and returns a web view. The
     * snapshot must be a non-recycled bitmap. Otherwise the failure is logged and a toast is
     * shown. Any exception thrown during sharing is caught, logged and reported with a toast.
     */
    private void gotoShared(ShareItem item) {
        try {
            // If the activity is not an IWebViewContainer, nothing happens and no toast is shown.
            if (context instanceof IWebViewContainer) {
                View webView = ((IWebViewContainer) context).getWebView();
                if (webView == null) {
                    return;
                }
                Bitmap bitMap = ImageUtils.getViewSnapshot(webView);
                if (bitMap != null && !bitMap.isRecycled()) {
                    MediaMessage mess = new MediaMessage();
                    mess.shareType = 2;
                    mess.bitmap = bitMap;
                    // A key that matches no case builds the message but shares nothing.
                    switch (item.shareKey) {
                        case "invite_link_share_wx":
                            mess.isShareToFriendCircle = false;
                            // A new SharedToWx is made for each share; isShareToFriendCircle picks
                            // chat or Moments.
                            new SharedToWx(context).share(mess);
                            break;
                        case "invite_link_share_wxcircle":
                            mess.isShareToFriendCircle = true;
                            new SharedToWx(context).share(mess);
                            break;
                        case "invite_link_share_wb":
                            // Weibo alone sets shareTarget, which SharedUtil receives with the
                            // bitmap message.
                            mess.shareTarget = MediaMessage.SHARE_TARGET_WB;
                            new SharedUtil(context).share(mess);
                            break;
                    }
                } else {
                    YZJLog.errorDefault("GroupQRCodeActivity  shareQrImageToWX() 获取bitmap失败");
                    ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("share_failed_im", null));
                }
            }
        } catch (Exception e) {
            YZJLog.errorDefault("ShareSocialDialog gotoShared() failed: " + e);
            ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("share_failed_im", null));
        }
    }

    /**
     * Null leaves all flags unchanged. Otherwise each flag follows substring presence, so
     * "wechat,weibo" shows WeChat and Weibo and hides Moments.
     */
    public void shareWay(String shareInfo) {
        if (shareInfo != null) {
            setHideWX(!shareInfo.contains(SHARE_TYPE_WECHAT));
            setHideWB(!shareInfo.contains(SHARE_TYPE_WEIBO));
            setHideWxCircle(!shareInfo.contains(SHARE_TYPE_WXCircle));
        }
    }

    /**
     * cancelView is assigned in onCreate, so this must be called after the dialog has been shown.
     */
    public void setCancelOnclick(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

}
