/*
 * Runs the face-to-face group screen. The user enters a code on an on-screen keypad, and once the
 * code reaches four characters it goes to the presenter. The presenter then drives this view
 * through the IF2FCreateGroupContact.View callbacks: setParticipants swaps the keypad for an
 * animated participant grid, showCreateBtn labels the button for creating or joining, and
 * gotoChatActivity opens the chat and closes this screen. The presenter is built in onCreate
 * before any view setup because the keypad setup hands it the keypad adapter. Its heartbeat is
 * cancelled both when leaving for the chat and in onDestroy.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.location.LocationErrorType;
import com.galvonex.utils.DividerGridItemDecoration;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.List;

/**
 * 面对面建群
 */
public class F2FCreateGroupActivity extends SwipeBackActivity implements IF2FCreateGroupContact.View {
    /**
     * Holds the typed code. It is checked for length in input and slid upward by showParticipants.
     */
    private InputViewGroup codeInput;
    /**
     * Created once in onCreate; setPresenter does not replace it.
     */
    private IF2FCreateGroupContact.Presenter presenter;

    private View participantsLayout;
    private RecyclerView participantsView;
    private ParticipantsAdapter participantsAdapter;
    private TextView joinTips;

    private View errorTips;

    private View keyboardLayout;
    private RecyclerView keyboardList;

    private View codeInputTip;

    /**
     * Its visibility doubles as the marker that showParticipants has already run.
     */
    private View bottomLayout;
    private Button createButton;

    /**
     * Reused only while it is showing; otherwise showLoading builds a new one.
     */
    private V9LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_f2f_create_group);
        initActionBar(this);
        // Must come before initView, because initKeyboard calls presenter.setKeyBoardAdapter and
        // would fail on a null presenter.
        presenter = new F2FCreateGroupPresenter(this);
        initView();
    }

    private void initView() {
        initCodeViews();
        initKeyboard();
        initParticipants();
        initBottomLayout();
    }

    private void initBottomLayout() {
        bottomLayout = findViewById(R.id.f2f_bottom_layout);
        createButton = findViewById(R.id.create_button);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.createOrJoinGroup();
            }
        });
    }

    private void initCodeViews() {
        errorTips = findViewById(R.id.error_tips);
        codeInputTip = findViewById(R.id.code_input_tip);
        codeInput = findViewById(R.id.code_view);
    }

    private void initKeyboard() {
        keyboardLayout = findViewById(R.id.keyboard_layout);
        keyboardList = findViewById(R.id.recyclerView);
        // Three-column keypad grid. Vertical scrolling is turned off so the keys stay fixed in
        // place.
        GridLayoutManager layoutManager  = new GridLayoutManager(this, 3){
            @Override
            public boolean canScrollVertically() {
                //屏蔽RecyclerView的滑动
                return false;
            }
        };
        keyboardList.setLayoutManager(layoutManager);
        keyboardList.addItemDecoration(new DividerGridItemDecoration(this));
        final KeyBoardAdapter keyBoardAdapter = new KeyBoardAdapter(this);
        keyboardList.setAdapter(keyBoardAdapter);
        presenter.setKeyBoardAdapter(keyBoardAdapter);
    }

    private void initParticipants() {
        participantsLayout = findViewById(R.id.participants_layout);
        participantsView = findViewById(R.id.participants_view);
        // Participants are laid out four per row.
        participantsView.setLayoutManager(new GridLayoutManager(this, 4));
        participantsAdapter = new ParticipantsAdapter(this);
        participantsView.setAdapter(participantsAdapter);

        joinTips = findViewById(R.id.join_tips);
    }

    /**
     * Intentionally left empty, because onCreate already creates the presenter and this must not
     * overwrite it.
     */
    @Override
    public void setPresenter(IF2FCreateGroupContact.Presenter presenter) {

    }

    /**
     * One-time switch from code entry to the participant view. It hides the keypad, shows the
     * bottom button area, slides the code field up and fades out its tip.
     */
    private void showParticipants() {
        //已经显示
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        codeInput.setInputDone();
        bottomLayout.setVisibility(View.VISIBLE);
        keyboardLayout.setVisibility(View.GONE);
        // Negative so the code field moves up by 76dp. For example, on a 2.0-density screen this
        // becomes -152 pixels.
        float translationY = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76, getResources().getDisplayMetrics());
        ObjectAnimator animator = ObjectAnimator.ofFloat(codeInput, "translationY", 0.0f, translationY);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The participant grid appears only after the slide ends. The adapter is then
                // refreshed so it draws the list set just before.
                participantsLayout.setVisibility(View.VISIBLE);
                participantsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(500);
        animator.start();

        // Runs alongside the slide with the same 500 ms length, so the tip disappears as the field
        // moves.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(codeInputTip, "alpha", 1.0f, 0.0f);
        alphaAnimator.setDuration(500);
        alphaAnimator.start();
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("f2f_create_group",null));
        mTitleBar.setLeftBtnText(FlutterMultiLangModel.getFormattedText("cancel",null));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel in the title bar follows the same path as the back key, leaving the
                // presenter to decide how to finish.
                presenter.abortAndFinish();
            }
        });
    }

    @Override
    public void clearInput() {
        codeInput.clearAll();
    }

    @Override
    public void easyInputError() {
        // The error tip stays visible until the next key press, which hides it in input.
        errorTips.setVisibility(View.VISIBLE);
        clearInput();
    }

    @Override
    public void getLocationError(LocationErrorType errorType) {
        //定位失败
        DialogFactory.createActivityConfirmDialog(this, FlutterMultiLangModel.getFormattedText("tip",null),
                FlutterMultiLangModel.getFormattedText("yzj_cannot_get_location",null), FlutterMultiLangModel.getFormattedText("confirm_im",null),
                new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                // A failed location leaves the screen once the user confirms.
                finish();
            }
        });
    }

    @Override
    public void retryGetLocation() {
        // Skips the dialog if the activity is already closing, since the callback can arrive late.
        if (isFinishing()) {
            return;
        }
        DialogFactory.createNormalDialogWithTitle(this,FlutterMultiLangModel.getFormattedText("tip",null),
                FlutterMultiLangModel.getFormattedText("get_location_failed_retry",null), FlutterMultiLangModel.getFormattedText("cancel",null),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        finish();
                    }
                }, FlutterMultiLangModel.getFormattedText("retry",null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // Retry asks the presenter for the location again, while cancel closes the
                        // screen.
                        presenter.getLocation();
                    }
                });
    }

    @Override
    public void setParticipants(List<PersonDetail> participants) {
        // Ignores participant updates that arrive while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        participantsAdapter.setParticipants(participants);
        showParticipants();
    }

    @Override
    public void gotoChatActivity(Group group, boolean isNewCreateGroup) {
        if (isFinishing()) {
            return;
        }
        // Stops the heartbeat before opening the chat. The same call is repeated in onDestroy.
        presenter.cancelHeartbeat();
        ActivityIntentTools.openChatWithPublicId(this, group, null, null, isNewCreateGroup);
        finishItself();
    }

    @Override
    public void showCreateBtn(boolean isCreateGroup, String groupName) {
        if (isFinishing()) {
            return;
        }
        // Only the join case changes joinTips. For example, a group name of "Team" yields "Team"
        // followed by the localized top-tips text, and an empty name uses the generic tips text.
        if (isCreateGroup) {
            createButton.setText(FlutterMultiLangModel.getFormattedText("f2f_create_ext_group",null));
        } else {
            createButton.setText(FlutterMultiLangModel.getFormattedText("join_f2f_ext_group",null));
            if (TextUtils.isEmpty(groupName)) {
                joinTips.setText(FlutterMultiLangModel.getFormattedText("f2f_create_group_tips",null));
            } else {
                joinTips.setText(groupName + FlutterMultiLangModel.getFormattedText("f2f_create_group_top_tips",null));
            }
        }
    }

    @Override
    public void showLoading(String tips) {
        // Prevents a second loading dialog from stacking over one that is already visible.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = DialogFactory.createCancelableLoadingDialog(this, tips, true);
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showShortToastText(this, message);
    }

    @Override
    public void finishItself() {
        finish();
    }

    @Override
    public void input(String tag) {
        // Typing again after an error removes the error tip.
        if (errorTips.getVisibility() == View.VISIBLE) {
            errorTips.setVisibility(View.GONE);
        }
        codeInput.inputKey(tag);

        // Fires when the code length equals exactly four, sending the full code for the presenter
        // to handle.
        if (codeInput.getData().length() == 4) {
            presenter.handleKeyInput(codeInput.getData());
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the presenter instead of calling super, so the presenter controls how
        // the screen exits.
        presenter.abortAndFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open loading dialog and stops the heartbeat, even if the screen is destroyed
        // without going through gotoChatActivity.
        dismissLoading();
        presenter.cancelHeartbeat();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission outcomes are tracked before they are dispatched.
        SensorsManager.Permission.trackPermissionResults(permissions,grantResults, PermissionUtil.getQualifiedName(this));
        PermissionUtil.dispatchPermissionResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissionList) {
                // Only a success for request code 1006 starts the presenter. A denial does
                // nothing, so the screen stays as it is.
                if (requestCode == 1006) {
                    presenter.start();
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissionList){
            }
        });
    }
}
