/*
 * A Toolbar subclass that inflates the act_titlebar layout into itself, and shows a title, left,
 * right and pop-up buttons, chat group headers and two configurable right-side slots. Every
 * constructor inflates, then calls initViews, which caches the child views in fields; all later
 * setters use those fields, so initViews must run first. Colors and drawables mostly pass through
 * SkinManager, and status bar styling goes through UIutils unless skipStatusBarStyle is set. The
 * public title, selectedTitle, titleImage, selectedTitleImage and align fields, together with
 * titleSelected, feed refreshTitleText. enableModify blocks the right-icon setters.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.cooperation.present.CooperationHelper;
import com.galvonex.core.foundation.R;
import com.galvonex.core.foundation.databinding.ActTitlebarBindingImpl;

import org.jetbrains.annotations.NotNull;

public class TitleBar extends Toolbar {

    private View leftAvatarView;
    private View announcementLayout;

    private TextView userAdminTip;
    private RelativeLayout contentLayout;
    private View titleCenterLayout;
    private LinearLayout rightAdminLayout;
    private LinearLayout specialAttentionLayout;
    private LinearLayout commonInviteLayout;
    private TextView inviteColleagueBtn;
    private TextView inviteExtfriendBtn;
    private TextView leftBtn;
    private TextView rightBtn;
    private TextView rightBtnTwo;
    private TextView popUpBtn;
    private TextView sendBtn;
    private TextView moreBottomBtn;
    private TextView extIcon;
    private TextView topTitle;
    private TextView todoTitle;
    private TextView rightAdmin;
    private TextView appStoreBtn;
    private TextView specialAttentionText;
    private ImageView specialAttentionIcon;
    private ImageView titleRightImage;
    private ImageView bannerImage;
    private ImageView closeBtn;
    private ImageView announcementPic;
    private View todoTitleLayout;
    private ImageView redCircle;
    private ImageView rightBtnRedPoint;
    private ImageView moreBtnRedPoint;

    private TextView groupNameText;
    private TextView userInfoShareBtn;
    private View titleDivideLine;
    private View chatGroupNameNormal;
    private View chatTitleLayout;
    private View fetchLayout;

    /**
     * 群聊界面顶部状态区域
     */
    private LinearLayout statusGroupTopRoot;

    private LinearLayout statusGroupTopStatus;

    private TextView statusGroupTopName;

    private TextView statusGroupTopExtIcon;

    private ImageView statusGroupTopIcon;

    private ImageView statusGroupTopStatusIcon;

    private TextView statusGroupTopContent;
    private ImageView groupNameStatusIcon;

    // actionBar
    private Drawable actionBarDrawable;
    /**
     * Starts at 0xFF, fully opaque. setActionBarBackgroundDrawable treats any other value as an
     * alpha to reapply to a newly set drawable.
     */
    private int actionBarAlpha = 0xFF;

    /**
     * Chooses between selectedTitle/selectedTitleImage and title/titleImage when refreshTitleText
     * runs.
     */
    private boolean titleSelected = false;
    private LinearLayout titlebarRootLayout;
    /**
     * When true, setTopRightBtnIcon, setRightBtnIconTwo and setRightBtnIcon return without
     * changing anything.
     */
    private boolean enableModify = false;
    /**
     * Built once in initViews. setPopUpDismissListener forwards to it and getPopUpWindow exposes
     * it.
     */
    private StatusPopUpWindow popUpWindow;
    /**
     * Set to true by setBtnStyleLight and to false by both setBtnStyleDark overloads.
     */
    public boolean useLightIcon = false;

    private TextView btnRightRegister;
    private TextView btnRightSwitch;

    /**
     * Raw title text. refreshTitleText trims it in place before use, but does not trim
     * selectedTitle.
     */
    public String title;
    public String selectedTitle;
    public String titleImage;
    public String selectedTitleImage;
    /**
     * Compared with "left" and "right" in setTextWithAlign, and passed to
     * UIutils.setTextViewDrawable with the title image.
     */
    public String align;
    /**
     * The constructor's Context. Status bar calls only run when it is an Activity.
     */
    private Context context;
    /**
     * Read by initViews and setTitleBackgroundColorAndStyle. Only the two-argument constructor
     * sets it, and it does so before initViews.
     */
    private boolean skipStatusBarStyle;// 为 true 时不修改状态栏样式

    /**
     * The layout is attached to this view. The bar fills the parent's width and wraps its
     * content's height.
     */
    public TitleBar(Context context) {
        super(context);
        this.context = context;
        ActTitlebarBindingImpl binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.act_titlebar, this, true);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        binding.executePendingBindings();
        initViews();
    }

    public TitleBar(Context context, boolean skipStatusBarStyle) {
        super(context);
        this.context = context;
        ActTitlebarBindingImpl binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.act_titlebar, this, true);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        binding.executePendingBindings();
        // Must be assigned before initViews, because initViews reads it to decide whether to
        // restyle the status bar.
        this.skipStatusBarStyle = skipStatusBarStyle;
        initViews();
    }


    /**
     * The XML constructor leaves layout params to the XML. It zeroes the relative content insets
     * so the inflated layout is not offset by Toolbar's default start inset.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ActTitlebarBindingImpl binding = DataBindingUtil
                .inflate(LayoutInflater.from(context), R.layout.act_titlebar, this, true);
        binding.executePendingBindings();
        setContentInsetsRelative(0, 0);
        initViews();
    }

    /**
     * Always mutates the drawable, so alpha changes stay on this bar's copy instead of shared
     * drawable state.
     */
    public void setActionBarBackgroundDrawable(Drawable drawable) {
        setActionBarBackgroundDrawable(drawable, true);
    }

    public void setActionBarBackgroundDrawable(Drawable drawable, boolean mutate) {
        // Mutation is skipped only when the caller passes false, for example when the drawable is
        // already private to this bar.
        if (mutate) {
            drawable = drawable.mutate();
        }
        actionBarDrawable = drawable;
        setBackground(actionBarDrawable);
        // Carries over an earlier custom alpha. After setActionBarAlpha(128) on drawable A,
        // setting drawable B also gives B alpha 128. If the stored value is 0xFF, the bar adopts
        // the new drawable's own alpha instead; a drawable with alpha 100 makes 100 the value
        // reapplied later.
        if (actionBarAlpha != 0xFF) {
            setActionBarAlpha(actionBarAlpha);
        } else {
            actionBarAlpha = actionBarDrawable.getAlpha();
        }
    }

    /**
     * Sets Toolbar's built-in title, not the topTitle view that setTopTitle and refreshTitleText
     * update.
     */
    @Deprecated
    @Override
    public void setTitle(@StringRes int resId) {
        super.setTitle(resId);
    }

    @Deprecated
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    public void setTitleDividelineVisible(int v) {
        setTitleDivideLineVisibility(v);
    }

    // 设置标题栏背景颜色和标题按钮颜色
    // resourceColor 背景颜色
    // isDarkBg 是否是深颜色
    // isStatusBarDark 是否同时设置左侧返回按钮图标
    public void setTitleBgColorAndStyle(int resourceColor, boolean isDarkBg, boolean isStatusBarDark) {
        // Delegates with useDark false.
        setTitleBgColorAndStyle(resourceColor, isDarkBg, isStatusBarDark, false);
    }

    // 设置标题栏背景颜色和标题按钮颜色
    // resourceColor 背景颜色
    // isDarkBg 是否是深颜色
    // isStatusBarDark 是否同时设置左侧返回按钮图标
    public void setTitleBgColorAndStyle(@ColorRes int resourceColor, boolean isDarkBg, boolean isStatusBarDark, boolean useDark) {
        setBackgroundColor(SkinManager.INSTANCE.getColor(resourceColor));
        if (isDarkBg) {
            setBtnStyleDark(isStatusBarDark, useDark);
        } else {
            setBtnStyleLight(isStatusBarDark);
        }
        // The status bar is recolored only when the bar was built with an Activity context; other
        // contexts change just the bar itself.
        if (context instanceof Activity){
            UIutils.setStatusBarColorSkinNonFold((Activity) context, resourceColor, isDarkBg);
        }
    }

    public void setTitlebarBackground(int color) {
        setBackgroundColor(color);
    }

    /**
     * The null check makes this a no-op without an Activity. The root layout is padded by the
     * status bar height so content sits below a transparent status bar.
     */
    public void setTitleBackgroundTransparent(Activity context) {
        if (context == null) {
            return;
        }
        UIutils.applyStatusBarPadding(context, titlebarRootLayout);
        UIutils.applyStatusBarStyle(context);
    }

    public void setTitleBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setTitleBgARGBColorAndStyle(int argb, boolean isDarkBg, boolean isStatusBarDark) {
        // The argb value is applied as-is. The status bar is updated through the full-screen
        // variant rather than the skin variant.
        setBackgroundColor(argb);
        if (isDarkBg) {
            setBtnStyleDark(isStatusBarDark);
        } else {
            setBtnStyleLight(isStatusBarDark);
        }
        if (context instanceof Activity){
            UIutils.setStatusBarColorFullScreen((Activity) context, argb, isDarkBg);
        }
    }

    public void setTitleBackgroundResource(int resource) {
        setBackgroundResource(resource);
    }

    public void setTitleBackgroundColorAndStyle(Activity context, int resourceColor, boolean isDarkBg,
                                                boolean isStatusBarDark, boolean isTransBg) {
        // With skipStatusBarStyle set, the whole call is a no-op, including the background color
        // and button style.
        if (skipStatusBarStyle) {
            return;
        }
        // Unlike the @ColorRes overload, resourceColor goes to setBackgroundColor unchanged, while
        // the same value is passed to UIutils.setStatusBarColorSkin.
        setBackgroundColor(resourceColor);
        if (isDarkBg) {
            setBtnStyleDark(isStatusBarDark, isTransBg);
        } else {
            setBtnStyleLight(isStatusBarDark);
        }
        UIutils.setStatusBarColorSkin(context, resourceColor, isDarkBg);
    }

    private void setBannerVisibility(int v) {
        // bannerImage stays null until setBannerImage has run, so setTopTitle and hideTopTitle
        // leave the banner alone before that. The setter only runs on an actual change.
        if (bannerImage != null && bannerImage.getVisibility() != v) {
            bannerImage.setVisibility(v);
        }
    }

    /**
     * defaultUrl is a drawable resource shown when url is null or empty; otherwise the url is
     * loaded without fade. A null listener keeps any click listener set earlier.
     */
    public void setBannerImage(int defaultUrl, String url, OnClickListener listener) {
        bannerImage = (ImageView) findViewById(R.id.iv_image);
        if (bannerImage == null) {
            return;
        }
        bannerImage.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderUtils.loadImageNoFade(context, url, bannerImage, 0);
        } else {
            bannerImage.setImageResource(defaultUrl);
        }
        if (listener != null) {
            bannerImage.setOnClickListener(listener);
        }
    }

    public void setRightAdminBtnStatus(int visibility) {
        rightAdminLayout.setVisibility(visibility);
    }

    public void setEnableModify(boolean enable) {
        this.enableModify = enable;
    }


    public void setFullScreenBar(Activity context) {
        // ORs the layout-fullscreen flag into the current flags so the other system UI flags are
        // kept.
        int uiOptions = context.getWindow().getDecorView().getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        context.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        // The root grows by the status bar height and is padded by the same amount. With a 144 px
        // content height and a 72 px status bar, the root becomes 216 px with 72 px of top
        // padding.
        int height = getStatusBarHeight(context);
        adjustTitleBarHeight(height);
        titlebarRootLayout.setPadding(0, height, 0, 0);
    }

    /**
     * Reads the platform "status_bar_height" dimension. Returns 0 when the identifier lookup gives
     * 0, meaning not found.
     */
    private int getStatusBarHeight(Activity context) {
        int result = 0;
        // 获取状态栏高度的资源id
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void adjustTitleBarHeight(int statusHeight) {
        // The sum is only meaningful when contentLayout has an exact pixel height rather than a
        // WRAP_CONTENT or MATCH_PARENT constant.
        ViewGroup.LayoutParams contentLayoutParams = contentLayout.getLayoutParams();
        ViewGroup.LayoutParams rootLayoutParams = titlebarRootLayout.getLayoutParams();
        rootLayoutParams.height = contentLayoutParams.height + statusHeight;
        titlebarRootLayout.setLayoutParams(rootLayoutParams);
    }

    /**
     * Makes the status bar translucent and pads the root by its height. Unlike setFullScreenBar,
     * it does not change the root's height.
     */
    public void setSystemStatusBg(Activity context) {
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置沉浸色
        int height = getStatusBarHeight(context);
        titlebarRootLayout.setPadding(0, height, 0, 0);
    }

    private void clearDrawables(TextView textView) {
        textView.setCompoundDrawables(null, null, null, null);
    }

    private void initViews() {
        // Starts with the skin's common component background; the setTitleBg* methods can replace
        // it later.
        setBackgroundColor(SkinManager.INSTANCE.getColor(R.color.background_common_component));
        // These lookups rely on act_titlebar having been inflated into this view by the
        // constructor; an id missing from the layout leaves its field null.
        titlebarRootLayout = (LinearLayout) findViewById(R.id.titlebar_root_ll);
        contentLayout = (RelativeLayout) findViewById(R.id.titlebar_content_rl);
        closeBtn = (ImageView) findViewById(R.id.btn_close);
        leftBtn = (TextView) findViewById(R.id.btn_left);
        rightBtn = (TextView) findViewById(R.id.btn_right);
        // 右上角红点
        rightBtnRedPoint = (ImageView) findViewById(R.id.iv_btn_right_red_point);
        moreBtnRedPoint = (ImageView) findViewById(R.id.btn_more_button_red_point);
        btnRightRegister = (TextView) findViewById(R.id.btn_right_register);
        btnRightSwitch = (TextView) findViewById(R.id.btn_right_switch);

        rightBtnTwo = (TextView) findViewById(R.id.btn_right_two);
        announcementLayout = findViewById(R.id.announcement);
        announcementPic = (ImageView) findViewById(R.id.announcement_pic);

        popUpBtn = (TextView) findViewById(R.id.btn_popup);
        moreBottomBtn = (TextView) findViewById(R.id.btn_more_bottom);
        rightAdmin = (TextView) findViewById(R.id.btn_admin);
        rightAdminLayout = (LinearLayout) findViewById(R.id.ll_btn_admin);
        specialAttentionLayout = (LinearLayout) findViewById(R.id.special_attention);
        specialAttentionIcon = (ImageView) findViewById(R.id.special_attention_icon);
        specialAttentionText = (TextView) findViewById(R.id.special_attention_text);

        userAdminTip = (TextView) findViewById(R.id.tv_useradmin_tip);
        // The admin tip and admin button start hidden. setUserAdminTipStatus and
        // setRightAdminBtnStatus reveal them.
        userAdminTip.setVisibility(View.GONE);
        rightAdminLayout.setVisibility(View.GONE);
        topTitle = (TextView) findViewById(R.id.tv_title);
        titleRightImage = (ImageView) findViewById(R.id.im_title_right);
        titleCenterLayout = findViewById(R.id.titlebar_rl_center);
        todoTitle = (TextView) findViewById(R.id.todo_title);
        groupNameText = (TextView) findViewById(R.id.groupName);
        fetchLayout = findViewById(R.id.fetchLayout);
        chatTitleLayout = findViewById(R.id.chat_title_layout);
        extIcon = (TextView) findViewById(R.id.ext_icon);
        userInfoShareBtn = (TextView) findViewById(R.id.user_info_share);
        appStoreBtn = (TextView) findViewById(R.id.tv_app_store_btn);
        todoTitleLayout = findViewById(R.id.todo_title_layout);
        commonInviteLayout = (LinearLayout) findViewById(R.id.ll_commoninvite_title);
        inviteColleagueBtn = (TextView) findViewById(R.id.btn_commoninvite_colleague);
        inviteExtfriendBtn = (TextView) findViewById(R.id.btn_commoninvite_extfriend);
        titleDivideLine = findViewById(R.id.title_divideline);
        sendBtn = (TextView) findViewById(R.id.sendBtn);
        redCircle = (ImageView) findViewById(R.id.red_circle);
        // Must come after topTitle is assigned, since it colors that view.
        setTopTextColor(R.color.text_common_base_1);
        chatGroupNameNormal = findViewById(R.id.chat_groupname_normal);
        statusGroupTopRoot = (LinearLayout) findViewById(R.id.status_chat_grouptop_ll_root);
        statusGroupTopStatus = (LinearLayout) findViewById(R.id.status_chat_grouptop_ll_status);
        statusGroupTopName = (TextView) findViewById(R.id.status_chat_grouptop_tv_name);
        statusGroupTopExtIcon = (TextView) findViewById(R.id.status_chat_grouptop_ext_icon);
        statusGroupTopIcon = (ImageView) findViewById(R.id.status_chat_grouptop_iv_icon);
        statusGroupTopStatusIcon = (ImageView) findViewById(R.id.status_chat_grouptop_iv_status);
        groupNameStatusIcon = (ImageView) findViewById(R.id.groupName_iv_status);
        statusGroupTopContent = (TextView) findViewById(R.id.status_chat_grouptop_tv_content);

        // The pop-up wraps its content and uses the titlebar pop-up animation style.
        popUpWindow = new StatusPopUpWindow(context, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, R.style.yzj_titlebar_pop_anim);
        // The initial status bar styling uses the same color as the bar's background and the
        // dark-background flag.
        if (context instanceof Activity && !skipStatusBarStyle) {
            UIutils.setStatusBarColorSkinNonFold((Activity) context, R.color.background_common_component, true);
        }

        // The right-slot fields are declared below this method but are assigned here with all the
        // other views.
        leftAvatarView = findViewById(R.id.rl_fellow_avatar);
        // 右边第一个
        firstRightLayout = findViewById(R.id.rlFirstRight);
        firstRightText = (TextView) findViewById(R.id.tvFirstRight);
        firstRightUnread = (TextView) findViewById(R.id.tvUnreadFirstRight);
        // 右边第二个
        secondRightLayout = findViewById(R.id.rlSecondRight);
        secondRightText = (TextView) findViewById(R.id.tvSecondRight);
        secondRightUnread = (TextView) findViewById(R.id.tvUnreadSecondRight);
    }

    /**
     * 分别为titlebar 右侧第一个按钮、右侧第二个按钮 的显示文字及样式
     */
    public View firstRightLayout;
    private TextView firstRightText;
    private TextView firstRightUnread;
    public View secondRightLayout;
    private TextView secondRightText;
    private TextView secondRightUnread;

    public void setLeftAvatarClickListener(OnClickListener onClickListener) {
        leftAvatarView.setOnClickListener(onClickListener);
    }

    public void setCommmonInviteTitleVisible(int visibility) {
        commonInviteLayout.setVisibility(visibility);
    }

    public View getTopLeftBtn() {
        return leftBtn;
    }

    public View getRightAdminLayout() {
        return rightAdminLayout;
    }

    public TextView getRightBtnIconTwo() {
        return rightBtnTwo;
    }

    public LinearLayout getTitlebarRootLayout() {
        return titlebarRootLayout;
    }

    public void setTopLeftClickListener(OnClickListener onClickListener) {
        leftBtn.setOnClickListener(onClickListener);
    }

    public void setTopRightClickListener(OnClickListener onClickListener) {
        rightBtn.setOnClickListener(onClickListener);
    }

    public void setTopRightTwoClickListener(OnClickListener onClickListener) {
        rightBtnTwo.setOnClickListener(onClickListener);
    }

    public void setTopAdminClickListener(OnClickListener onClickListener) {
        rightAdminLayout.setOnClickListener(onClickListener);
    }

    public void setTopAdminBackground(int resource) {
        rightAdminLayout.setBackgroundResource(resource);
    }


    public void setUserInfoShareClickListener(OnClickListener onClickListener) {
        userInfoShareBtn.setOnClickListener(onClickListener);
    }

    public void setAnnouncementBackgroup(int res) {
        announcementPic.setBackgroundResource(res);
    }

    public void setAnnouncementListener(OnClickListener onClickListener) {
        announcementLayout.setOnClickListener(onClickListener);
    }

    public void setAnnouncementVisibility(int visibility) {
        announcementLayout.setVisibility(visibility);
    }

    public void setTodoTitle(String title) {
        todoTitle.setText(title);
    }

    public void setTodoTitle(int title) {
        todoTitle.setText(title);
    }

    public void setTodoTitleShow() {
        todoTitleLayout.setVisibility(View.VISIBLE);
    }

    public void setUserAdminTipStatus(int visibility) {
        userAdminTip.setVisibility(visibility);
    }

    public void rotateArrowBack() {
        final ImageView arrow = (ImageView) findViewById(R.id.msg_filter_arrow);
        // Turns the arrow from 180° back to 0° about its own center over 300 ms. fillAfter keeps
        // the end angle after the animation finishes.
        Animation animation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        arrow.setAnimation(animation);
        animation.setDuration(300);
        animation.setFillAfter(true);
        arrow.startAnimation(animation);
    }

    /**
     * The counterpart to rotateArrowBack, from 0° to 180°. Calling the two in alternation keeps
     * each start angle equal to the previous end angle, so the arrow does not jump.
     */
    public void rotateArrowDown() {
        final ImageView arrow = (ImageView) findViewById(R.id.msg_filter_arrow);
        Animation animation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        arrow.setAnimation(animation);
        animation.setDuration(300);
        animation.setFillAfter(true);
        arrow.startAnimation(animation);
    }

    /**
     * The arrow is looked up on each call instead of being cached in a field.
     */
    public void setMsgFilterArrowVisible(boolean visible) {

        if (visible) {
            findViewById(R.id.msg_filter_arrow).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.msg_filter_arrow).setVisibility(GONE);
        }
    }

    public void setUserInfoShareVisible(boolean visible) {
        if (visible) {
            userInfoShareBtn.setVisibility(VISIBLE);
        } else {
            userInfoShareBtn.setVisibility(GONE);
        }
    }

    public void setTitleRightImageVisible(boolean visible) {
        if (visible) {
            titleRightImage.setVisibility(VISIBLE);
        } else {
            titleRightImage.setVisibility(GONE);
        }
    }

    public void setTitleRightImageViewClickListener(OnClickListener onClickListener) {
        titleRightImage.setOnClickListener(onClickListener);
    }

    public void setTitleRightImageView(int rid) {
        titleRightImage.setImageResource(rid);
    }

    public void setTitleClickListener(OnClickListener onClickListener) {
        titleCenterLayout.setOnClickListener(onClickListener);
    }

    public void setTitleClickEnable(boolean enable) {
        titleCenterLayout.setEnabled(enable);
    }

    public void setPopUpBtnEnable(boolean enable) {
        popUpBtn.setEnabled(enable);
    }

    public void setTopPopClickListener(OnClickListener onClickListener) {
        popUpBtn.setOnClickListener(onClickListener);
    }

    public void setLeftBtnEnable(boolean enable) {
        leftBtn.setEnabled(enable);
    }

    public void setTopSpecialAttentionClickListener(OnClickListener onClickListener) {
        specialAttentionLayout.setOnClickListener(onClickListener);
    }

    public void setRightBtnEnable(boolean enable) {
        rightBtn.setEnabled(enable);
    }

    /**
     * -1 is a sentinel that clears every compound drawable on the title. Any other value becomes
     * the title's left icon.
     */
    public void setTitleLeftDrawable(int resId) {
        if (resId == -1) {
            clearDrawables(topTitle);
        } else {
            setTextViewDrawable(topTitle, resId);
        }
    }

    private void setTextViewDrawable(TextView textView, int resId) {
        if (textView == null)
            return;
        // Explicit bounds at the drawable's minimum size are needed because setCompoundDrawables
        // uses the bounds already set on the drawable.
        Drawable drawable = SkinManager.INSTANCE.getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setMoreBottomBtnClickListener(OnClickListener onClickListener) {
        moreBottomBtn.setOnClickListener(onClickListener);
    }

    /**
     * The icon goes on the right and the text is cleared, so the button shows only the icon.
     */
    public void setMoreBottomBtnIcon(int drawableId) {
        Drawable drawable = SkinManager.INSTANCE.getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        moreBottomBtn.setCompoundDrawables(null, null, drawable, null);
        moreBottomBtn.setText("");
    }

    public TextView getBtnRightRegister() {
        return btnRightRegister;
    }

    public TextView getBtnRightSwitch() {
        return btnRightSwitch;
    }

    public void setBtnMoreRedPoint(int visibility) {
        moreBtnRedPoint.setVisibility(visibility);
    }

    public TextView getSendBtn() {
        return sendBtn;
    }

    public TextView getAppStoreBtn() {
        return appStoreBtn;
    }

    public TextView getTopRightBtn() {
        return rightBtn;
    }

    public TextView getMoreBottomBtn() {
        return moreBottomBtn;
    }

    /**
     * color must be a string Color.parseColor accepts, such as "#RRGGBB". Anything else throws
     * IllegalArgumentException.
     */
    public void setPopUpBtnTextColor(String color) {
        popUpBtn.setTextColor(Color.parseColor(color));
    }

    public TextView getBtnPopUp() {
        return popUpBtn;
    }

    public View getPopUpBtn() {
        return popUpBtn;
    }

    public TextView getRightAdmin() {
        return rightAdmin;
    }

    public StatusPopUpWindow getPopUpWindow() {
        return popUpWindow;
    }

    public ImageView getBtn_close() {
        return closeBtn;
    }

    /**
     * Returns the visible topTitle text first, then the visible groupNameText text. If neither is
     * visible, it falls back to topTitle's text anyway. The result is trimmed.
     */
    public String getTopTitle() {
        if (topTitle != null && topTitle.getVisibility() == View.VISIBLE) {
            return topTitle.getText().toString().trim();
        } else if (groupNameText != null && groupNameText.getVisibility() == View.VISIBLE) {
            return groupNameText.getText().toString().trim();
        }
        return topTitle.getText().toString().trim();
    }

    public TextView getTopTitleView() {
        return topTitle;
    }

    public void setTitleDivideLineVisibility(int v) {
        titleDivideLine.setVisibility(v);
    }

    /**
     * Icon and text setters replace each other: this one clears the text, and the text setters
     * below clear the icons.
     */
    public void setLeftBtnIcon(int drawableId) {
        Drawable drawable = SkinManager.INSTANCE.getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftBtn.setCompoundDrawables(drawable, null, null, null);
        leftBtn.setText("");
    }

    public void setLeftBtnTextColor(int color) {
        leftBtn.setTextColor(SkinManager.INSTANCE.getColor(color));
    }

    public void setLeftBtnText(String text) {
        leftBtn.setCompoundDrawables(null, null, null, null);
        leftBtn.setText(text);
    }

    public void setLeftBtnText(int res) {
        leftBtn.setCompoundDrawables(null, null, null, null);
        leftBtn.setText(res);
    }

    /**
     * Keeps both: the icon on the left and the given text beside it.
     */
    public void setLeftBtnIconAndText(int drawableId, String text) {
        Drawable drawable = SkinManager.INSTANCE.getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftBtn.setCompoundDrawables(drawable, null, null, null);
        leftBtn.setText(text);
    }

    public void setRightBtnIconAndText(int drawableId, String text) {
        Drawable drawable = SkinManager.INSTANCE.getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightBtn.setCompoundDrawables(null, null, drawable, null);
        rightBtn.setText(text);
    }

    /**
     * The drawable is enlarged by extra pixels in each direction. A 48×48 minimum with expand
     * values 8 and 4 gives 56×52 bounds.
     */
    public void setRightBtnIconAndTextIconLeft(int drawableId, String text, int expandDrawableW, int expandDrawableH) {
        Drawable drawable = SkinManager.INSTANCE.getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth()+ expandDrawableW,
                drawable.getMinimumHeight() + expandDrawableH);
        rightBtn.setCompoundDrawables(drawable, null, null, null);
        rightBtn.setText(text);
    }

    public void setLeftBtnStatus(int visibility) {
        leftBtn.setVisibility(visibility);
    }

    public void setMoreBottomBtnStatus(int visibility) {
        moreBottomBtn.setVisibility(visibility);
    }

    public void setRightBtnTextRedPoint(int visibility) {
        rightBtnRedPoint.setVisibility(visibility);
    }

    /**
     * INVISIBLE is turned into GONE, so a hidden right button never keeps its space in the layout.
     */
    public void setRightBtnStatus(int visibility) {
        if (visibility == View.INVISIBLE) {
            visibility = View.GONE;
        }
        rightBtn.setVisibility(visibility);
    }

    public void setLeftTextSize(float size) {
        leftBtn.setTextSize(size);
    }

    /**
     * typeface is a style constant such as Typeface.BOLD, applied to the default font.
     */
    public void setRightBtnTextTypeFace(int typeface) {
        rightBtn.setTypeface(Typeface.DEFAULT, typeface);
    }

    public void setRightTextSize(float size) {
        rightBtn.setTextSize(size);
    }

    public void setRighBtnBackgroundAndTextColor(int backgroundId, int txtColorId) {
        TextView rightTxt = rightBtn;
        if (rightTxt != null) {
            rightTxt.setBackgroundResource(backgroundId);
            rightTxt.setTextColor(SkinManager.INSTANCE.getColor(txtColorId));
        }
    }

    public void setTopTextSize(int size) {
        topTitle.setTextSize(size);
    }

    public void setTitleTextWidth(int width) {
        topTitle.setMaxWidth(width);
    }

    public void setTopTextColor(int color) {
        topTitle.setTextColor(SkinManager.INSTANCE.getColor(color));
    }

    public void setTopTitleString(String title) {
        topTitle.setText(title);
    }

    public void setPopUpBtnBitmap(Bitmap bitmap) {
        // 24×24 is in dp; setDrawable converts it to pixels.
        setDrawable(popUpBtn, bitmap, 24, 24);
    }

    public void setRightBtnBitmap(Bitmap bitmap) {
        setDrawable(rightBtn, bitmap);
    }

    public void setDrawable(TextView textView, Bitmap bitmap) {
        setDrawable(textView, bitmap, 24, 24);
    }

    /**
     * The bitmap becomes a left compound drawable sized through DensityUtil.dip2px. A null bitmap
     * leaves the view unchanged.
     */
    public void setDrawable(TextView textView, Bitmap bitmap, int width, int height) {
        Context context = textView.getContext();
        Drawable drawable = createBitmapDrawable(textView.getContext(), bitmap);
        if (drawable != null) {
            drawable.setBounds(0, 0, DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height));
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    private Drawable createBitmapDrawable(Context context, Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public void setTopRightBtnIcon(int drawableId) {
        // Ignored while enableModify is true. Uses the drawable's intrinsic size and clears the
        // text.
        if (enableModify) {
            return;
        }
        rightBtn.setText("");
        rightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
    }

    public void setBtnClose(int v) {
        // While the home avatar is showing, the close button is forced GONE whatever value is
        // passed in.
        if (leftAvatarView.getVisibility() == View.VISIBLE) {
            closeBtn.setVisibility(View.GONE);
        } else {
            closeBtn.setVisibility(v);
        }
    }

    public void refreshTitleText() {

        // Only title is trimmed; selectedTitle is used as stored.
        if (title != null) {
            title = title.trim();
        }

        String str = titleSelected ? selectedTitle : title;
        if (!TextUtils.isEmpty(str)) {
            // Titles longer than 7 characters are cut to 7 plus "...". A 10-character title shows
            // its first 7 characters plus the dots. An empty choice leaves topTitle's text and
            // visibility as they were.
            if (str.length() > 7) {
                str = str.substring(0, 7) + "...";
            }
            topTitle.setText(str);
            topTitle.setVisibility(View.VISIBLE);
        }

        // The image follows the same selected/unselected choice as the text.
        String tempTitleStr = titleSelected ? selectedTitleImage : titleImage;
        if (!TextUtils.isEmpty(tempTitleStr)) {
            byte[] bitmapArray = null;
            try {
                // A data URI such as "data:image/png;base64,<payload>" splits on "base64," into
                // two parts, and only the payload after the marker is decoded.
                if (tempTitleStr.startsWith("data:")
                        && tempTitleStr.split("base64,").length > 1) {
                    tempTitleStr = tempTitleStr.split("base64,")[1];
                }
                // Base64.decode throws on malformed input and decodeByteArray returns null for
                // bytes that are not an image. Both cases end in setTextWithAlign with the
                // possibly truncated text.
                bitmapArray = Base64.decode(tempTitleStr, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                        bitmapArray.length);

                if (bitmap != null) {
                    // A decoded bitmap is attached to the title by UIutils, with align controlling
                    // its placement.
                    UIutils.setTextViewDrawable(topTitle, bitmap, context,
                            align);
                } else {
                    setTextWithAlign(str);
                }
            } catch (Exception e) {
                setTextWithAlign(str);
            }

        } else
            topTitle.setCompoundDrawables(null, null, null, null);
    }

    /**
     * For "left" or "right" alignment a null title becomes "". Other alignments pass the value
     * through unchanged.
     */
    private void setTextWithAlign(String title) {
        if ("left".equals(align) || "right".equals(align)) {
            title = TextUtils.isEmpty(title) ? "" : title;
        }
        topTitle.setText(title);

    }

    /**
     * Switches to the home layout: the avatar is shown, the back button removed, and the current
     * user's photo loaded into a circular cached image with a default placeholder. The URL gets a
     * size spec of 180.
     */
    public void setHomeTitle() {
        leftAvatarView.setVisibility(View.VISIBLE);
        leftBtn.setVisibility(View.GONE);
        ImageView title = (ImageView) findViewById(R.id.titlebar_iv_title);
        String url = ImageLoaderUtils.addSpecToUrl(Me.get().photoUrl, 180);
        ImageLoaderUtils.loadCircleAvatarCached(getContext(), url, title, R.drawable.common_img_people, false);
    }


    /**
     * Decides by comparing the visible label with the localized "paid" text, so it is only true
     * after setTopSpecialAttentionButton(2) or an equal label.
     */
    public boolean isSpecialAttentionPaid() {
        return TextUtils.equals(FlutterMultiLangModel.getFormattedText("titlebar_btn_attention_paid_text", null), specialAttentionText.getText().toString());
    }

    //state：0 不显示  1 未关注  2 已关注
    public void setTopSpecialAttentionButton(int state) {
        // Values other than 0, 1 and 2 fall to default and change nothing.
        switch (state) {
            case 0:
                specialAttentionLayout.setVisibility(View.GONE);
                break;
            case 1:
                specialAttentionText.setText(FlutterMultiLangModel.getFormattedText("titlebar_btn_attention_text", null));
                specialAttentionText.setTextColor(getResources().getColorStateList(R.color.selector_special_attention_text_color));
                specialAttentionIcon.setImageResource(R.drawable.selector_icon_special_attention);
                specialAttentionLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                specialAttentionText.setText(FlutterMultiLangModel.getFormattedText("titlebar_btn_attention_paid_text", null));
                specialAttentionText.setTextColor(getResources().getColorStateList(R.color.selector_special_attention_paid_text_color));
                specialAttentionIcon.setImageResource(R.drawable.selector_icon_special_attention_paid);
                specialAttentionLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void setRightBtnIconTwo(int resId) {
        // Ignored while enableModify is true. Otherwise the second right button is shown with the
        // icon on its right and no text.
        if (enableModify) {
            return;
        }
        rightBtnTwo.setVisibility(View.VISIBLE);
        Drawable drawable = SkinManager.INSTANCE.getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightBtnTwo.setCompoundDrawables(null, null, drawable, null);
        rightBtnTwo.setText("");
    }

    public void setChatTopTitle(PersonDetail personDetail, OnClickListener listener) {
        // Person chats use groupNameText for the name and hide the generic title. The extension
        // icon shows only for external persons.
        topTitle.setVisibility(View.GONE);
        groupNameText.setText(personDetail.name);
        extIcon.setVisibility(personDetail.getComUserIds().isExtPerson() ? View.VISIBLE : View.GONE);
    }

    public void setChatTopTitle(Group group, String ownerAppName, PersonDetail personDetail) {
        // A null group returns before topTitle is hidden, so the bar keeps its current title.
        if (group == null)
            return;
        topTitle.setVisibility(View.GONE);
        String text = null;

        // The label is applied before the name text is worked out.
        applyGroupLabel(context, extIcon, group, ownerAppName);
        if (!StringUtils.isEmpty(group.groupName)) {
            text = group.groupName;
            // For groupType 2, one is added to the participant list size. With 4 ids and the name
            // "Team", the text becomes "Team(5)".
            if (group.groupType == 2 && group.newParticipantIds != null) {
                // 显示群成员人数
                text += "(" + (group.newParticipantIds.size() + 1) + ")";
            }
            // For groupType 1 with a person, the person's name replaces the group name. This still
            // requires a non-empty groupName.
            if (group.groupType == 1 && personDetail != null) {
                text = personDetail.name;
            }
        }

        // When text stays null, the previous group name is kept.
        if (!TextUtils.isEmpty(text)) {
            groupNameText.setText(text);
        }
        groupNameText.requestLayout();
        if (!TextUtils.isEmpty(text)) {
            groupNameText.setText(text);
        }
        // With no status content, the normal name row is shown and the status header hidden.
        // Otherwise both are left as they were.
        if (TextUtils.isEmpty(statusGroupTopContent.getText())) {
            chatGroupNameNormal.setVisibility(View.VISIBLE);
            statusGroupTopRoot.setVisibility(View.GONE);
        }
    }

    // 设置群聊的圈子标识
    private static void applyGroupLabel(Context context, TextView deptGroupTag, Group group, String ownerAppName) {
        // Starts hidden and then checks branches in order; the first match wins: dept, entire,
        // external org group, org flag name, then a groupId ending in "_ext". With no match, the
        // tag keeps whatever state CooperationHelper.bindOppoOrgFlag left.
        deptGroupTag.setVisibility(View.GONE);
        CooperationHelper.bindOppoOrgFlag(deptGroupTag);

        if (TextUtils.equals(group.groupClass, "dept")) {
            deptGroupTag.setText(FlutterMultiLangModel.getFormattedText("ext_text_dept", null));
            deptGroupTag.setVisibility(View.VISIBLE);
            deptGroupTag.setTextColor(SkinManager.INSTANCE.getColor(R.color.group_dept_text_color));
            deptGroupTag.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.bg_dept_group_icon));
        } else if (TextUtils.equals(group.groupClass, "entire")) {
            deptGroupTag.setText(FlutterMultiLangModel.getFormattedText("ext_text_all_member", null));
            deptGroupTag.setVisibility(View.VISIBLE);
            deptGroupTag.setTextColor(SkinManager.INSTANCE.getColor(R.color.group_dept_text_color));
            deptGroupTag.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.bg_dept_group_icon));
        } else if (group.isExtOrgGroup()) {
            deptGroupTag.setText(FlutterMultiLangModel.getFormattedText("ext_group", null));
            deptGroupTag.setTextColor(SkinManager.INSTANCE.getColor(R.color.orange_common_2));
            deptGroupTag.setVisibility(View.VISIBLE);
            deptGroupTag.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.bg_business_organ_flag));
        } else if (!TextUtils.isEmpty(group.getOrgFlagName())) {
            deptGroupTag.setText(group.getOrgFlagName());
            deptGroupTag.setVisibility(View.VISIBLE);
            deptGroupTag.setTextColor(SkinManager.INSTANCE.getColor(R.color.orange_common_2));
            deptGroupTag.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.bg_business_organ_flag));
        } else if (!TextUtils.isEmpty(group.groupId) && group.groupId.endsWith("_ext")) {
            // For "_ext" groups, type 1 delegates to CooperationHelper.bindOrgFlag with
            // ownerAppName and type 2 shows the business label. Other types add no label.
            if (group.groupType == 1) {
                CooperationHelper.bindOrgFlag(deptGroupTag, ownerAppName);
            } else if (group.groupType == 2) {
                deptGroupTag.setText(FlutterMultiLangModel.getFormattedText("ext_business", null));
                deptGroupTag.setVisibility(View.VISIBLE);
                deptGroupTag.setTextColor(SkinManager.INSTANCE.getColor(R.color.group_dept_text_color));
                deptGroupTag.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.bg_dept_group_icon));
            }
        }
    }

    /**
     * Trims a non-null title, makes sure topTitle is visible, and also reveals the banner if
     * setBannerImage has found it.
     */
    public void setTopTitle(String str) {

        if (str != null) {
            str = str.trim();
        }

        topTitle.setText(str);

        if (topTitle.getVisibility() != View.VISIBLE) {
            topTitle.setVisibility(View.VISIBLE);
        }
        //展示的时候让图片区域也展示出来
        setBannerVisibility(View.VISIBLE);
    }

    /**
     * Unlike the String overload, this only sets the text; it does not touch visibility or the
     * banner.
     */
    public void setTopTitle(@StringRes int res) {
        topTitle.setText(res);
    }

    public void setTitleSelected(boolean selected) {
        this.titleSelected = selected;
    }

    /**
     * Toggles the flag; refreshTitleText has to be called afterwards for the change to show.
     */
    public void setTitleSelected() {
        titleSelected = !titleSelected;
    }

    /**
     * Stores all title inputs, puts the listener on the center text layout, and renders at once
     * through refreshTitleText.
     */
    public void setTitleInfo(String title, String selectedTitle,
                             String titleImage, String selectedTitleImage, String align, OnClickListener listener) {
        this.title = title;
        this.selectedTitle = selectedTitle;
        this.titleImage = titleImage;
        this.selectedTitleImage = selectedTitleImage;
        this.align = align;
        getCenterLayout().setOnClickListener(listener);
        refreshTitleText();
    }

    public boolean isTitleSelected() {
        return titleSelected;
    }

    /**
     * Looked up by id on each call rather than cached.
     */
    public View getCenterLayout() {
        return findViewById(R.id.center_text_layout);
    }

    /**
     * Hides the banner too, mirroring setTopTitle(String), which shows it.
     */
    public void hideTopTitle() {
        topTitle.setVisibility(View.GONE);
        setBannerVisibility(View.GONE);
    }

    public void updateTopTitleColor(boolean isSelected) {
        // Selected uses text_common_base_1 and unselected uses black_text_common_base_1, both read
        // through SkinManager.
        int selectedColor = isSelected ? SkinManager.INSTANCE.getColor(R.color.text_common_base_1) : SkinManager.INSTANCE.getColor(R.color.black_text_common_base_1);
        if (topTitle != null) {
            topTitle.setTextColor(selectedColor);
        }
    }

    public void setRightBtnIcon(int drawableId) {

        // Ignored while enableModify is true. Otherwise the icon goes on the right and the text is
        // cleared.
        if (enableModify) {
            return;
        }
        Drawable draw = SkinManager.INSTANCE.getDrawable(drawableId);
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        rightBtn.setCompoundDrawables(null, null, draw, null);
        rightBtn.setText("");
    }

    /**
     * Clears all icons so the text alone is shown.
     */
    public void setRightBtnText(String text) {
        rightBtn.setCompoundDrawables(null, null, null, null);
        rightBtn.setText(text);
    }

    public void setPopUpBtnText(String text) {
        popUpBtn.setCompoundDrawables(null, null, null, null);
        popUpBtn.setText(text);
    }

    public void setPopUpBtnText(int res) {
        popUpBtn.setCompoundDrawables(null, null, null, null);
        popUpBtn.setText(res);
    }

    public void setRightBtnText(int res) {
        rightBtn.setCompoundDrawables(null, null, null, null);
        rightBtn.setText(res);
    }

    public void setRightBtnTextColor(int color) {
        rightBtn.setTextColor(SkinManager.INSTANCE.getColor(color));
    }

    public void setRightBtnTextColor(String color) {
        rightBtn.setTextColor(Color.parseColor(color));
    }

    public void setRightBtnTextColor(ColorStateList colorStateList) {
        rightBtn.setTextColor(colorStateList);
    }

    // 气泡

    public void setPopUpBtnStatus(int visibility) {
        popUpBtn.setVisibility(visibility);
        // clearAnimation stops any running animation, so a hidden button does not keep animating.
        popUpBtn.clearAnimation();
    }

    public ImageView getTitleFrameImage() {
        return (ImageView) findViewById(R.id.titlebar_iv_title_frame);
    }


    public void setPopUpBtnIcon(int drawableId) {
        Drawable draw = SkinManager.INSTANCE.getDrawable(drawableId);
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        popUpBtn.setCompoundDrawables(null, null, draw, null);
        popUpBtn.setText("");
    }

    /**
     * 使用资源id作为图片右侧按钮
     *
     * @param resId 资源id
     */
    public void setPopUpBtnResource(int resId) {
        // The drawable is loaded with ContextCompat at its intrinsic size, not through SkinManager
        // like setPopUpBtnIcon.
        Drawable drawable = ContextCompat.getDrawable(popUpBtn.getContext(), resId);
        popUpBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        popUpBtn.setText("");
    }

    public void setPopUpBtnTextSize(float size) {
        // Also removes any icon, leaving the button text-only.
        popUpBtn.setCompoundDrawables(null, null, null, null);
        popUpBtn.setTextSize(size);
    }

    public void setArrow(int resid, int left) {
        final ImageView arrow = (ImageView) findViewById(R.id.msg_filter_arrow);

        // Only the left margin changes; the other margins are kept. The params object is changed
        // in place and takes effect on the next layout pass.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        params.setMargins(left, params.topMargin, params.rightMargin, params.bottomMargin);

        arrow.setImageResource(resid);
    }

    // 添加气泡消失回调
    public void setPopUpDismissListener(PopupWindow.OnDismissListener listener) {
        popUpWindow.setOnDismissListener(listener);
    }

    public TextView getInviteColleagueBtn() {
        return inviteColleagueBtn;
    }

    public TextView getInviteExtfriendBtn() {
        return inviteExtfriendBtn;
    }

    public View getLeftAvatar() {
        return leftAvatarView;
    }

    /**
     * Light backgrounds get the black back icon, and the divider line is hidden. The left button's
     * current text is kept.
     */
    public void setBtnStyleLight(boolean isSetLeftBtn) {
        useLightIcon = true;
        if (isSetLeftBtn) {
            setLeftBtnIconAndText(R.drawable.black_selector_nav_btn_back_dark, leftBtn.getText().toString());
        }
        titleDivideLine.setVisibility(View.GONE);
    }

    /**
     * Forwards with resourceUseDark false.
     */
    public void setBtnStyleDark(boolean isSetLeftBtn) {
        useLightIcon = false;
        setBtnStyleDark(isSetLeftBtn, false);
    }

    public void setBtnStyleDark(boolean isSetLeftBtn, boolean resourceUseDark) {
        useLightIcon = false;
        // Dark backgrounds get the dark back selector. The divider is left as it is, unlike
        // setBtnStyleLight.
        if (isSetLeftBtn) {
            setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, leftBtn.getText().toString());
        }
    }

    public void setRightBtnNew(final boolean isNew) {
        // One BadgeView per button is created lazily and kept in rightBtn's tag, so repeated calls
        // reuse it.
        Object tag = rightBtn.getTag();
        BadgeView badgeView = tag == null ? null : (BadgeView) tag;
        if (badgeView == null) {
            badgeView = new BadgeView(context, rightBtn);
            rightBtn.setTag(badgeView);
        }
        // Badge position 2 is set on every call before showing or hiding.
        badgeView.setBadgePosition(2);
        if (isNew) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }


    public void setGroupNameRightDrawable(int drawableId) {
        // The same resolved icon goes to both the normal name row and the status header, so they
        // match whichever is shown.
        groupNameStatusIcon.setVisibility(View.VISIBLE);
        groupNameStatusIcon.setImageResource(SkinManager.INSTANCE.resolveResourceId(drawableId));
        statusGroupTopStatusIcon.setImageResource(SkinManager.INSTANCE.resolveResourceId(drawableId));
    }

    public void setActionBarAlpha(int alpha) {
        // Without a drawable, nothing is stored, so an alpha set before
        // setActionBarBackgroundDrawable is not applied later.
        if (actionBarDrawable == null) {
            return;
        }
        actionBarDrawable.setAlpha(alpha);
        actionBarAlpha = alpha;
    }

    public void setActionBarBackgroundDrawableId(int resId) {
        // Resolves the resource with the context's theme, then goes through the mutating setter.
        setActionBarBackgroundDrawable(context.getResources().getDrawable(resId, context.getTheme()));
    }

    public void setFetchingMode(int mode, boolean isChecking) {
        // VISIBLE shows the loading layout in place of the chat title and plays its Lottie
        // animation. GONE reverses this and cancels the animation. Any other mode changes nothing.
        if (mode == View.VISIBLE) {
            fetchLayout.setVisibility(View.VISIBLE);
            chatTitleLayout.setVisibility(View.GONE);
            LottieAnimationView mLottieAnimationView = (LottieAnimationView) fetchLayout.findViewById(R.id.fetch_loading);
            mLottieAnimationView.playAnimation();
        } else if (mode == View.GONE) {
            chatTitleLayout.setVisibility(View.VISIBLE);
            fetchLayout.setVisibility(View.GONE);
            LottieAnimationView mLottieAnimationView = (LottieAnimationView) fetchLayout.findViewById(R.id.fetch_loading);
            mLottieAnimationView.cancelAnimation();
        }
    }

    public void setFirstRight(boolean isCommonUse, OnClickListener clickListener, int number, String iconData) {
        // The slot is shown only when isCommonUse is true; the listener is set either way.
        firstRightLayout.setVisibility(isCommonUse ? View.VISIBLE : GONE);
        firstRightLayout.setOnClickListener(clickListener);
        // Negative counts become 0 and counts above 99 show "99+": -3 shows "0" and 150 shows
        // "99+". The unread view's visibility is not changed here.
        number = number < 0 ? 0 : number;
        firstRightUnread.setText(number > 99 ? "99+" : String.valueOf(number));
        // iconData must be plain base64 with no data: prefix. Bytes that are not an image give a
        // null bitmap, and setDrawable then leaves the icon unchanged.
        if (!TextUtils.isEmpty(iconData)) {
            byte[] bitmapArray = Base64.decode(iconData, Base64.DEFAULT);
            Bitmap mIcon = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            setDrawable(firstRightText, mIcon, 24, 24);
        }
    }

    public void setSecondRight(boolean isCommonUse, OnClickListener clickListener, int number, String iconData) {
        // Same logic as setFirstRight, for the second slot.
        secondRightLayout.setVisibility(isCommonUse ? View.VISIBLE : GONE);
        secondRightLayout.setOnClickListener(clickListener);
        number = number < 0 ? 0 : number;
        secondRightUnread.setText(number > 99 ? "99+" : String.valueOf(number));
        if (!TextUtils.isEmpty(iconData)) {
            byte[] bitmapArray = Base64.decode(iconData, Base64.DEFAULT);
            Bitmap mIcon = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            setDrawable(secondRightText, mIcon, 24, 24);
        }
    }

    /**
     * @param isCommonUse 是否生效
     * @param showCon     显示文字
     * @param color       文字颜色
     * @param iconData    显示图片 base64
     * @param number      显示未读,0 不显示
     */
    public void setRlFirstRight(boolean isCommonUse, @NotNull String showCon, @NotNull String color, @NotNull String iconData, int number) {
        // An icon and text replace each other: with iconData the text is cleared, and without it
        // the icons are cleared and the text and color are applied when present.
        firstRightLayout.setVisibility(isCommonUse ? View.VISIBLE : GONE);
        if (!TextUtils.isEmpty(iconData)) {
            byte[] bitmapArray = Base64.decode(iconData, Base64.DEFAULT);
            Bitmap mIcon = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            firstRightText.setText("");
            setDrawable(firstRightText, mIcon, 24, 24);
        } else {
            firstRightText.setCompoundDrawables(null, null, null, null);
            if (!TextUtils.isEmpty(showCon)) {
                firstRightText.setText(showCon);
            }
            if (!TextUtils.isEmpty(color)) {
                // color must be parseable by Color.parseColor, for example "#RRGGBB".
                firstRightText.setTextColor(Color.parseColor(color));
            }
        }
        // The unread badge is shown only for counts above 0, capped at "99+". For example, 5 shows
        // "5" and 0 hides the badge.
        if (number > 0) {
            firstRightUnread.setText(number > 99 ? "99+" : String.valueOf(number));
            firstRightUnread.setVisibility(VISIBLE);
        } else {
            firstRightUnread.setVisibility(GONE);
        }
    }

    /**
     * @param isCommonUse 是否生效
     * @param showCon     显示文字
     * @param color       文字颜色
     * @param iconData    显示图片 base64
     * @param number      显示未读,0 不显示
     */
    public void setRlSecondRight(boolean isCommonUse, @NotNull String showCon, @NotNull String color, @NotNull String iconData, int number) {
        // Same logic as setRlFirstRight, for the second slot.
        secondRightLayout.setVisibility(isCommonUse ? View.VISIBLE : GONE);
        if (!TextUtils.isEmpty(iconData)) {
            byte[] bitmapArray = Base64.decode(iconData, Base64.DEFAULT);
            Bitmap mIcon = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            secondRightText.setText("");
            setDrawable(secondRightText, mIcon, 24, 24);
        } else {
            secondRightText.setCompoundDrawables(null, null, null, null);
            if (!TextUtils.isEmpty(showCon)) {
                secondRightText.setText(showCon);
            }
            if (!TextUtils.isEmpty(color)) {
                secondRightText.setTextColor(Color.parseColor(color));
            }
        }
        if (number > 0) {
            secondRightUnread.setText(number > 99 ? "99+" : String.valueOf(number));
            secondRightUnread.setVisibility(VISIBLE);
        } else {
            secondRightUnread.setVisibility(GONE);
        }
    }
}
