/*
 * Presents a dialog-styled chooser in which a personal-space user picks a role, boss, customer or
 * HR, and then sees that role's introduction. On create, the app icon animates first, and the role
 * list's content animates in only when that animation ends. Tapping a role hides the list, fills
 * the introduction panel with that role's greeting and tips, and plays the icon, greeting and
 * content animations. From the introduction, back returns to the list, either close button
 * finishes the activity, and the create-company link opens enterprise creation.
 */
package com.galvonex.contact;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.util.ActivityIntentTools;
import com.ocrm.im.R;

/**
 * 个人空间用户身份选择
 * 该页面为dialog形式的activity
 */

public class PerspaceRoleDialogActivity extends Activity implements View.OnClickListener {


    /**
     * Role codes passed to showRole. Any other value matches no case and leaves the previous
     * role's texts in place, though the panel still switches and animates.
     */
    public static final int TYPE_BOSS = 1;
    public static final int TYPE_CUSTOMER = 2;
    public static final int TYPE_HR = 3;

    LinearLayout dialogContent;
    RelativeLayout yzjIcon;
    LinearLayout introduceRoot;
    LinearLayout roleDialogRoot;
    RelativeLayout bossButton;
    RelativeLayout customerButton;
    RelativeLayout hrButton;
    ImageView closeButton;
    private TextView introduce1View;
    private TextView introduce2View;
    private TextView introduce3View;
    private TextView introduce4View;
    private TextView introduce5View;
    private LinearLayout introduce5Layout;
    private ImageView backButton;
    private ImageView closedButton;
    private TextView helloView;
    private ImageView introduceIcon;
    private TextView createCompanyView;
    private LinearLayout introduceContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_perspace_role_dialog);
        // bindTopViews also starts the icon animation. Its end callback only touches
        // dialogContent, which is bound in that same method before the animation starts, so the
        // later binding steps cannot race it.
        bindTopViews();
        bindIntroduceViews();
        bindClickListeners();
    }

    private void bindTopViews() {
        closeButton = findViewById(R.id.iv_close);
        bossButton = findViewById(R.id.rl_to_bossDialog);
        customerButton = findViewById(R.id.rl_to_customerDialog);
        hrButton = findViewById(R.id.rl_to_hrDialog);
        roleDialogRoot = findViewById(R.id.ll_perspace_role_dialog_root);
        introduceRoot = findViewById(R.id.ll_perspace_introduce_root);
        yzjIcon = findViewById(R.id.rl_yzj_icon);
        dialogContent = findViewById(R.id.ll_dialog_content);
        playIconAnimation();
    }

    private void bindIntroduceViews() {
        introduce5Layout = findViewById(R.id.ll_role_introduce5);
        introduce1View = findViewById(R.id.tv_perspace_role_introduce1);
        introduce2View = findViewById(R.id.tv_perspace_role_introduce2);
        introduce3View = findViewById(R.id.tv_perspace_role_introduce3);
        introduce4View = findViewById(R.id.tv_perspace_role_introduce4);
        introduce5View = findViewById(R.id.tv_perspace_role_introduce5);
        createCompanyView = findViewById(R.id.tv_create_company);
        helloView = findViewById(R.id.tv_type_hello);
        backButton = findViewById(R.id.iv_perspace_role_introduce_back);
        closedButton = findViewById(R.id.iv_perspace_role_introduce_closed);
        introduceIcon = findViewById(R.id.iv_perspace_introduce_icon);
        introduceContent = findViewById(R.id.ll_introduce_content);
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(this);
        bossButton.setOnClickListener(this);
        customerButton.setOnClickListener(this);
        hrButton.setOnClickListener(this);
        createCompanyView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closedButton.setOnClickListener(this);
    }

    /**
     * Swaps the role list for the introduction panel, then sets the greeting and tips for role.
     * Boss and customer have four tips and make the fifth row INVISIBLE, which keeps its layout
     * space, while HR fills that row and shows it. The three animations restart on every call, so
     * picking another role after going back replays them.
     */
    private void showRole(int role) {
        roleDialogRoot.setVisibility(View.GONE);
        introduceRoot.setVisibility(View.VISIBLE);
        switch (role){
            case TYPE_BOSS:
                helloView.setText(getString(R.string.contact_perspace_role_boss_hello));
                introduce1View.setText(getString(R.string.contact_perspace_role_boss_tip1));
                introduce2View.setText(getString(R.string.contact_perspace_role_boss_tip2));
                introduce3View.setText(getString(R.string.contact_perspace_role_boss_tip3));
                introduce4View.setText(getString(R.string.contact_perspace_role_boss_tip4));
                //invisiable
                introduce5Layout.setVisibility(View.INVISIBLE);
                break;
            case TYPE_CUSTOMER:
                helloView.setText(getString(R.string.contact_perspace_role_customer_hello));
                introduce1View.setText(getString(R.string.contact_perspace_role_customer_tip1));
                introduce2View.setText(getString(R.string.contact_perspace_role_customer_tip2));
                introduce3View.setText(getString(R.string.contact_perspace_role_customer_tip3));
                introduce4View.setText(getString(R.string.contact_perspace_role_customer_tip4));
                introduce5Layout.setVisibility(View.INVISIBLE);
                break;
            case TYPE_HR:
                helloView.setText(getString(R.string.contact_perspace_role_hr_hello));
                introduce1View.setText(getString(R.string.contact_perspace_role_hr_tip1));
                introduce2View.setText(getString(R.string.contact_perspace_role_hr_tip2));
                introduce3View.setText(getString(R.string.contact_perspace_role_hr_tip3));
                introduce4View.setText(getString(R.string.contact_perspace_role_hr_tip4));
                introduce5View.setText(getString(R.string.contact_perspace_role_hr_tip5));
                introduce5Layout.setVisibility(View.VISIBLE);
                break;
        }
        showIconAnimation();
        showHelloAnimation();
        showIntroduce();
    }

    /**
     * introduceContent is made visible before its animation starts. It stays visible after back is
     * pressed, since back only toggles the two root layouts.
     */
    private void showIntroduce() {
        introduceContent.setVisibility(View.VISIBLE);
        Animation hardAnimation = AnimationUtils.loadAnimation(this, R.anim.perspace_role_indroduce_anim);
        introduceContent.startAnimation(hardAnimation);
    }

    private void showHelloAnimation() {
        helloView.setVisibility(View.VISIBLE);
        Animation yzjAnimation = AnimationUtils.loadAnimation(this, R.anim.perspace_role_introduce_hello_anim);
        helloView.startAnimation(yzjAnimation);
    }

    private void showIconAnimation() {
        introduceIcon.setVisibility(View.VISIBLE);
        Animation yzjAnimation = AnimationUtils.loadAnimation(this, R.anim.perspace_role_indroduce_icon_anim);
        introduceIcon.startAnimation(yzjAnimation);
    }

    /**
     * Entry animation for the icon above the role list. dialogContent is shown and animated only
     * from onAnimationEnd, so the role choices appear after the icon finishes.
     */
    private void playIconAnimation() {
        Animation yzjAnimation = AnimationUtils.loadAnimation(this, R.anim.perspace_role_dialog_icon_anim);
        yzjAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showDialogContent();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        yzjIcon.startAnimation(yzjAnimation);
    }

    private void showDialogContent() {
        // Visibility is set before the animation starts so the content is drawn while it animates
        // in.
        dialogContent.setVisibility(View.VISIBLE);
        Animation contentAnimation = AnimationUtils.loadAnimation(this, R.anim.perspace_role_dialog_content_anim);
        dialogContent.startAnimation(contentAnimation);
    }

    @Override
    public void onClick(View v) {
        // Both close icons finish the activity, whichever panel is showing.
        switch (v.getId()){
            case R.id.iv_close:
            case R.id.iv_perspace_role_introduce_closed:
                finish();
                break;
            case R.id.rl_to_bossDialog:
                showRole(TYPE_BOSS);
                break;
            case R.id.rl_to_customerDialog:
                showRole(TYPE_CUSTOMER);
                break;
            case R.id.rl_to_hrDialog:
                showRole(TYPE_HR);
                break;
            // Back only swaps the two roots; the filled texts stay until the next showRole
            // overwrites them.
            case R.id.iv_perspace_role_introduce_back:
                introduceRoot.setVisibility(View.GONE);
                roleDialogRoot.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_create_company:
                // Opens enterprise creation with an empty first argument and the source tag
                // PerSpace_dialog; this activity is not finished here.
                ActivityIntentTools.openCreateEnterprise(this, "", "PerSpace_dialog");
                break;
        }
    }
}
