/*
 * Runs a start-up guide that shows a series of slides (image, title and tip) and moves to the next
 * one every few seconds, while also letting the user swipe left or right. onCreate builds static
 * maps of resource ids and copies them into parallel arrays indexed by slide. It then reads the
 * intent and the stored login name, wires up the views and buttons, shows the first slide and
 * queues the first automatic advance. Both the touch listener and the nested handler move the
 * shared currentIndex. The touching flag pauses the handler while a finger is down, and the
 * animating flag makes swipes be ignored while a transition runs.
 */
package com.melvenix.android.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.view.MotionEventCompat;
import androidx.databinding.DataBindingUtil;

import com.melvenix.android.flutter.activity.FlutterLoginActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.NaviIndicatorView;
import com.melvenix.android.update.UpgradTo600;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.track.CountlyUtil;
import com.galvonex.utils.KdConstantUtil;

import java.lang.ref.WeakReference;

/**
 * 功能引导的Activity，启动页面左右滑动代码
 */
public class FunctionWizardActivity extends SwipeBackActivity implements View.OnTouchListener {

    public static final String EXTRA_LOGIN = "login";
    public static final String EXTRA_OPERATE_BTN = "Hide_Operator_Btn";
    /**
     * Index of the slide on screen, always kept in 0..length-1 by the modulo steps in onTouch and
     * MyHandler; showCurrentGuide reads all three arrays at this index.
     */
    int currentIndex = 0;
    NaviIndicatorView indicatorView;
    /**
     * True for 500 ms after a swipe; while it is set, ACTION_UP and ACTION_CANCEL skip their
     * handling so a second swipe cannot start a transition on top of the first.
     */
    private boolean animating;
    /**
     * Set on ACTION_DOWN and cleared when the gesture ends; MyHandler returns without advancing
     * while it is true, which pauses automatic play during a touch.
     */
    private boolean touching;
    private int[] titleIds;
    private int[] tipIds;
    private int[] imageIds;

    private TextView titleText;
    private TextView tipText;
    private ImageView itemImage;
    private LinearLayout titleLayout;
    private View itemRoot;
    private Button loginButton;
    private Button registerButton;
    private Button openYzjButton;
    /**
     * X of the ACTION_DOWN; compared with touchX on ACTION_UP to get the swipe distance.
     */
    private float touchDownX;
    private float touchX;
    // 是否隐藏操作按钮
    private boolean hideOperatorBtn = false;
    /**
     * True when no login user name is stored; the openYzj button and the jump text use it to
     * choose between the Flutter login screen and simply finishing.
     */
    private boolean noLoginUser = false;
    private TextView jumpText;
    /**
     * Drives automatic play with messages whose what is 0; it holds the activity only weakly, and
     * onDestroy clears that reference.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Static and rebuilt on every onCreate; keys "1" to "6" map to resources for each slide.
     */
    private static ArrayMap<String, GuideRes> funcGuideMap;
    /**
     * Only keys "1" to "3" are present, so lookups for "4" to "6" return null.
     */
    private static ArrayMap<String, GuideRes> lbsGuideMap;

    /**
     * Fade-out half of a slide change: over 300 ms the title block and image go from opaque to
     * transparent and the image slides down from 1 to 40 px. It is the mirror of the 700 ms
     * fade-in at the end of showCurrentGuide.
     */
    private void playHideAnimation() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(this.titleLayout, "alpha", new float[]{1.0F, 0.0F});
        animation.setDuration(300L);
        animation.start();
        animation = ObjectAnimator.ofFloat(this.itemImage, "alpha", new float[]{1.0F, 0.0F});
        animation.setDuration(300L);
        animation.start();
        animation = ObjectAnimator.ofFloat(this.itemImage, "translationY", new float[]{1.0F, 40.0F});
        animation.setDuration(300L);
        animation.start();
    }

    private void initViews() {
        this.titleText = (TextView) findViewById(R.id.tv_guide_tips1);
        this.tipText = (TextView) findViewById(R.id.tv_guide_tips2);
        this.itemImage = (ImageView) findViewById(R.id.item_image);
        this.titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        this.itemRoot = findViewById(R.id.item_root);
        this.jumpText = findViewById(R.id.tv_jump);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters: the maps must exist before loadGuideArrays reads them, and
        // readIntentExtras must set hideOperatorBtn before initButtons checks it. initViews must
        // run before initButtons and setupIndicatorAndAutoPlay, which use jumpText, itemRoot and
        // the text views.
        DataBindingUtil.setContentView(this, R.layout.function_wizard);
        initGuideMaps();
        fullMyStatusBar(R.color.background_common_2);
        loadGuideArrays();
        readIntentExtras(getIntent());
        initViews();
        initListener();
        initButtons();
        setupIndicatorAndAutoPlay();
        initParams();
    }

    /**
     * 初始化Indicator、启动3秒后自动更新
     */
    private void setupIndicatorAndAutoPlay() {
        indicatorView = (NaviIndicatorView) findViewById(R.id.animation_indicator_view);
        // The number of indicator circles follows the array length, which loadGuideArrays fixes at
        // 6.
        indicatorView.setCirclesCounts(imageIds.length);
        indicatorView.setCircleRadius(getResources().getDimensionPixelSize(R.dimen.indicator_radius));
        indicatorView.setCircleStoken(getResources().getDimensionPixelSize(R.dimen.indicator_margin));
        indicatorView.setCircleNormalColor(SkinManager.INSTANCE.getColor(R.color.green_common_1));
        indicatorView.setCircleSelectedColor(getResources().getColor(R.color.green_common_2));
        this.itemRoot.setOnTouchListener(this);
        // Shows slide 0 right away; the message below advances to slide 1 after 3000 ms unless a
        // touch removes it first.
        showCurrentGuide();
        Message msg = new Message();
        msg.what = 0;
        this.handler.sendMessageDelayed(msg, 3000);
    }

    /**
     * 添加每一项的Map值
     */
    private void initGuideMaps() {
        funcGuideMap = new ArrayMap<>();
        funcGuideMap.put("1", createGuideRes(R.drawable.guide_img_guide_1, R.string.tt_guide_1, R.string.fun_wiz_tip_1));
        funcGuideMap.put("2", createGuideRes(R.drawable.guide_img_guide_2, R.string.tt_guide_2, R.string.fun_wiz_tip_2));
        funcGuideMap.put("3", createGuideRes(R.drawable.guide_img_guide_3, R.string.tt_guide_3, R.string.fun_wiz_tip_3));
        funcGuideMap.put("4", createGuideRes(R.drawable.guide_img_guide_4, R.string.tt_guide_4, R.string.fun_wiz_tip_4));
        funcGuideMap.put("5", createGuideRes(R.drawable.guide_img_guide_5, R.string.tt_guide_5, R.string.fun_wiz_tip_5));
        funcGuideMap.put("6", createGuideRes(R.drawable.guide_img_guide_6, R.string.tt_guide_6, R.string.fun_wiz_tip_6));

        lbsGuideMap = new ArrayMap<>();
        lbsGuideMap.put("1", createGuideRes(R.drawable.guide_img_lbs_1, R.string.lbs_guide_1, R.string.lbs_guide_tip_1));
        lbsGuideMap.put("2", createGuideRes(R.drawable.guide_img_lbs_2, R.string.lbs_guide_2, R.string.lbs_guide_tip_2));
        lbsGuideMap.put("3", createGuideRes(R.drawable.guide_img_lbs_3, R.string.lbs_guide_3, R.string.lbs_guide_tip_3));
    }

    private void readIntentExtras(Intent extras) {
        // With no intent, both flags keep their defaults of false.
        if (extras == null) {
            return;
        }

        hideOperatorBtn = extras.getBooleanExtra(EXTRA_OPERATE_BTN, false);
        // The login name is read from stored config, not from the intent; an empty or missing
        // value counts as no login user.
        noLoginUser = TextUtils.isEmpty(AppSPConfigModule.getInstance().getString2("login_user_name"));
        // The start-up page view event is reported only in the normal mode where the login button
        // is shown.
        if (!hideOperatorBtn) {
            TrackUtil.reportSimpleEvent("app_startuppage_show");
        }
    }

    private void initButtons() {
        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TrackUtil.reportKeyValue("app_stare_click", "登录");
                TrackUtil.reportSimpleEvent("reg_login_intro");
                // The upgrade helper runs before the login screen opens; the finish call below
                // removes the guide from the back stack.
                UpgradTo600 upgradLoginHelper = new UpgradTo600();
                upgradLoginHelper.upgrade();
                Intent intent = new Intent(FunctionWizardActivity.this, LoginActivity.class);
                intent.putExtra("extra_show_fagment",
                        PhoneLoginFragment.class.getSimpleName());
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                finish();
            }
        });

        registerButton = (Button) findViewById(R.id.registrt);
        // The register button is always hidden, even though it still gets a click listener.
        registerButton.setVisibility(View.GONE);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.reportSimpleEvent("[G_register]startup_page_register_button_click");
                KdConstantUtil.REQUEST_CODES.requestCodeOne = 1;

                Intent intent = new Intent(FunctionWizardActivity.this, ECRegisterRealActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                finish();
            }
        });

        // In this mode the openYzj button replaces login and register. The jump text also gets the
        // same choice: open the Flutter login for a user who is not logged in, otherwise finish
        // back to the caller.
        if (hideOperatorBtn) {
            // openYzjButton is assigned only here, so elsewhere it stays null in the normal mode
            // and showCurrentGuide checks for null before using it.
            openYzjButton = (Button) this.findViewById(R.id.openYzj);
            openYzjButton.setVisibility(View.VISIBLE);
            openYzjButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNoLoginUser(FunctionWizardActivity.this)) {
                        // 首页跳转到登录页
                        FlutterLoginActivity.Companion.start(FunctionWizardActivity.this, true, "");
                    } else {
                        finish();
                    }
                }
            });
            registerButton.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
            jumpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNoLoginUser(FunctionWizardActivity.this)) {
                        // 首页跳转到登录页
                        FlutterLoginActivity.Companion.start(FunctionWizardActivity.this, true, "");
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    private void initListener() {

    }

    private void initParams() {
        CountlyUtil.init(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clears the weak reference so that messages still queued find no activity and return
        // early in handleMessage.
        handler.clearActivity();
    }

    private void loadGuideArrays() {
        // Each character is used as a map key, so slot i is filled from key i+1.
        String aliLbsStr = "123456";
        imageIds = new int[6];
        titleIds = new int[6];
        tipIds = new int[6];

        for (int i = 0; i < 6; i++) {
            String currentKey = String.valueOf(aliLbsStr.charAt(i));
            GuideRes currentRes;
            // Picks which map supplies the slides by comparing the package name; the rest of the
            // loop is the same for both maps.
            if (getPackageName().equals("")) {
                currentRes = lbsGuideMap.get(currentKey);
            } else {
                currentRes = funcGuideMap.get(currentKey);
            }

            // A key with no entry leaves that slot at its default of 0.
            if (currentRes != null) {
                imageIds[i] = currentRes.imageRes;
                titleIds[i] = currentRes.titleRes;
                tipIds[i] = currentRes.tipRes;
            }
        }
    }

    private static GuideRes createGuideRes(int imgRes, int titleRes, int tipRes) {
        GuideRes res = new GuideRes();
        // The image id goes through SkinManager at creation time, so the stored id can differ from
        // the drawable passed in; titles and tips are stored unchanged.
        res.imageRes = SkinManager.INSTANCE.resolveResourceId(imgRes);
        res.titleRes = titleRes;
        res.tipRes = tipRes;

        return res;
    }

    private void showCurrentGuide() {
        titleText.setText(titleIds[currentIndex]);
        tipText.setText(tipIds[currentIndex]);
        itemImage.setImageResource(imageIds[currentIndex]);
        // Index 5 is the last of the six slides: the openYzj button appears there and the jump
        // text hides; on every other slide it is the other way round.
        if (currentIndex == 5) {
            if (openYzjButton != null) {
                openYzjButton.setVisibility(View.VISIBLE);
            }
            jumpText.setVisibility(View.GONE);
        } else {
            if (openYzjButton != null) {
                openYzjButton.setVisibility(View.GONE);
            }
            jumpText.setVisibility(View.VISIBLE);
        }

        // Under the same package-name check used in loadGuideArrays, this block replaces the
        // choice above with index 2 as the slide that shows the button.
        if (getPackageName().equals("")) {
            if (currentIndex == 2) {
                if (openYzjButton != null) {
                    openYzjButton.setVisibility(View.VISIBLE);
                }
                jumpText.setVisibility(View.GONE);
            } else {
                if (openYzjButton != null) {
                    openYzjButton.setVisibility(View.GONE);
                }
                jumpText.setVisibility(View.VISIBLE);
            }
        }

        ObjectAnimator animation = ObjectAnimator.ofFloat(this.titleLayout, "alpha", new float[]{0.0F, 1.0F});
        animation.setDuration(700L);
        animation.start();
        animation = ObjectAnimator.ofFloat(this.itemImage, "alpha", new float[]{0.0F, 1.0F});
        animation.setDuration(700L);
        animation.start();
        animation = ObjectAnimator.ofFloat(this.itemImage, "translationY", new float[]{40.0F, 1.0F});
        animation.setDuration(700L);
        animation.start();
    }

    /**
     * The new slide's content is applied only after the 300 ms fade-out ends, so the old slide
     * never flashes. The indicator is moved to the updated currentIndex at the same moment.
     */
    public void dismissAndshowAnim() {
        playHideAnimation();
        itemImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshGuide(FunctionWizardActivity.this);
                indicatorView.setCurrentIndex(currentIndex, 0);
            }
        }, 300);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        final int action = MotionEventCompat.getActionMasked(event);

        // touchX is updated on every event, so on ACTION_UP it holds the release position.
        touchX = event.getX();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                this.touching = true;
                touchDownX = touchX;
                // Removes only queued what=0 messages; MyHandler still checks touching for a
                // runnable that is already posted.
                handler.removeMessages(0);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (this.touching && !animating) {
                    this.touching = false;
                    Message cancelMsg = new Message();
                    cancelMsg.what = 0;
                    this.handler.sendMessageDelayed(cancelMsg, 3000);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.touching) {
                    if (!animating) {
                        // Positive means the finger moved left. For example, going down at 300 and
                        // up at 200 gives 100, which is above 40, so the index moves forward, from
                        // 5 to (5+6+1)%6 = 0.
                        float moveDistance = touchDownX - touchX;
                        if (moveDistance < -40) {
                            // A move right of more than 40 px goes back one slide; adding the
                            // length first keeps the result non-negative, so from 0 it gives
                            // (0+6-1)%6 = 5.
                            this.currentIndex = (currentIndex + this.titleIds.length - 1) % this.titleIds.length;
                        } else if (moveDistance > 40) {
                            this.currentIndex = (currentIndex + this.titleIds.length + 1) % this.titleIds.length;
                        } else {
                            // 未滑动：结束触摸并恢复自动轮播
                            this.touching = false;
                            Message msg = new Message();
                            msg.what = 0;
                            this.handler.sendMessageDelayed(msg, 3000);
                            // A tap or a short drag of 40 px or less leaves the slide unchanged
                            // and only restarts the 3000 ms timer.
                            return true;
                        }

                        dismissAndshowAnim();

                        this.animating = true;

                        // After 500 ms the animating and touching flags are cleared and automatic
                        // play is rescheduled 3000 ms later; touching stays true until then, so
                        // the handler does nothing during the transition.
                        itemImage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animating = false;
                                touching = false;
                                Message msg = new Message();
                                msg.what = 0;
                                handler.sendMessageDelayed(msg, 3000);
                            }
                        }, 500);
                    }

                    // After a handled swipe the event is reported as not consumed; every other
                    // path ends by returning true.
                    return false;
                }
                break;
        }

        return true;
    }


    /**
     * Imageview轮播类
     */
    static class MyHandler extends Handler {
        /**
         * A weak reference, so a queued message alone does not keep a destroyed activity
         * reachable.
         */
        WeakReference<FunctionWizardActivity> activityRef;

        public MyHandler(FunctionWizardActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FunctionWizardActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }

            // While a finger is down the message is dropped; onTouch restarts the timer when the
            // gesture ends.
            if (isTouching(activity)) return;

            if (msg.what == 0) {
                // Moves forward one slide with the same wrap-around as a left swipe.
                activity.currentIndex =
                        (activity.currentIndex + getTitleIds(activity).length + 1) % getTitleIds(activity).length;
                activity.dismissAndshowAnim();
                // The next message is sent 3000 ms after this slide change, so automatic play
                // continues in a chain. The chain stops if a touch is active when the runnable
                // fires.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isTouching(activity)) return;
                        Message msg = new Message();
                        msg.what = 0;
                        sendMessage(msg);
                    }
                }, 3000);
            }
        }

        public void clearActivity() {
            activityRef.clear();
        }
    }

    /**
     * Static accessors let the nested handler and inner runnables read and write the activity's
     * private state.
     */
    static boolean isTouching(FunctionWizardActivity activity) {
        return activity.touching;
    }

    static boolean isNoLoginUser(FunctionWizardActivity activity) {
        return activity.noLoginUser;
    }

    static MyHandler getHandler(FunctionWizardActivity activity) {
        return activity.handler;
    }

    static int[] getTitleIds(FunctionWizardActivity activity) {
        return activity.titleIds;
    }

    static void setAnimating(FunctionWizardActivity activity, boolean animating) {
        activity.animating = animating;
    }

    static void setTouching(FunctionWizardActivity activity, boolean touching) {
        activity.touching = touching;
    }

    static void refreshGuide(FunctionWizardActivity activity) {
        activity.showCurrentGuide();
    }

    /**
     * Holds the three resource ids of one slide; createGuideRes fills it and loadGuideArrays
     * copies the ids into the parallel arrays.
     */
    static class GuideRes {
        int imageRes;
        int titleRes;
        int tipRes;
    }
}
