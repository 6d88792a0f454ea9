/*
 * Signature fragment that reads its setup from arguments written by newInstance, applies the
 * requested screen orientation, inflates its layout and binds the host activity's title bar on
 * every resume. The keys written in newInstance are the ones read in onCreate, so both sides must
 * change together. The left title button calls backClick under a localized close label that an
 * intent title can replace. setRetainInstance keeps the instance and its fields across activity
 * recreation.
 */
package com.galvonex.endorse;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

/**
 * 签名fragment
 */
public class SignFragment extends KDBaseFragment implements View.OnClickListener {

    //屏幕宽高
    private int screenWidth, screenHeight;
    private String closeText; //关闭
    private int maxWidth, maxHeight; //外部传入现有的view宽高
    private int paintType;
    private int webWidth, webHeight; //Web的宽高
    private int penColor;
    private int penWidth;
    /**
     * These initializers hold only until onCreate; when arguments exist, each getString overwrites
     * them, with null for a missing key.
     */
    private boolean addStamp = false;
    private String stampText = "";
    private String userName = "admin";
    private String url = "";
    private String recordId = "";
    private String fieldName  = "Consult";

    private int orientation;
    protected TitleBar titleBar;
    /**
     * Writes every parameter under its extra_* key; the pen color goes in as an int, not as the
     * string the activity reads from its intent.
     */
    public static KDBaseFragment newInstance(int maxWidth, int maxHeight, int webWidth, int webHeight,
                                             int paintType, int penColor, int penWidth,
                                             boolean addStamp, String stampText,
                                             int orientation, String userName, String url,
                                             String recordId,String fieldName) {
        KDBaseFragment kdBaseFragment = new SignFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_max_width", maxWidth);
        bundle.putInt("extra_max_height", maxHeight);
        bundle.putInt("extra_pen_type", paintType);
        bundle.putInt("extra_pen_color", penColor);
        bundle.putInt("extra_pen_width", penWidth);
        bundle.putBoolean("extra_add_stamp", addStamp);
        bundle.putString("extra_stamp_string", stampText);
        bundle.putInt("extra_web_width", webWidth);
        bundle.putInt("extra_web_height", webHeight);
        bundle.putInt("extra_orientation", orientation);

        bundle.putString("extra_user_name", userName);
        bundle.putString("extra_url", url);
        bundle.putString("extra_record_id", recordId);
        bundle.putString("extra_field_name", fieldName);
        kdBaseFragment.setArguments(bundle);
        return kdBaseFragment;
    }

    /**
     * Needs a non-null titleBar and an attached fragment, since getActivity() is dereferenced;
     * bindTitleBar checks only the first.
     */
    protected void initTitleBar() {
        titleBar.setBtnStyleDark(true);
        closeText = FlutterMultiLangModel.getFormattedText("sign_close", null);
        // A non-empty BUNDLE_TITLEBAR_TITLE extra replaces the localized close label on the left
        // button.
        if (getActivity().getIntent() != null) {
            String title = getActivity().getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
            if (!TextUtils.isEmpty(title)) {
                closeText = title;
            }
        }
        titleBar.setLeftBtnText(closeText);
        titleBar.setLeftBtnEnable(true);
        titleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("sign_save", null));
        titleBar.setRightBtnEnable(true);
        titleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("sign_title", null));

        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick();
            }
        });

        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * Finds the title bar in the host's layout; when the host has no such view, titleBar stays
     * null and nothing is configured.
     */
    protected void bindTitleBar(Activity host) {
        titleBar = (TitleBar) host.findViewById(R.ViewId.titlebar);
        if (titleBar != null) {
            initTitleBar();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen size is read first because it is the default for the argument lookups below.
        screenWidth = DensityUtil.getScreenWidth(getContext());
        screenHeight = DensityUtil.getScreenHeight(getContext());
        if (getArguments() != null){
            // The screen-size fallbacks apply only to missing keys; newInstance writes every key,
            // so a passed 0 arrives as 0.
            maxWidth = getArguments().getInt("extra_max_width", screenWidth);
            maxHeight = getArguments().getInt("extra_max_height", screenHeight);
            webWidth = getArguments().getInt("extra_web_width", screenWidth);
            // A web size of 0 counts as unset and becomes the screen size; the max size has no
            // such check, so a 0 there stays 0.
            if (webWidth == 0){
                webWidth = DensityUtil.getScreenWidth(getContext());
            }
            webHeight = getArguments().getInt("extra_web_height", screenHeight);
            if (webHeight == 0){
                webHeight = DensityUtil.getScreenHeight(getContext());
            }
            paintType = getArguments().getInt("extra_pen_type", 0);
            penColor = getArguments().getInt("extra_pen_color", Color.BLACK);
            penWidth = getArguments().getInt("extra_pen_width", 10);
            // getBoolean and getInt without a default give false and 0 for a missing key.
            addStamp = getArguments().getBoolean("extra_add_stamp");
            stampText =getArguments().getString("extra_stamp_string");
            orientation = getArguments().getInt("extra_orientation");
            userName = getArguments().getString("extra_user_name");
            url = getArguments().getString("extra_url");
            recordId = getArguments().getString("extra_record_id");
            fieldName = getArguments().getString("extra_field_name");
        }else {
            // Without arguments the same defaults are set directly, and the string fields keep
            // their initializers.
            maxWidth = screenWidth;
            maxHeight = screenHeight;
            webWidth = screenWidth;
            webHeight = screenHeight;
            penColor = Color.BLACK;
            penWidth = 10;
            orientation = 0;
        }

        // Orientation code 0 follows the sensor in all four directions, 1 locks landscape, 2 locks
        // portrait; any other value leaves the activity's current request as it is.
        switch (orientation){
            case 0:
                UIutils.setRequestedOrientation(getActivity(), ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
            case 1:
                UIutils.setRequestedOrientation(getActivity(), ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                UIutils.setRequestedOrientation(getActivity(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                break;
        }
        // The retained instance survives configuration changes, so the fields set above are not
        // read again from the arguments.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fag_sign, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title bar's texts and listeners are set again each time the
        // fragment comes back to the foreground.
        bindTitleBar(getActivity());
    }
}
