/*
 * Configures the right side of a web page's title bar from one JS bridge request, then answers
 * later button taps through the same response. dispose parses the request into fields and, on the
 * main thread, picks one of three layouts: explicit first and second right buttons, an option-menu
 * row, or a pop-up title button plus a more button. Click listeners and the pop-up item listener
 * read those fields when tapped, so dispose must run first. Built-in pop-up actions (forward,
 * refresh, share, open in browser, float add or remove) go to helpers that build share dialogs,
 * forward items or browser intents.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppMoreBtn;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IIgnoreCreatePop;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IOperationPriority;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;
import com.ocrm.im.R;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.ui.view.cn.qqtheme.framework.util.ConvertUtils;
import com.galvonex.utils.BitmapUtil;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one request's settings as fields so listeners created in dispose can read them on later
 * taps; a second dispose on the same instance overwrites them.
 */
public class CreatePopOperation extends BaseJsMiddleOperation implements IOperationPriority {
    private String popTitle;
    private String popTitleCallBackId;
    private String shareTitle;
    private String shareDescription;
    private String shareLogo;
    private String shareAppName;
    private String shareUrl;
    /**
     * Raw item array from the request.
     */
    private JSONArray items;
    private JSONArray menuList;
    //导航栏右侧图标最多支持两个
    private JSONArray optionMenu;
    /**
     * Descriptor for the pop-up button slot, read only on the isExpand path.
     */
    private JSONObject firstRight;
    /**
     * Descriptor for the right button slot, read only on the isExpand path.
     */
    private JSONObject secondRight;
    private IWebViewTitleBar titleBarImpl;
    private TitleBar titleBarView;
    /**
     * Defaults to true and keeps that value unless shareData sets isShowExt; it is passed to
     * forwardItem on both forward paths.
     */
    private boolean showExt = true;
    /**
     * When null, share and forward build their content from the page share fields; otherwise they
     * start from this message, its index and group.
     */
    private RecMessageItem recMessage = null;
    private int recMsgIndex = 0;
    private Group group = null;
    /**
     * When true, the firstRight and secondRight layout wins over optionMenu and the pop-up title.
     */
    private boolean expand = false;
    private boolean enableFloat = false;

    public CreatePopOperation(Activity activity, Object... implArgs) {
        super(activity, implArgs);
    }

    /**
     * Uses default Base64 flags; a malformed string makes Base64.decode throw
     * IllegalArgumentException, which the secondRight caller catches and reports as a picture
     * error.
     */
    private Bitmap decodeBase64Bitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = ConvertUtils.toBitmap(bytes);
        return bitmap;
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);

        // An implementation can opt out; then nothing is parsed and no result is sent.
        IIgnoreCreatePop iIgnoreCreatePop = getImplFromArgs(IIgnoreCreatePop.class);
        if (iIgnoreCreatePop != null && iIgnoreCreatePop.isIgnoreCreatePop()) {
            return;
        }

        final JSONObject params = req.getParams();
        // Kept alive before any result is sent, so each later tap can send another result through
        // mResp.
        resp.setKeepAlive(true);

        // Without params the request fails at once with a localized error and nothing is drawn.
        if (params == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
            resp.sendResult();
            return;
        }
        // optString gives an empty string for a missing key, so an absent popTitle hides the
        // pop-up button later.
        popTitle = params.optString("popTitle");
        popTitleCallBackId = params.optString("popTitleCallBackId");
        JSONObject shareData = params.optJSONObject("shareData");
        // Share fields are assigned only when shareData exists; otherwise they keep whatever an
        // earlier call on this instance stored (null at first).
        if (shareData != null) {
            shareTitle = shareData.optString("title");
            shareDescription = shareData.optString("description");
            shareLogo = shareData.optString("appLogo");
            shareAppName = shareData.optString("appName");
            shareUrl = shareData.optString("url");
            showExt = shareData.optBoolean("isShowExt", true);
        }
        items = params.optJSONArray("items");
        menuList = params.optJSONArray("menuList");
        optionMenu = params.optJSONArray("optionMenu");
        // optBoolean yields false for a missing key, so the expanded layout needs an explicit
        // true.
        expand = params.optBoolean("isExpand");
        firstRight = params.optJSONObject("firstRight");
        secondRight = params.optJSONObject("secondRight");
        enableFloat = params.optBoolean("enableFloat");

        // A title-bar implementation is required; without one the call throws after keep-alive was
        // already set.
        titleBarImpl = getImplFromArgs(IWebViewTitleBar.class);
        if (titleBarImpl == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.getStringRes(R.string.not_support_use_by_i_webview_titlebar));
        }

        TitleBar titleBar = titleBarImpl.getTitleBar();

        // No title bar means nothing to draw, and the method returns without sending a result.
        if (titleBar == null) {
            return;
        }
        titleBarView = titleBar;
        // View changes must run on the main thread, and the Runnable reads the fields when it
        // runs, not when it is posted.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (expand) {
                    setupTitleBarButtons(titleBarView);
                } else {
                    // Example: isExpand false and optionMenu [] (length 0) falls through to the
                    // pop-up title path.
                    if (optionMenu != null && optionMenu.length() > 0) {
                        setupMenuButtons(titleBarView, optionMenu);
                    } else {
                        setupPopUpButton(titleBarView);
                        IAppMoreBtn iAppMoreBtnImpl = getImplFromArgs(IAppMoreBtn.class);
                        // The more button gets the whole params object and the response to set
                        // itself up.
                        iAppMoreBtnImpl.setupMoreBtn(params, mResp);
                    }
                }
            }
        });

    }

    /**
     * Handles each descriptor on its own, so either may be missing; an icon failure on firstRight
     * returns before secondRight is touched.
     */
    private void setupTitleBarButtons(TitleBar titleBar) {
        if (firstRight != null) {
            // A missing visible key reads as false and hides the button.
            boolean isShow = firstRight.optBoolean("visible");
            if (isShow) {
                titleBar.getBtnPopUp().setVisibility(View.VISIBLE);
            } else {
                titleBar.getBtnPopUp().setVisibility(View.GONE);
            }
            String iconBase64 = firstRight.optString("iconBase64");
            if (!TextUtils.isEmpty(iconBase64)) {
                // Decoding here only checks the string is valid Base64; on failure the response
                // fails and no click listener is attached.
                try {
                    byte[] rightIcon = Base64.decode(iconBase64, Base64.DEFAULT);
                } catch (Throwable e) {
                    mResp.fail(AndroidUtils.getStringRes(R.string.impress_pic_error));
                    return;
                }
                // The icon is compressed to 52 dp before decoding; if compression yields an empty
                // string the button keeps its previous look.
                iconBase64 = BitmapUtil.compressBase64ImageDp(iconBase64, 52);
                if (!TextUtils.isEmpty(iconBase64)) {
                    titleBar.setPopUpBtnBitmap(decodeBase64Bitmap(iconBase64));
                }
            } else {
                // Text and its colour apply only when no icon string is given.
                String title = firstRight.optString("title");
                if (!TextUtils.isEmpty(title)) {
                    titleBar.setPopUpBtnText(title);
                    String textColor = firstRight.optString("textColor");
                    if (!TextUtils.isEmpty(textColor)) {
                        titleBar.setPopUpBtnTextColor(textColor);
                    }
                }
            }
            // Each tap sends firstRight's callbackId value under the key callBackId, using the
            // kept-alive response again.
            titleBar.setTopPopClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final JSONObject data = new JSONObject();
                        String callbackId = firstRight.optString("callbackId");
                        data.put("callBackId", callbackId);
                        mResp.sendSuccess(data);
                    } catch (JSONException e) {
                        mResp.fail(e.getMessage());
                    }
                }
            });
        }
        if (secondRight != null) {
            String title = secondRight.optString("title");
            if (secondRight.optBoolean("visible")) {
                titleBar.setRightBtnStatus(View.VISIBLE);
            } else {
                titleBar.setRightBtnStatus(View.GONE);
            }
            // A bad icon fails the response and returns before the right button gets its click
            // listener.
            if (!TextUtils.isEmpty(secondRight.optString("iconBase64"))) {
                try {
                    titleBar.setRightBtnBitmap(decodeBase64Bitmap(secondRight.optString("iconBase64")));
                } catch (Exception e) {
                    mResp.fail(AndroidUtils.getStringRes(R.string.impress_pic_error));
                    return;
                }
            } else if (!TextUtils.isEmpty(title)) {
                titleBar.setRightBtnText(title);
                String textColor = secondRight.optString("textColor");
                if (!TextUtils.isEmpty(textColor)) {
                    // A colour the title bar rejects is ignored, leaving the default text colour.
                    try {
                        titleBar.setRightBtnTextColor(textColor);
                    } catch (Exception e) {

                    }
                }
            }
            titleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final JSONObject data = new JSONObject();
                        String callbackId = secondRight.optString("callbackId");
                        data.put("callBackId", callbackId);
                        mResp.sendSuccess(data);
                    } catch (JSONException e) {
                        mResp.fail(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Maps option items onto two slots: one item goes to the top-right button; two or more put
     * item 0 on the second icon slot and item 1 on the top-right button, and later items are
     * dropped.
     */
    private void setupMenuButtons(TitleBar titleBar, JSONArray menuList) {
        if (titleBar == null) {
            return;
        }

        // The pop-up button is hidden first because this layout replaces it.
        if (titleBar.getPopUpBtn() != null) {
            titleBar.getPopUpBtn().setVisibility(View.GONE);
        }

        // Example: [{text:"A"}] shows A on the top-right button and makes the second slot
        // invisible but still space-taking.
        if (menuList.length() == 1) {
            if (titleBar.getTopRightBtn() != null) {
                titleBar.getTopRightBtn().setVisibility(View.VISIBLE);
                try {
                    JSONObject item = menuList.getJSONObject(0);
                    if (item != null) {
                        View view = titleBar.getTopRightBtn();
                        if (view instanceof TextView) {
                            bindMenuItem(item, (TextView) view);
                        }
                    }
                } catch (JSONException e) {

                }

            }

            if (titleBar.getRightBtnIconTwo() != null) {
                titleBar.getRightBtnIconTwo().setVisibility(View.INVISIBLE);
            }

        } else if (menuList.length() >= 2) {

            // With [A, B], A lands on the second slot, left of B on the top-right button.
            if (titleBar.getRightBtnIconTwo() != null) {
                titleBar.getRightBtnIconTwo().setVisibility(View.VISIBLE);
                try {
                    JSONObject item = menuList.getJSONObject(0);
                    if (item != null) {
                        View view = titleBar.getRightBtnIconTwo();
                        if (view instanceof TextView) {
                            bindMenuItem(item, (TextView) view);
                        }
                    }
                } catch (JSONException e) {

                }

            }

            if (titleBar.getTopRightBtn() != null) {
                titleBar.getTopRightBtn().setVisibility(View.VISIBLE);
                try {
                    JSONObject item = menuList.getJSONObject(1);
                    if (item != null) {
                        View view = titleBar.getTopRightBtn();
                        if (view instanceof TextView) {
                            bindMenuItem(item, (TextView) view);
                        }
                    }
                } catch (JSONException e) {

                }

            }

        } else {
            // An empty list, which dispose never passes, hides the top-right button and shows the
            // second slot and the pop-up button.
            if (titleBar.getTopRightBtn() != null) {
                titleBar.getTopRightBtn().setVisibility(View.INVISIBLE);
            }

            if (titleBar.getRightBtnIconTwo() != null) {
                titleBar.getRightBtnIconTwo().setVisibility(View.VISIBLE);
            }

            if (titleBar.getPopUpBtn() != null) {
                titleBar.getPopUpBtn().setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Binds one menu entry to a button: the click sends the entry's callBackId, and the face is
     * either text or an icon loaded in the background.
     */
    private void bindMenuItem(JSONObject item, final TextView button) {
        String text = item.optString("text");
        final String callBackId = item.optString("callBackId");
        final String icon = item.optString("icon");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject data = new JSONObject();
                try {
                    data.put("callBackId", callBackId);
                } catch (JSONException e) {

                }
                // The result is sent even if putting the id failed, carrying an empty object then.
                mResp.sendSuccess(data);
            }
        });
        // Without an icon, the text is shown and any old drawable is cleared so a reused button
        // loses its earlier icon.
        if (TextUtils.isEmpty(icon)) {
            button.setText(text);
            button.setCompoundDrawables(null, null, null, null);
        } else {
            // Decoding runs on the io scheduler and the bitmap is applied on the main thread, so a
            // large string does not block the UI.
            Observable.create(new ObservableOnSubscribe<Bitmap>() {

                @Override
                public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                    byte[] bitmapArray;
                    String tmp = icon;
                    // Strips a data URI prefix, e.g. "data:image/png;base64,AAAA" becomes "AAAA";
                    // a bare Base64 string is decoded as given.
                    if (icon.startsWith("data:") && icon.split("base64,").length > 1) {
                        tmp = icon.split("base64,")[1];
                    }
                    bitmapArray = Base64.decode(tmp, Base64.DEFAULT);
                    Bitmap iconBitmap = AndroidUtils.Image.bytesToBitmap(bitmapArray);
                    // Scales to a 24 dp square; at density 3 that is 72 by 72 pixels.
                    iconBitmap = Bitmap.createScaledBitmap(iconBitmap, DensityUtil.dip2px(mActivity, 24), DensityUtil.dip2px(mActivity, 24), true);
                    e.onNext(iconBitmap);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) throws Exception {
                    // Text and padding are cleared so only the icon shows, drawn at the left with
                    // its own size as bounds.
                    button.setText("");
                    button.setCompoundDrawablePadding(0);
                    Drawable drawable = new BitmapDrawable(mActivity.getResources(), bitmap);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    button.setCompoundDrawables(drawable, null, null, null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // An icon that cannot be decoded leaves the button as it was.
                }
            });
        }

    }

    /**
     * Shows popTitle as plain text on the pop-up button, or hides the button when the title is
     * empty.
     */
    private void setupPopUpButton(final TitleBar titleBar) {
        if (TextUtils.isEmpty(popTitle)) {
            titleBar.getBtnPopUp().setVisibility(View.GONE);
        } else {
            titleBar.getBtnPopUp().setVisibility(View.VISIBLE);

            // Truncation length depends on language: a Chinese UI with a title containing Chinese
            // keeps 15 characters, every other case keeps 30, and "..." is appended.
            if (AppLanguageManager.isChinese()) {
                if (StringUtils.containsChinese(popTitle)) {
                    String finalTitle = popTitle;
                    // Example: a 20-character Chinese title in a Chinese UI becomes its first 15
                    // characters plus "...".
                    if (popTitle.length() > 15) {
                        finalTitle = popTitle.substring(0, 15) + "...";
                    }
                    ((TextView) titleBar.getPopUpBtn()).setCompoundDrawables(null, null, null, null);
                    ((TextView) titleBar.getPopUpBtn()).setBackgroundResource(0);
                    ((TextView) titleBar.getPopUpBtn()).setText(finalTitle);
                } else {
                    String finalTitle = popTitle;
                    if (popTitle.length() > 30) {
                        finalTitle = popTitle.substring(0, 30) + "...";
                    }
                    ((TextView) titleBar.getPopUpBtn()).setCompoundDrawables(null, null, null, null);
                    ((TextView) titleBar.getPopUpBtn()).setBackgroundResource(0);
                    ((TextView) titleBar.getPopUpBtn()).setText(finalTitle);
                }
            } else {
                String finalTitle = popTitle;
                if (popTitle.length() > 30) {
                    finalTitle = popTitle.substring(0, 30) + "...";
                }
                ((TextView) titleBar.getPopUpBtn()).setCompoundDrawables(null, null, null, null);
                ((TextView) titleBar.getPopUpBtn()).setBackgroundResource(0);
                ((TextView) titleBar.getPopUpBtn()).setText(finalTitle);
            }

            // Each tap opens the pop-up list and reports popTitleCallBackId.
            titleBar.setTopPopClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final JSONObject data = new JSONObject();
                        // 弹出title的回调事件callBackId
                        data.put("callBackId", popTitleCallBackId);
                        // The list opens below the button only when its adapter has items, but the
                        // callback is sent either way.
                        if (titleBar.getPopUpWindow().getListView().getAdapter().getCount() > 0) {
                            titleBar.getPopUpWindow().showBelow(titleBar.getPopUpBtn());
                        }
                        // Success and JSON-failure results set explicit codes and messages rather
                        // than using sendSuccess.
                        mResp.setCode(100200);
                        mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_success));
                        mResp.setData(data);
                        mResp.sendResult();
                    } catch (JSONException ex) {
                        mResp.setCode(100401);
                        mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_23));
                        mResp.setData(new JSONObject());
                        mResp.sendResult();
                    }
                }
            });
        }
    }

    /**
     * Handles taps on pop-up window items; the window is dismissed first, whatever the item does.
     */
    private StatusPopUpWindow.StatusPopUpWindowItemClickListener popUpItemClickListener = new StatusPopUpWindow.StatusPopUpWindowItemClickListener() {


        @Override
        public void onItemClick3(StatusPopWindowItem item, int position) {
            try {
                titleBarView.getPopUpWindow().dismiss();
                String callbckId = null;
                final JSONObject data = new JSONObject();
                // 不使用内置callBackId，直接回传菜单项自带的值
                if (item.type == 0) {
                    String eventContent = item.callBackId;
                    data.put("callBackId", eventContent);
                    mResp.sendSuccess(data);
                } else {

                    // The matched action fixes the callback name sent at the end, so forward
                    // reports "forward".
                    if (mActivity.getResources().getString(R.string.webview_foward).equals(item.title)) {
                        callbckId = "forward";
                        sendShareMessage(titleBarImpl, getWebView().getUrl(), recMessage, recMsgIndex, group);

                    } else if (mActivity.getResources().getString(R.string.webview_refresh).equals(item.title)) {
                        callbckId = "reload";
                        getWebView().reload();

                    } else if (mActivity.getResources().getString(R.string.webview_share).equals(item.title)) {
                        callbckId = "share";
                        // Without a received message, a blank share title falls back to the title
                        // bar text and a blank share URL to the web view URL.
                        if (recMessage == null) {
                            String sharedTitle = CreatePopOperation.this.shareTitle;
                            String shareTitle = StringUtils.isBlank(sharedTitle) ? CreatePopOperation.this.titleBarView.getTopTitle() : sharedTitle;
                            String sharedUrl = CreatePopOperation.this.shareUrl;
                            String shareUrl = StringUtils.isBlank(sharedUrl) ? CreatePopOperation.this.getWebView().getUrl() : sharedUrl;
                            showShareDialog(mActivity, shareTitle, shareDescription, shareLogo, shareAppName, shareUrl);
                        } else {
                            showRecMsgShareDialog(mActivity, shareTitle, shareDescription, shareLogo, shareAppName, shareUrl, recMessage, recMsgIndex, group);
                        }

                    } else if (mActivity.getResources().getString(R.string.webview_open_browser).equals(item.title)) {
                        callbckId = "openWithBrowser";
                        openInBrowser(mActivity, getWebView().getUrl());
                    } else if (mActivity.getResources().getString(R.string.float_app_name).equals(item.title)) {
                        // Adding to float in a WebActivity passes finishAfterAdd true; in a fold
                        // activity it passes false and then replaces the right pane with a
                        // placeholder.
                        if (mActivity instanceof WebActivity) {
                            toggleAppFloat(((WebActivity) mActivity).getWebFragment(), true);
                        }else if(FoldJumpUtils.isAFoldActivity(mActivity)){
                            Fragment fragment = ((BaseFoldActivity)mActivity).getRightFragment();
                            if(fragment instanceof WebFragment){
                                toggleAppFloat((WebFragment) fragment, false);
                                //移除fragment
                                ((BaseFoldActivity)mActivity).resetRightFragment(null,true,((BaseFoldActivity)mActivity).getResources().getString(R.string.nodata_temporary));
                            }
                        }
                    }else if (mActivity.getResources().getString(R.string.float_app_name_remove).contentEquals(item.title)) {
                        if (mActivity instanceof WebActivity) {
                            toggleAppFloat(((WebActivity) mActivity).getWebFragment(), false);
                        }else if(FoldJumpUtils.isAFoldActivity(mActivity)){
                            Fragment fragment = ((BaseFoldActivity)mActivity).getRightFragment();
                            if(fragment instanceof WebFragment){
                                toggleAppFloat((WebFragment) fragment, false);
                            }
                        }
                    }

                    // Only forward, refresh, share and open-in-browser set a name, so float
                    // toggles and unmatched titles send nothing.
                    if (!TextUtils.isEmpty(callbckId)) {

                        data.put("callBackId", callbckId);
                        mResp.sendSuccess(data);
                    }

                }

            } catch (JSONException e) {
                // A JSON failure sends the exception message as the error.
                mResp.setErrorMessage(e.getMessage());
                mResp.sendResult();
            }

        }
    };


    /**
     * Builds a share dialog with SMS hidden and no item listener, filled from a web media message
     * made of the given fields.
     */
    private static void showShareDialog(Activity activity, String title, String description, String logo, String appName, String url) {
        ShareOtherDialog dialog = new ShareOtherDialog(activity);
        dialog.setHideSMS(true);
        dialog.setOnShareItemClickListener(null);
        MediaMessage msg = MediaMessage.genMediaMsgFromWeb(url, title, description, logo, appName);
        dialog.setHideBL(false);
        dialog.initShareDetails(msg);

    }

    /**
     * Adds the page to the float list, or removes it when it is there. finishAfterAdd closes the
     * page once it is added.
     */
    private static void toggleAppFloat(WebFragment webFragment, boolean finishAfterAdd) {
        // The completion callback ignores its result and just returns Unit.
        webFragment.getWebImpl().toggleAppFloat(null, finishAfterAdd, true, (success, action) -> Unit.INSTANCE);
    }

    /**
     * Any exception while starting the view intent, such as no app able to open the URL, shows a
     * toast instead.
     */
    public static void openInBrowser(Activity activity, String url) {
        try {
            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_VIEW);
            Uri dialUri = Uri.parse(stripTicketParam(url));
            mIntent.setData(dialUri);
            activity.startActivity(mIntent);
        } catch (Exception e) {
            ToastUtils.showShortToastText(activity, activity.getString(R.string.toast_85));
        }
    }

    private static String stripTicketParam(String url) {
        if (url == null) {
            return "";
        }
        int idx = url.lastIndexOf("ticket=");
        // A match at index 0 has no character before it, so that URL is returned whole.
        if (idx > 0) {
            return url.substring(0, idx - 1);
        }
        return url;
    }

    /**
     * Starts from the received message's media content, then overrides each field with a non-blank
     * page share value.
     */
    public static void showRecMsgShareDialog(Activity activity, String shareTitle, String shareDescription, String shareLogo, String shareAppName, String shareUrl, RecMessageItem recMsg, int recMessageIndex, Group group) {
        ShareOtherDialog dialog = new ShareOtherDialog(activity);
        dialog.setHideSMS(true);
        dialog.setOnShareItemClickListener(null);
        MediaMessage msg = MediaMessage.getMediaMsgFromRecMsg(recMsg, recMessageIndex, group);


        if (!StringUtils.isBlank(shareTitle)) {
            msg.shareTitle = shareTitle;
        }
        if (!StringUtils.isBlank(shareDescription)) {
            msg.shareContent = shareDescription;
        }
        // The logo is treated as Base64 image data: its JPEG bytes become the thumbnail, and the
        // icon URL is cleared so the data is used.
        if (!StringUtils.isBlank(shareLogo)) {
            msg.thumbData = BitmapUtil.base64ToJpegBytes(shareLogo);
            msg.thumbDataBase64 = shareLogo;
            msg.shareIconUrl = null;
        }
        if (!StringUtils.isBlank(shareAppName)) {
            msg.shareAppName = shareAppName;
        }
        if (!StringUtils.isBlank(shareUrl)) {
            msg.shareUrl = shareUrl;
        }
        // Message type 2 sets setHideQQ true and type 6 false; other types leave the dialog's
        // default.
        if (recMsg.msgType == 2) {
            dialog.setHideQQ(true);
        } else if (recMsg.msgType == 6) {
            dialog.setHideQQ(false);
        }
        dialog.setHideBL(false);


        dialog.initShareDetails(msg);
    }

    /**
     * Forwards the page or a received message to a chat through forwardItem, applying the page
     * share fields over the defaults.
     */
    public void sendShareMessage(IWebViewTitleBar titleBarImpl, String url, RecMessageItem recMessage, int msgIndex, Group group) {
        if (!TextUtils.isEmpty(shareLogo)) {
            // Overwrites the shareLogo field with its compressed form, so each forward compresses
            // the already stored value again.
            shareLogo = BitmapUtil.compressBase64Image(CreatePopOperation.this.shareLogo);
        }
        String sharedUrl;
        if (recMessage == null) {
            String title = this.shareTitle;
            String description = this.shareDescription;
            String appLogo = CreatePopOperation.this.shareLogo;
            String shareAppName = this.shareAppName;
            String url2 = this.shareUrl;
            sharedUrl = url;
            // A blank share URL falls back to the url argument, and a blank title to the title
            // bar's text when a title bar exists.
            String shareUrl = StringUtils.isBlank(url2) ? sharedUrl : url2;
            String sharedTitle = StringUtils.isBlank(title) && titleBarImpl != null && titleBarImpl.getTitleBar() != null ? titleBarImpl.getTitleBar().getTopTitle() : title;
            boolean show = showExt;
            SendMessageItem item = SendMessageItem.fromWebForShare(shareUrl, sharedTitle, description, appLogo, shareAppName);
            ActivityIntentTools.forwardItem(mActivity, item, show, false);
        } else {
            SendMessageItem item;
            String groupName = group != null ? group.groupName : "";
            // Type 6 messages are built as news items with the group's name, or "" when there is
            // no group.
            if (recMessage.msgType == 6) {
                item = SendMessageItem.fromNewsForShare(groupName, recMessage, msgIndex, group);
            } else {
                item = SendMessageItem.fromRecMsgForShare(recMessage, msgIndex);
            }
            // Writes the share title into the caller's message object itself, not a copy made
            // here.
            if (!StringUtils.isBlank(this.shareTitle)) {
                recMessage.content = this.shareTitle;
            }
            try {
                // item.param is parsed as JSON and each non-blank share field replaces its key;
                // any failure leaves param as built.
                JSONObject jsonObject = new JSONObject(item.param);
                if (!StringUtils.isBlank(shareTitle)) {
                    jsonObject.put("title", shareTitle);
                }
                if (!StringUtils.isBlank(shareDescription)) {
                    jsonObject.put("content", shareDescription);
                }
                if (!StringUtils.isBlank(shareLogo)) {
                    jsonObject.put("thumbData", shareLogo);
                    // thumbUrl is emptied so the Base64 thumbData is used.
                    jsonObject.put("thumbUrl", "");
                }
                if (!StringUtils.isBlank(shareAppName)) {
                    jsonObject.put("appName", shareAppName);
                }
                if (!StringUtils.isBlank(shareUrl)) {
                    jsonObject.put("webpageUrl", shareUrl);
                }
                item.param = jsonObject.toString();

            } catch (Exception e) {

            }
            // Type and id are set after param, so every forwarded message item gets type 7 and an
            // id from System.nanoTime.
            item.msgType = 7;
            item.msgId = "" + System.nanoTime();
            ActivityIntentTools.forwardItem(mActivity, item, showExt, false);
        }
    }
}
