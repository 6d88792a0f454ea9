/*
 * Hosts the new-partners screen and chooses between two fragments when its presenter reports a
 * type. On start it copies the web update time for recommendations into the local one and posts an
 * unread-change event, so unread listeners can re-read counts. The presenter is wired to this view
 * before it starts loading partner numbers. The title bar's right button opens the mobile contact
 * selector in add-external-friend mode.
 */
package com.galvonex.contact.extfriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.LoadingDialog;
import com.ocrm.im.R;
import com.galvonex.contact.MobileContactSelectorActivity;
import com.galvonex.ui.contract.IExtfriendsRecommendMainPresenter;
import com.galvonex.ui.fragment.ExtraFriendRecommendOnlyFragment;
import com.galvonex.ui.fragment.ExtraFriendsRecommendAndLocalContactFragment;
import com.galvonex.ui.iview.IExtfriendsRecommendMainView;
import com.galvonex.ui.presenter.ExtfriendsRecommendMainPresenter;

public class ExtraFriendRecommendActivity extends SwipeBackActivity implements IExtfriendsRecommendMainView {

    /**
     * Created and bound in initPresenter; the presenter reports back through the view methods
     * below.
     */
    IExtfriendsRecommendMainPresenter presenter ;

    // type that shows recommendations together with local contacts
    private int fragmentType = 1;

    // 本地联系人-外部联系人-外部联系人推荐
    ExtraFriendsRecommendAndLocalContactFragment localContactFragment;

    // 外部联系人推荐
    ExtraFriendRecommendOnlyFragment recommendOnlyFragment;

    FragmentTransaction fragmentTransaction;

    private void initPresenter(){
        presenter = new ExtfriendsRecommendMainPresenter();
        // The view must be set before loadPartnerNum, because the presenter reports back through
        // it.
        presenter.setView(this);

        presenter.loadPartnerNum();


    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.colleague_fragment_new_partners);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightBtnText( getResources().getString(R.string.colleatue_tab_add));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // This flag tells the selector it was opened to add an external friend from this
                // screen.
                intent.putExtra("intent_isfrom_newsmsgfragment_add_extfriend",true);
                intent.setClass(ExtraFriendRecommendActivity.this, MobileContactSelectorActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extfriend_recommend_main);
        initActionBar(ExtraFriendRecommendActivity.this);
        // Copying the web time into the local time makes both values equal; the event then lets
        // unread listeners refresh.
        UserPrefs.setRecommendExtFriendUpdateTime(UserPrefs.getRecommendExtFriendWebUpdateTime());
        BusProvider.post(new UnreadChangedEvent());
        initPresenter();
    }



    /************************* IExtfriendsRecommendMainView *************************/
    @Override
    public void startLoading() {
        // Shows the dialog with no message text.
        LoadingDialog.getInstance().showLoading(ExtraFriendRecommendActivity.this, "");
    }

    @Override
    public void loadComplete() {

    }

    @Override
    public void showFragmentType(int type) {

        // Skips fragment changes once the activity is finishing.
        if (ActivityUtils.isActivityFinishing(this)) {
            return;
        }
        if(type == fragmentType){
            // Only this branch dismisses the loading dialog; the recommend-only branch leaves it
            // open.
            if (LoadingDialog.getInstance().isShowing()) {
                LoadingDialog.getInstance().dismissLoading();
            }
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            localContactFragment = new ExtraFriendsRecommendAndLocalContactFragment();
            fragmentTransaction.replace(R.ViewId.fragment_container, localContactFragment);
            // commitAllowingStateLoss does not throw if the presenter replies after the state has
            // been saved; each call adds a new fragment instance in place of the old one.
            fragmentTransaction.commitAllowingStateLoss();
        }else{
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            recommendOnlyFragment = new ExtraFriendRecommendOnlyFragment();
            fragmentTransaction.replace(R.ViewId.fragment_container, recommendOnlyFragment);

            fragmentTransaction.commitAllowingStateLoss();
        }

    }

}
