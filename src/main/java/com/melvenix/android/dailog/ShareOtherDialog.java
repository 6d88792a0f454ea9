/*
 * Shows a grid dialog of share destinations for a MediaMessage and hands the chosen one to
 * SharedUtil. Hide flags are set one by one or through onlyShareBL and shareWay. Only
 * initShareDetails reads them: it rebuilds itemList in a fixed order and also checks
 * ShareConstants before adding the WeChat, Moments, QQ or Weibo entries. The views, itemList and
 * mAdapter are assigned only in onCreate, so the init methods call show() before using them. When
 * exactly one entry survives it is shared at once and the dialog closes; otherwise the grid
 * refreshes and a tap goes through gotoShared.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.util.SharedUtil;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.domain.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

public class ShareOtherDialog extends KdBaseDialog {
    protected TextView tvTitle;

    protected GridView gridView;

    /**
     * Null until onCreate. The adapter holds this same list instance, so the clear and add calls
     * in initShareDetails, followed by notifyDataSetChanged, are what update the grid.
     */
    protected List<ShareItem> itemList = null;

    protected ShareOtherAdapter mAdapter;

    protected View cancelView;

    protected SharedUtil mSharedUtil = null;

    /**
     * Set by initShareDetails, and gotoShared writes shareTarget into it before sharing. While it
     * is null, grid taps on entries without their own clickListener do nothing.
     */
    private MediaMessage mMedia = null;

    private OnShareItemClickListener mOnShareItemClickListener;

    public ShareOtherDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * show() comes first because tvTitle is only looked up in onCreate.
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

        public int textRes;
        public int iconRes;
        public String shareKey;
        public ChatAppBean app;
        /**
         * When non-null, a grid tap calls this with the tapped cell view instead of gotoShared,
         * and mMedia is not needed. initShareDetails leaves it null on every entry it builds.
         */
        public View.OnClickListener clickListener;
        public boolean isSelected = false;

    }

    /**
     * These strings are both the type names passed to OnShareItemClickListener and the substrings
     * shareWay looks for in its argument.
     */
    public static final String SHARE_TYPE_SMS = "sms";
    public static final String SHARE_TYPE_QQ = "qq";
    public static final String SHARE_TYPE_QZONE = "qzone";
    public static final String SHARE_TYPE_WEIBO = "weibo";
    public static final String SHARE_TYPE_WECHAT = "wechat";
    public static final String SHARE_TYPE_WXCircle = "moments";
    public static final String SHARE_TYPE_BULUO = "buluo";

    /**
     * Read only when initShareDetails builds the list, so changes take effect on the next call to
     * it. Every entry starts visible except the message entry, which stays hidden unless
     * setHideMSG(false) is called.
     */
    private boolean isHideSMS = false;
    private boolean isHideQQ = false;
    private boolean isHideWB = false;
    private boolean isHideWX = false;
    private boolean isHideWxCircle = false;
    private boolean isHideBL = false;
    private boolean isHideMSG = true;

    /**
     * QQ, SMS, Weibo, WeChat, Moments and message are all hidden, so only the colleague entry can
     * be listed.
     */
    public void onlyShareBL() {
        // isHideBL is left as it is, so if setHideBL(true) was called earlier the list built by
        // initShareDetails is empty and the dialog shows an empty grid.
        setHideQQ(true);
        setHideSMS(true);
        setHideWB(true);
        setHideWX(true);
        setHideWxCircle(true);
        setHideMSG(true);
    }

    public void setHideBL(boolean hideBL) {
        isHideBL = hideBL;
    }

    public void setHideMSG(boolean hideMSG) {
        isHideMSG = hideMSG;
    }

    public void setHideQQ(boolean hideQQ) {
        isHideQQ = hideQQ;
    }

    public void setHideSMS(boolean hideSMS) {
        isHideSMS = hideSMS;
    }

    public void setHideWB(boolean hideWB) {
        isHideWB = hideWB;
    }

    public void setHideWX(boolean hideWX) {
        isHideWX = hideWX;
    }

    public void setHideWxCircle(boolean hideWxCircle) {
        isHideWxCircle = hideWxCircle;
    }

    public void setOnShareItemClickListener(OnShareItemClickListener onShareItemClickListener) {
        mOnShareItemClickListener = onShareItemClickListener;
    }

    /**
     * onItemShared receives "msg" for the message entry or one of the SHARE_TYPE constants. The
     * colleague entry shares without calling it.
     */
    public interface OnShareItemClickListener {
        void onItemShared(String type);
    }

    /**
     * Stored as the row view's tag, so a recycled row reuses its two child views instead of
     * looking them up again.
     */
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

            // shareKey is the text key given to FlutterMultiLangModel, so the label comes from the
            // same string that gotoShared switches on.
            ViewHolder viewHolder;
            if (null == convertView) {
                // Inflated with no parent and not attached, since the GridView attaches the
                // returned root itself.
                final ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.item_img_word, null, false);
                convertView = binding.getRoot();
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

    public ShareOtherDialog(Context context, int theme) {
        super(context, theme);
    }

    public ShareOtherDialog(Context context) {
        super(context);
    }

    /**
     * Entries are added in the order message, colleague, SMS, WeChat, Moments, QQ, Weibo. For
     * example, after shareWay("wechat") with WeChat configured, only the WeChat entry remains, so
     * it is shared right away.
     */
    public void initShareDetails(MediaMessage mess) {
        show();
        mMedia = mess;
        // Clearing first keeps repeated calls from stacking duplicate entries in the shared list.
        itemList.clear();
        // Ends up pointing at the last entry added, which is the only entry when the size check
        // below takes the single-item branch.
        ShareItem shareItem = null;
        if (!isHideMSG) {
            shareItem = new ShareItem();
            shareItem.iconRes = R.drawable.me_icon_msg;
            shareItem.shareKey = "sign_share_msg";
            itemList.add(shareItem);
        }
        if (!isHideBL) {
            shareItem = new ShareItem();
            shareItem.iconRes = R.drawable.share_colleaue_icon;
            shareItem.shareKey = "invite_link_share_colleague";
            itemList.add(shareItem);
        }
        if (!isHideSMS) {
            shareItem = new ShareItem();
            shareItem.iconRes = R.drawable.me_icon_message;
            shareItem.shareKey = "invite_link_share_msg";
            itemList.add(shareItem);
        }

        // WeChat entries need both the flag and ShareConstants.isWXShareConfig(). QQ and Weibo
        // follow the same pattern with their own checks.
        if (!isHideWX && ShareConstants.isWXShareConfig()) {
            shareItem = new ShareItem();
            shareItem.iconRes = R.drawable.me_icon_wechat;
            shareItem.shareKey = "invite_link_share_wx";
            itemList.add(shareItem);
        }

        if (!isHideWxCircle && ShareConstants.isWXShareConfig()) {
            shareItem = new ShareItem();
            shareItem.iconRes = R.drawable.me_icon_friend;
            shareItem.shareKey = "invite_link_share_wxcircle";
            itemList.add(shareItem);
        }
        if (!isHideQQ && ShareConstants.isQQShareConfig()) {
            shareItem = new ShareItem ();
            shareItem.iconRes = R.drawable.me_icon_qq;
            shareItem.shareKey = "invite_link_share_qq";
            itemList.add (shareItem);
        }

        if (!isHideWB && ShareConstants.isWeiboShareConfig()) {
            shareItem = new ShareItem ();
            shareItem.iconRes = R.drawable.me_icon_weibo;
            shareItem.shareKey = "invite_link_share_wb";
            itemList.add (shareItem);
        }

        // A single entry skips the grid: it is shared and the just-shown dialog is dismissed. With
        // zero or several entries the adapter is refreshed and the user picks.
        if(itemList.size() == 1){
            gotoShared (shareItem);
            dismiss ();
        }else {
            mAdapter.notifyDataSetChanged ();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.dialog_share_other, null, false);
        setContentView(binding.getRoot());
        mSharedUtil = new SharedUtil(mContext);
        tvTitle = (TextView) findViewById(R.id.share_other_title);
        gridView = (GridView) findViewById(R.id.share_other_grid);
        cancelView = findViewById(R.id.share_other_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Created here, not in the constructor, so itemList stays null until the dialog is first
        // created. initShareDetails reuses this instance.
        itemList = new ArrayList<ShareItem>();
        mAdapter = new ShareOtherAdapter(itemList);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The dialog closes before the entry is handled, so it closes even when nothing is
                // shared.
                dismiss();
                final ShareItem shareItem = itemList.get(position);
                if (shareItem.clickListener != null) {
                    shareItem.clickListener.onClick(view);
                } else  {
                    if (mMedia == null) {
                        return;
                    }
                    gotoShared(shareItem);
                }

            }
        });
    }

    /**
     * Maps shareKey to a shareTarget code on mMedia: message 6, WeChat 2, Moments 7, QQ 1, Weibo
     * 3, SMS 4, colleague 5. WeChat and Moments also set isShareToFriendCircle to false and true.
     * The listener, if any, is told before SharedUtil.share runs. A key that matches no case
     * leaves shareTarget unchanged and still shares.
     */
    private void gotoShared(ShareItem item){
        switch (item.shareKey) {
            case "sign_share_msg":
                mMedia.shareTarget = 6;
                if (mOnShareItemClickListener != null) {
                    mOnShareItemClickListener.onItemShared("msg");
                }
                break;
            case "invite_link_share_wx":
                mMedia.shareTarget = 2;
                mMedia.isShareToFriendCircle = false;
                if (mOnShareItemClickListener != null) {
                    mOnShareItemClickListener.onItemShared(SHARE_TYPE_WECHAT);
                }
                break;
            case "invite_link_share_wxcircle":
                mMedia.shareTarget = 7;
                mMedia.isShareToFriendCircle = true;
                if (mOnShareItemClickListener != null) {
                    mOnShareItemClickListener.onItemShared(SHARE_TYPE_WXCircle);
                }
                break;
            case "invite_link_share_qq":
                mMedia.shareTarget = 1;
                if (mOnShareItemClickListener != null) {
                    mOnShareItemClickListener.onItemShared(SHARE_TYPE_QQ);
                }
                break;
            case "invite_link_share_wb":
                mMedia.shareTarget = 3;
                if (mOnShareItemClickListener != null) {
                    mOnShareItemClickListener.onItemShared(SHARE_TYPE_WEIBO);
                }
                break;
            case "invite_link_share_msg":
                mMedia.shareTarget = 4;
                if (mOnShareItemClickListener != null) {
                    mOnShareItemClickListener.onItemShared(SHARE_TYPE_SMS);
                }
                break;
            case "invite_link_share_colleague":
                // The colleague entry sets only the target, with no listener call.
                mMedia.shareTarget = 5;
                break;
        }
        mSharedUtil.share(mMedia);
    }

    /**
     * Matching is by substring, and the message entry is always hidden. For example "wechat,qq"
     * shows WeChat and QQ and hides SMS, Weibo, Moments and colleague. A null argument leaves the
     * other flags unchanged.
     */
    public void shareWay(String shareInfo) {
        setHideMSG(true);
        if (shareInfo != null) {
            setHideQQ(!shareInfo.contains(SHARE_TYPE_QQ));
            setHideWX(!shareInfo.contains(SHARE_TYPE_WECHAT));
            setHideSMS(!shareInfo.contains(SHARE_TYPE_SMS));
            setHideWB(!shareInfo.contains(SHARE_TYPE_WEIBO));
            setHideWxCircle(!shareInfo.contains(SHARE_TYPE_WXCircle));
            setHideBL(!shareInfo.contains(SHARE_TYPE_BULUO));
        }
    }
}
