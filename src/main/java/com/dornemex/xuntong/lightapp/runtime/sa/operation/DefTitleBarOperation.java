/*
 * Handles a JavaScript bridge request that sets up the title bar's left, right and second right
 * buttons for the hosting screen. dispose pulls an ITitleBarLeftBtn and an IWebViewOperation from
 * the constructor arguments and parses the JSON parameters with Gson. It then posts a runnable to
 * the main thread that applies each button spec through applyButtonParam, showBackButton or the
 * avatar branch. dispose also stores the titleBar and webViewOperation fields, which those helpers
 * read, so it must run before any button is applied. The response is kept alive so that each later
 * button click can send a success carrying that button's callBackId.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.jsparams.DefTitleBarParams;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ITitleBarLeftBtn;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewOperation;
import com.ocrm.im.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DefTitleBarOperation extends BaseJsMiddleOperation {
    //按钮类型对应的图标：first 为默认图标，second 为浅色图标
    private Map<Integer, Pair<Integer, Integer>> buttonIcons = new HashMap<>();

    public DefTitleBarOperation(Activity activity, Object... args) {
        super(activity, args);
        // The put order matches the ordinals, so resId 2 picks the normal ring icon. Only SEARCH
        // has a different light drawable; the other entries repeat the same drawable in both
        // slots.
        buttonIcons.put(ButtonType.SEARCH.ordinal(), new Pair(new Integer(R.drawable.selector_nav_btn_search), new Integer(R.drawable.selector_nav_btn_search_light)));
        buttonIcons.put(ButtonType.EDIT.ordinal(), new Pair(new Integer(R.drawable.selector_nav_btn_edit_dark), new Integer(R.drawable.selector_nav_btn_edit_dark)));
        buttonIcons.put(ButtonType.RING_NORMAL.ordinal(), new Pair(new Integer(R.drawable.nav_btn_ring_normal), new Integer(R.drawable.nav_btn_ring_normal)));
        buttonIcons.put(ButtonType.RING_RED.ordinal(), new Pair(new Integer(R.drawable.nav_btn_ring_red), new Integer(R.drawable.nav_btn_ring_red)));
        buttonIcons.put(ButtonType.SETTING.ordinal(), new Pair(new Integer(R.drawable.ic_fellow_setting), new Integer(R.drawable.ic_fellow_setting)));
        buttonIcons.put(ButtonType.EMAIL.ordinal(), new Pair(new Integer(R.drawable.ic_fellow_email), new Integer(R.drawable.ic_fellow_email)));
    }

    /**
     * Type 0 takes an icon from buttonIcons by resId and type 1 shows text. Any other type keeps
     * the view's current content but still gets its visibility and click handler set.
     */
    private void applyButtonParam(final TextView textView, final DefTitleBarParams.BtnDefParam param, boolean isLeft) {
        switch (param.type) {
            case 0: {
                // A resId outside 0 to size-1 gets no icon. For example, resId 6 with six entries
                // is skipped, so the old drawable stays while the text is still cleared.
                if (param.resId >= 0 && param.resId < buttonIcons.size() && buttonIcons.get(param.resId) != null) {
                    Pair<Integer, Integer> pairIcons = buttonIcons.get(param.resId);
                    // titleBar is null until dispose has set it, and in that case the default icon
                    // is used.
                    int resId = titleBar != null && titleBar.useLightIcon ? pairIcons.second : pairIcons.first;
                    Drawable drawable = mActivity.getResources().getDrawable(resId);
                    // setCompoundDrawables draws a drawable only within its bounds, so without
                    // this the icon would have zero size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView.setCompoundDrawables(drawable, null, null, null);
                }
                textView.setText("");
                break;
            }
            case 1:
                textView.setText(param.text);
                textView.setCompoundDrawables(null, null, null, null);
                break;
        }
        // Any visible value other than 1 hides the view but keeps its layout space.
        textView.setVisibility(param.visible == 1 ? View.VISIBLE : View.INVISIBLE);
        // The click reports this button's callbackId to the page through the kept-alive response,
        // setting error message "0" before sending.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject params = new JSONObject();
                try {
                    params.put("callBackId", param.callbackId);
                } catch (JSONException e) {
                }
                mResp.setErrorMessage("0");
                mResp.sendSuccess(params);
            }
        });
        // On the left button, visible 0 means "show back": this runs last so that it overrides the
        // INVISIBLE state and click handler set above.
        if (isLeft && param.visible == 0) {
            showBackButton(textView);
        }
    }

    /**
     * Turns the button into a back arrow that matches the title bar style. Clicking it steps the
     * web view back one history entry instead of calling the page.
     */
    private void showBackButton(TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setText("");
        //根据标题栏样式选用不同的返回图标
        Drawable drawable = mActivity.getResources().getDrawable(titleBar != null && titleBar.useLightIcon ? R.drawable.selector_nav_btn_back_light : R.drawable.selector_nav_btn_back_dark);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the webViewOperation stored by dispose; -1 means one step back.
                webViewOperation.goBackOrForward(-1);
            }
        });
    }

    private IWebViewOperation webViewOperation;
    private TitleBar titleBar;

    @Override
    public void dispose(final BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        // Both interfaces are required, and a missing one throws before any response state is set.
        final ITitleBarLeftBtn iTitleBarLeftBtn = getImplFromArgs(ITitleBarLeftBtn.class);
        if (iTitleBarLeftBtn == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(mActivity.getString(R.string.not_support_use, "ITitleBarLeftBtn"));
        }
        webViewOperation = getImplFromArgs(IWebViewOperation.class);
        if (webViewOperation == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(mActivity.getString(R.string.not_support_use, "IWebViewOperation"));
        }

        JSONObject params = request.getParams();
        // Keep-alive lets the same response be reused for click callbacks after this request has
        // been answered.
        response.setFinished(true);
        response.setKeepAlive(true);
        // Null parameters fail the request without touching the title bar.
        if (params == null) {
            response.fail(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
            return;
        }
        final DefTitleBarParams defTitleBarParams = new Gson().fromJson(params.toString(), DefTitleBarParams.class);
        final TextView titleBarLeftBtn = iTitleBarLeftBtn.getLeftBtn();
        final TextView titleBarRightBtn = iTitleBarLeftBtn.getRightBtn();
        final TextView titleBarRight2Btn = iTitleBarLeftBtn.getRight2Btn();
        // Stored before posting the runnable so that applyButtonParam and showBackButton see the
        // current title bar.
        titleBar = iTitleBarLeftBtn.getTitleBar();
        final ITitleBarLeftBtn finalITitleBarLeftBtn = iTitleBarLeftBtn;
        // View changes are posted to the main thread, so they may run after the sendSuccess below.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (defTitleBarParams.getLeft() != null) {
                    // Type -1 is avatar mode: the plain left button is hidden and the avatar view
                    // takes its place.
                    if (defTitleBarParams.getLeft().type == -1) {
                        if (titleBarLeftBtn != null) {
                            titleBarLeftBtn.setVisibility(View.INVISIBLE);
                        }
                        if (finalITitleBarLeftBtn.getAvatar() != null) {
                            finalITitleBarLeftBtn.getAvatar().setVisibility(defTitleBarParams.getLeft().visible == 1 ? View.VISIBLE : View.INVISIBLE);
                            if (defTitleBarParams.getLeft().visible == 1) {
                                finalITitleBarLeftBtn.getAvatar().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        JSONObject params = new JSONObject();
                                        try {
                                            params.put("callBackId", defTitleBarParams.getLeft().callbackId);
                                        } catch (JSONException e) {
                                        }
                                        mResp.setErrorMessage("0");
                                        mResp.sendSuccess(params);
                                    }
                                });
                            }
                            // In avatar mode, visible 0 leaves the avatar hidden and shows the
                            // back arrow instead.
                            if (defTitleBarParams.getLeft().visible == 0 && titleBarLeftBtn != null) {
                                showBackButton(titleBarLeftBtn);
                            }

                            TextView tvUnread = finalITitleBarLeftBtn.getAvatar().findViewById(R.id.tv_unread);
                            if (tvUnread != null) {
                                if (defTitleBarParams.getLeft().unReadCount > 0) {
                                    tvUnread.setVisibility(View.VISIBLE);
                                    // The badge caps at two digits, so 150 shows "99+", 7 shows
                                    // "7", and 0 or a negative count hides it.
                                    tvUnread.setText(defTitleBarParams.getLeft().unReadCount > 99 ? "99+" : "" + defTitleBarParams.getLeft().unReadCount);
                                } else {
                                    tvUnread.setVisibility(View.INVISIBLE);
                                }
                            }
                            ImageView ivAvatar = finalITitleBarLeftBtn.getAvatar().findViewById(R.id.iv_avatar);
                            if (ivAvatar != null) {
                                loadAvatar(ivAvatar);
                            }
                        }
                    } else {
                        if (titleBarLeftBtn != null) {
                            if (defTitleBarParams.getLeft().visible == 0) {
                                showBackButton(titleBarLeftBtn);
                                // The avatar is hidden here so that the back arrow and the avatar
                                // are not shown together.
                                if (finalITitleBarLeftBtn.getAvatar() != null && finalITitleBarLeftBtn.getAvatar().getVisibility() == View.VISIBLE) {
                                    finalITitleBarLeftBtn.getAvatar().setVisibility(View.INVISIBLE);
                                }
                            } else {
                                // Shown first; applyButtonParam then sets the final visibility
                                // from the param.
                                titleBarLeftBtn.setVisibility(View.VISIBLE);
                                applyButtonParam(titleBarLeftBtn, defTitleBarParams.getLeft(), true);
                            }
                        }
                    }

                }
                if (defTitleBarParams.getRight() != null && titleBarRightBtn != null) {
                    applyButtonParam(titleBarRightBtn, defTitleBarParams.getRight(), false);
                }
                if (defTitleBarParams.getRight2() != null && titleBarRight2Btn != null) {
                    applyButtonParam(titleBarRight2Btn, defTitleBarParams.getRight2(), false);
                }
            }
        });
        // Answers the setup request at once. Button clicks send their own successes later on the
        // same response.
        mResp.sendSuccess(null);
    }

    /**
     * Loads the current user's photo into the avatar, with the work status passed to the image
     * loader. run reads the status from the person store, and onSuccess or onFail then does the
     * load.
     */
    private void loadAvatar(final ImageView ivAvatar) {
        if (ivAvatar == null) {
            return;
        }
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {

            private String workStatus = "";

            @Override
            public void onFail(Object paramT, AbsException paramAbsException) {

                // Skips the load when the activity is finishing, so nothing is loaded into a
                // closing screen.
                if (ActivityUtils.isActivityFinishing(mActivity)) {
                    return;
                }

                // When the lookup fails, the work status already held on Me is used instead.
                String personPhotoUrl = ImageLoaderUtils.addSpecToUrl(Me.get().photoUrl, 180);
                ImageLoaderUtils.loadImageLegacy(MelvenixApplication.getContext(), personPhotoUrl, ivAvatar,
                        R.drawable.common_img_people, false, Me.get().workStatus, 12, 19, 32);
            }

            @Override
            public void run(Object paramT) throws AbsException {

                // When no stored person is found, workStatus keeps its "" default.
                PersonDetail p = XTPersonDataHelper.getInstance().findByIdOrExt(Me.get().id);
                if (p != null) {
                    workStatus = p.workStatus;
                }
                if (workStatus == null) {
                    workStatus = "";
                }
            }

            @Override
            public void onSuccess(Object paramT) {

                if (ActivityUtils.isActivityFinishing(mActivity)) {
                    return;
                }

                String personPhotoUrl = ImageLoaderUtils.addSpecToUrl(Me.get().photoUrl, 180);
                ImageLoaderUtils.loadImageLegacy(MelvenixApplication.getContext(), personPhotoUrl, ivAvatar,
                        R.drawable.common_img_people, false, workStatus, 12, 19, 32);
                // Writes the fetched status back to Me, so a later failed lookup still has the
                // latest value.
                Me.get().setWorkStatus(workStatus);
            }
        });
    }

    /**
     * The ordinals, not the constructor values, are the keys in buttonIcons that a page's resId
     * selects.
     */
    public enum ButtonType {
        SEARCH(0), EDIT(1), RING_NORMAL(2), RING_RED(3), SETTING(4), EMAIL(5);

        ButtonType(int i) {
        }
    }
}
