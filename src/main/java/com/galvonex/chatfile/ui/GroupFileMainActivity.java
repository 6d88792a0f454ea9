/*
 * Shows a group's files as two page fragments, TabCommonFileWithSearchPage and TabMediaFilePage,
 * behind a tab bar kept in step with a view pager. A batch-selection mode is entered from the more
 * popup through onMenuClickBatchOperation. It is left by cancel, by back, or by a successful
 * result for request 104. While active, it switches the shared GroupFileViewModel config from
 * read-only to editable, posts the edit state through LiveData and shows a bottom bar. That bar's
 * delete, forward and move actions act on the selection cached in the config. onCreate must call
 * loadFileData before initView, because initView reads the view model's selection cache, and
 * initView before initListeners, which uses the views initView found.
 */
package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.chatfile.business.IPopWindowMore;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.GroupTransfer;
import com.galvonex.chatfile.helper.GFPopWindowHelper;
import com.galvonex.chatfile.helper.GroupFileHelper;
import com.galvonex.chatfile.model.GroupFileViewModel;
import com.galvonex.chatfile.ui.adapter.GroupFilePageAdapter;
import com.galvonex.common.ui.NoScrollViewPager;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.upm.UPMPermUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupFileMainActivity extends SwipeBackActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, IPopWindowMore, OnTabSelectListener {
    /**
     * The tab to open on. The pager clamps negative values to 0, but the tab layout receives the
     * raw value.
     */
    private int anchorTabPos;
    private String groupId;
    private String groupType;
    private boolean isAdmin;//是否具备管理员权限

    private View backView;
    private View cancelView;
    private TextView moreView;
    private CommonTabLayout tabLayout;
    private NoScrollViewPager viewPager;

    private GFPopWindowHelper popWindowHelper;
    private GroupFilePageAdapter pageAdapter;

    private GroupFileViewModel<KdFileInfo> viewModel;

    private View bottomBar;
    private View bottomSpacer;
    private View deleteButton;
    private View forwardButton;
    private View moveButton;
    private ImageView deleteImage;
    private ImageView moveImage;
    private ImageView forwardImage;

    /**
     * All three launchers write the same four extras that initData reads; this one does not ask
     * for a result.
     */
    public static void start(Activity activity, String groupId, boolean isAdmin,
                             int pos, String groupType) {
        Intent intent = new Intent(activity, GroupFileMainActivity.class);
        intent.putExtra("EXTRA_ANCHOR_TAB_POS", pos);
        intent.putExtra("EXTRA_IS_ADMIN", isAdmin);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        intent.putExtra("GROUP_TYPE_VALUE", groupType);
        activity.startActivity(intent);
    }

    /**
     * Uses the same extras as start but launches for a result under reqCode. showMorePopup sets
     * RESULT_OK, so such a caller gets OK once the popup has been opened.
     */
    public static void startForResult(Activity activity, String groupId, boolean isAdmin,
                                      int pos, int reqCode, String groupType) {
        Intent intent = new Intent(activity, GroupFileMainActivity.class);
        intent.putExtra("EXTRA_ANCHOR_TAB_POS", pos);
        intent.putExtra("EXTRA_IS_ADMIN", isAdmin);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        intent.putExtra("GROUP_TYPE_VALUE", groupType);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Derives admin rights from the cached group. A group missing from Cache counts as non-admin,
     * and admin is true only when isGroupManagerIsMe() returns true.
     */
    public static void start(Activity activity, String groupId, int anchorTabPos,String groupType) {
        Group group = Cache.loadGroupById(groupId);
        boolean isAdmin = group != null && group.isGroupManagerIsMe();
        start(activity, groupId, isAdmin, anchorTabPos,groupType);
    }

    /**
     * A null selection means getSelectedFiles has already shown its toast, so nothing is
     * forwarded. Otherwise the files go to forwardFilesAfterValidation.
     */
    private void forwardSelectedFiles() {
        List<KdFileInfo> kdFileInfos = getSelectedFiles();
        if (kdFileInfos == null) {
            return;
        }
        viewModel.getSceneUnity().forwardFilesAfterValidation(this, kdFileInfos);
    }

    private void moveSelectedFiles() {
        List<KdFileInfo> kdFileInfos = getSelectedFiles();
        viewModel.getSceneUnity().moveFiles(this, groupId, isAdmin, kdFileInfos);
    }

    /**
     * Also hands the view model to the scene's delete flow, alongside the group id and admin flag.
     */
    private void deleteSelectedFiles() {
        List<KdFileInfo> kdFileInfos = getSelectedFiles();
        if (kdFileInfos == null) {
            return;
        }
        viewModel.getSceneUnity().deleteFiles(this, groupId, isAdmin, kdFileInfos, viewModel);
    }

    private void initListeners() {
        popWindowHelper = new GFPopWindowHelper(this, this);
        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        deleteButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);
    }

    /**
     * Reverses onMenuClickBatchOperation step by step and also empties the selection cache, so a
     * later batch session starts with nothing selected. The bottom bar is hidden without
     * animation.
     */
    private void exitBatchMode() {
        cancelView.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);
        viewModel.getConfigModel().setReadOnly(true);
        viewModel.getConfigModel().clearCache();
        viewModel.getLiveDataModel().getEditStateLiveData().setValue(false);
        setBottomBarVisible(false);
    }

    /**
     * readOnly being false is the only marker of batch mode here. The return value lets
     * onBackPressed consume the press only when it actually left batch mode.
     */
    private boolean exitBatchModeIfActive() {
        if (!viewModel.getConfigModel().isReadOnly()) {
            exitBatchMode();
            return true;
        }
        return false;
    }

    private KDBaseFragment getCurrentFragment() {
        // Returns null when no adapter exists or the pager reports a negative index.
        if (pageAdapter == null || viewPager.getCurrentItem() < 0)
            return null;
        return pageAdapter.getItem(viewPager.getCurrentItem());
    }

    @Nullable
    private List<KdFileInfo> getSelectedFiles() {
        // The selection lives in the config model's cache, keyed by string. An empty map shows a
        // toast and returns null so callers can stop. The copied list follows HashMap iteration
        // order, not the order of selection.
        HashMap<String, KdFileInfo> map = viewModel.getConfigModel().getCache();
        if (map.size() <= 0) {
            ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("gf_tip_no_select", null));
            return null;
        }
        List<KdFileInfo> files = new ArrayList<>();
        if (map.size() > 0) {
            Set<Map.Entry<String, KdFileInfo>> set = map.entrySet();
            Iterator<Map.Entry<String, KdFileInfo>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, KdFileInfo> entry = iterator.next();
                files.add(entry.getValue());
            }
        }
        return files;
    }

    private void loadFileData() {
        viewModel = GroupFileViewModel.obtain(this);
        viewModel.getConfigModel().setAdmin(isAdmin);
        viewModel.getConfigModel().setSingleMode(false);
        // Nothing loads without a group id. Both loads start at the root folder "0" with the root
        // folder name. Documents are requested with 20 and images and videos with 32 in the same
        // argument position; the latter only when UPMPermUtil.hasPicture() is true.
        if (!TextUtils.isEmpty(groupId)) {
            String parentId = "0";
            String folderName = FolderNav.FOLDER_GROUP_ROOT_NAME;
            viewModel.loadDocs(groupId, parentId, folderName, 0, 0, 20, null, true);
            if (UPMPermUtil.hasPicture()) {
                viewModel.loadImagesAndVideos(groupId, parentId, folderName, 0, 0, 32, null, true);
            }
        }
    }


    private void showMorePopup(View v) {
        // Acts only once a page fragment exists. Opening the popup clears the first-use flag, sets
        // RESULT_OK and redraws the more button without its red dot. The popup is told whether
        // every fragment has loaded.
        KDBaseFragment f = getCurrentFragment();
        if (f != null) {
            AppPrefs.setFirstUseGroupFileMultiSelect(false);
            setResult(RESULT_OK);
            updateMoreButton();
            popWindowHelper.show(v, GroupFileHelper.allFragmentsLoaded(pageAdapter), false);
        }
    }

    private void updateMoreButton() {
        // setCompoundDrawables draws nothing unless the drawable has bounds, so setBounds gives
        // the red dot its minimum size before it is attached. The label text is the same in both
        // branches.
        Drawable drawable = getResources().getDrawable(R.drawable.red_circle_btn_small);
        if (AppPrefs.isFirstUseGroupFileMultiSelect()) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            moreView.setCompoundDrawables(null, null, drawable, null);
            moreView.setText(FlutterMultiLangModel.getFormattedText("more",null));
        } else {
            moreView.setCompoundDrawables(null, null, null, null);
            moreView.setText(FlutterMultiLangModel.getFormattedText("more",null));
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getStringExtra("EXTRA_GROUP_ID");
            groupType = intent.getStringExtra("GROUP_TYPE_VALUE");
            isAdmin = intent.getBooleanExtra("EXTRA_IS_ADMIN", false);
            anchorTabPos = intent.getIntExtra("EXTRA_ANCHOR_TAB_POS", 0);
        }
    }

    private void initView() {
        backView = findViewById(R.ViewId.gf_nav_head_iv_back);
        cancelView = findViewById(R.ViewId.gf_nav_head_iv_cancel);
        moreView = (TextView) findViewById(R.ViewId.gf_nav_more);
        // Starts hidden; nothing in this class makes it visible again.
        moreView.setVisibility(View.GONE);
        tabLayout = (CommonTabLayout) findViewById(R.ViewId.gf_common_tab);

        bottomBar = findViewById(R.ViewId.ll_bottom);
        bottomSpacer = findViewById(R.ViewId.bottomSpacer);

        deleteButton = findViewById(R.ViewId.delete_btn);
        forwardButton = findViewById(R.ViewId.forward_btn);
        moveButton = findViewById(R.ViewId.move_btn);
        deleteImage = (ImageView) findViewById(R.ViewId.img_delete);
        moveImage = (ImageView) findViewById(R.ViewId.img_move);
        forwardImage = (ImageView) findViewById(R.ViewId.img_forward);
        updateMoreButton();
        // Must run after loadFileData, since it reads the selection cache to enable or disable the
        // bottom actions.
        onBottomToolBarRefreshStated();

        ArrayList<CustomTabEntity> tabs = GroupFileHelper.createCommonTabs();
        GroupFileHelper.centerTabLayout(tabLayout, tabs);
        tabLayout.setTabData(tabs);
        tabLayout.setCurrentTab(anchorTabPos);
        // Applied after setCurrentTab and again whenever the tab or page changes, so the current
        // tab always gets this treatment.
        GroupFileHelper.touchCurrentTab(tabLayout);
        tabLayout.setOnTabSelectListener(this);
        tabLayout.setIndicatorColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_2));
        tabLayout.setTextUnselectColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
        tabLayout.setTextSelectColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));

        GroupTransfer transfer = new GroupTransfer(groupId, isAdmin);
        ArrayList<KDBaseFragment> fragments = new ArrayList<>();
        // The fragment order must match the tab order from createCommonTabs, because onTabSelect
        // and onPageSelected use tab and pager positions interchangeably.
        fragments.add(TabCommonFileWithSearchPage.Companion.newInstance(transfer, groupType,"chatHistorySearch"));
        fragments.add(TabMediaFilePage.newInstance(transfer));

        viewPager = (NoScrollViewPager) findViewById(R.ViewId.gf_viewpager);
        pageAdapter = new GroupFilePageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pageAdapter);
        // Clamps the pager page so a negative anchor opens page 0, e.g. -1 becomes 0.
        viewPager.setCurrentItem(Math.max(0, anchorTabPos));
        viewPager.setScroll(true);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setSmooth(true);
        viewPager.addOnPageChangeListener(this);
    }

    private void setBottomBarVisible(boolean visible) {
        // The bar and its spacer toggle together; only showing them plays the dialog_enter
        // animation.
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomSpacer.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            Animation enterAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
            bottomBar.startAnimation(enterAnim);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the upload started by onMenuClickUpload: on success, its result is handed
        // to this screen's caller and the screen closes. Request 104 with OK and data leaves batch
        // mode. Every result, whatever its code, is then also passed to the current page fragment.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                setResult(resultCode, data);
                finish();
            }
        } else if (requestCode == 104) {
            if (resultCode == RESULT_OK && data != null) {
                exitBatchModeIfActive();
            }
        }
        KDBaseFragment f = getCurrentFragment();
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (exitBatchModeIfActive()) {
            return;
        }
        super.onBackPressed();
    }

    public void onBottomToolBarRefreshStated() {
        // Enables all six delete, forward and move views when at least one file is in the
        // selection cache, and disables them when the cache is empty.
        boolean enableState = viewModel.getConfigModel().getCache().size() > 0 ? true : false;
        forwardImage.setEnabled(enableState);
        deleteImage.setEnabled(enableState);
        moveImage.setEnabled(enableState);
        moveButton.setEnabled(enableState);
        forwardButton.setEnabled(enableState);
        deleteButton.setEnabled(enableState);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
        } else if (v == moreView) {
            showMorePopup(v);
        } else if (v == cancelView) {
            // Cancel only has an effect while batch mode is active.
            exitBatchModeIfActive();
        } else if (v == deleteButton) {
            deleteSelectedFiles();
        } else if (v == forwardButton) {
            forwardSelectedFiles();
        } else if (v == moveButton) {
            moveSelectedFiles();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.act_group_file_main);
        fullMyStatusBar(R.color.background_common_component);
        initData();
        loadFileData();
        initView();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        if (pageAdapter != null) {
            pageAdapter.clearFragments();
        }
        super.onDestroy();
    }

    @Override
    public void onMenuClickBatchOperation() {
        backView.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
        viewModel.getConfigModel().setReadOnly(false);
        viewModel.getLiveDataModel().getEditStateLiveData().setValue(true);
        setBottomBarVisible(true);
        TrackUtil.reportKeyValue(null, "groupfile_more_batch");
    }


    @Override
    public void onMenuClickUpload() {
        TrackUtil.reportKeyValue(null, "groupfile_folder_upload");
        // Request code 100 ties the upload's result to the finish-on-success branch in
        // onActivityResult.
        KdFileMainActivity.startForResult(this, groupId, null, null, true, 100);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab bar in step when the page changes by swipe; onTabSelect handles the
        // reverse direction.
        tabLayout.setCurrentTab(position);
        GroupFileHelper.touchCurrentTab(tabLayout);
    }

    @Override
    public void onTabReselect(int position) {
        GroupFileHelper.touchCurrentTab(tabLayout);
    }

    @Override
    public void onTabSelect(int position) {
        GroupFileHelper.touchCurrentTab(tabLayout);
        viewPager.setCurrentItem(position);//选择新的tab
    }
}
