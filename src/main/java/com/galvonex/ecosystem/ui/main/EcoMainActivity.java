/*
 * Hosts the ecosystem picker: a root EcoMainFragment, a breadcrumb bar of pushed levels, and a
 * bottom bar of selected tags with a confirm button. EcoSysViewModel publishes loaded data through
 * LiveData; each observer here pushes a new fragment onto the back stack and appends a crumb,
 * while tag events update the bottom bar. popToLevel and onBackPressed trim the crumb list and the
 * back stack together so they stay in step. Confirm returns the selected people through
 * CommonRouter using the callback_id extra and closes the screen.
 */
package com.galvonex.ecosystem.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialog;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.biz.ecosystem.R;
import com.galvonex.common.util.ListHelper;
import com.galvonex.ecosystem.data.EcoOrgWrapper;
import com.galvonex.ecosystem.data.LeagueEnterpriseWrapper;
import com.galvonex.ecosystem.data.SecondSpaceWrapper;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.model.EcoSysViewModel;
import com.galvonex.ecosystem.ui.one.league.EcoLeagueOneFragment;
import com.galvonex.ecosystem.ui.one.space.SpaceOneFragment;
import com.galvonex.ecosystem.ui.second.league.LeagueSecondFragment;
import com.galvonex.ecosystem.ui.second.space.SpaceSecondFragment;
import com.galvonex.ecosystem.ui.user.SpaceUserFragment;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * description ：生态圈的主页面
 */
public class EcoMainActivity extends SwipeBackActivity {
    private EcoSysViewModel viewModel;
    private RecyclerView navRecycler;
    private EcoNavigationAdapter navAdapter;
    /**
     * Breadcrumb entries. Index 0 is the root crumb tagged rootTag. Each later entry pairs a label
     * with the back-stack name of the fragment it opened, so crumb n matches back-stack depth n.
     */
    private List<EcoNavigationData> navData;
    /**
     * Tag of the root fragment added in onCreate. It is never used as a back-stack name, so level
     * 0 is handled by popping everything.
     */
    private String rootTag = UUID.randomUUID().toString();
    private EcoBottomTagAdapter bottomAdapter;
    private RecyclerView bottomRecycler;
    private TextView confirmButton;
    private String groupId;

    private void addNavigationFragment(Fragment fragment, String tag, String title) {
        navRecycler.setVisibility(View.VISIBLE);
        // The root crumb is added lazily on the first push and labelled with that call's title;
        // later pushes ignore title. The second argument is the crumb's label.
        if (navData.size() == 0) {
            navData.add(new EcoNavigationData(title, rootTag));
        }
        // A fresh random name for each push keeps back-stack names unique even when two levels
        // share the same label.
        String newTag = UUID.randomUUID().toString();
        navData.add(new EcoNavigationData(tag, newTag));
        navAdapter.notifyDataSetChanged();
        navRecycler.smoothScrollToPosition(navAdapter.getItemCount() - 1);
        // commitAllowingStateLoss lets a push triggered by a late LiveData result go ahead even
        // after the activity state has been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, newTag).addToBackStack(newTag).commitAllowingStateLoss();
    }

    private void popToLevel(String tag, int level) {
        //根据tag返回到想要的层级(返回到Fragment)
        //level返回到哪个层级(0表示回到根fragment)
        if (level == 0) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            navData.clear();
            navRecycler.setVisibility(View.GONE);
        } else {
            // Flag 0 pops the entries above the named one and leaves it on top. Example: with
            // crumbs [root, A, B, C], a tap on A at position 1 pops C and B, and clearing
            // subList(2, 4) leaves [root, A].
            getSupportFragmentManager().popBackStack(tag, 0);
            navData.subList(level + 1, navData.size()).clear();
            navAdapter.notifyDataSetChanged();
        }
    }

    private void initBottomBar() {
        bottomRecycler = findViewById(R.id.eco_bottom_rv);
        LinearLayoutManager bottomLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        bottomAdapter = new EcoBottomTagAdapter(this, new EcoBottomTagAdapter.OnClickItemListener() {
            @Override
            public void onItemClick(int position, EcoTagData data) {
                // Removal goes through the view model, whose tag-removed LiveData then updates
                // both this bar and the main list.
                viewModel.removeTag(data);
            }
        });
        bottomRecycler.setLayoutManager(bottomLayoutManager);
        bottomRecycler.setAdapter(bottomAdapter);

        confirmButton = findViewById(R.id.eco_bottom_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes. If the data container is empty and no persons are picked, the
                // screen simply closes. If the data container holds anything, a loading dialog is
                // shown and clearPersonDetails is called; the person-details observer is what
                // dismisses that dialog and finishes. Otherwise only picked persons exist, and
                // they are returned directly.
                if (viewModel.getDataContainer().isEmpty() && viewModel.getSelectMainHelper().getPersonSelectHelper().getSelectedPersons().isEmpty()) {
                    finish();
                } else if (!viewModel.getDataContainer().isEmpty()) {
                    //发起请求获取人员信息
                    LoadingDialog.getInstance().showLoading(EcoMainActivity.this, "");
                    viewModel.clearPersonDetails();
                } else if (viewModel.getDataContainer().isEmpty() && !viewModel.getSelectMainHelper().getPersonSelectHelper().getSelectedPersons().isEmpty()) {
                    //返回主空间已选的人
                    List<PersonDetail> personDetails = viewModel.getSelectMainHelper().getPersonSelectHelper().getSelectedPersons();
                    // The result goes back under the callback_id extra of the launching intent; if
                    // that extra is missing, getStringExtra gives null.
                    CommonRouter.notifyResult(true, getIntent().getStringExtra("callback_id"), personDetails);
                    finish();
                }
            }
        });
    }

    private void initNavigationBar() {
        navRecycler = findViewById(R.id.eco_act_main_rv_navigation);
        navData = new ArrayList<>();
        navAdapter = new EcoNavigationAdapter(this, navData, new EcoNavigationAdapter.OnClickItemListener() {
            @Override
            public void onItemClick(int position, EcoNavigationData data) {
                // The tapped position is the level. 0 returns to the root fragment; any other
                // position keeps that crumb and drops the ones after it.
                popToLevel(data.getTag(), position);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        navRecycler.setLayoutManager(manager);
        navRecycler.setAdapter(navAdapter);
    }

    private void observeViewModel() {
        // EcoMainFragment obtains its view model the same way, through of(getActivity()).
        viewModel = EcoSysViewModel.of(this);

        viewModel.getSelectedSpaceData().observe(this, new Observer<SpaceBean>() {
            @Override
            public void onChanged(@Nullable SpaceBean spaceBean) {
                // No loading dialog is dismissed here, because the main-enterprise tap in
                // EcoMainFragment sets this value directly without showing one.
                if (spaceBean != null) {
                    addNavigationFragment(SpaceOneFragment.newInstance(spaceBean), spaceBean.getName(), FlutterMultiLangModel.getFormattedText("eco_space_text", null));
                }
            }
        });

        viewModel.getLeagueEnterpriseData().observe(this, new Observer<LeagueEnterpriseWrapper>() {
            @Override
            public void onChanged(@Nullable LeagueEnterpriseWrapper data) {
                // Observers fed by a load dismiss the loading dialog before checking the result,
                // so it closes even when nothing is pushed.
                LoadingDialog.getInstance().dismissLoading();
                if (data != null && data.leagueBean != null) {
                    addNavigationFragment(EcoLeagueOneFragment.newInstance(data.leagueBean.getId(), data.leagueBean.isChecked(), data.enterpriseBeans), data.leagueBean.getName(), FlutterMultiLangModel.getFormattedText("eco_league_text", null));
                }
            }
        });

        viewModel.getGroupedSecondSpaceData().observe(this, new Observer<SecondSpaceWrapper>() {
            @Override
            public void onChanged(@Nullable SecondSpaceWrapper data) {
                LoadingDialog.getInstance().dismissLoading();
                // A null result pushes nothing and shows a short toast instead.
                if (data != null) {
                    addNavigationFragment(SpaceSecondFragment.newInstance(data), data.ancestralId, FlutterMultiLangModel.getFormattedText("eco_space_text", null));
                } else {
                    Toast.makeText(EcoMainActivity.this, "该节点没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewModel.getNoGroupSecondSpaceData().observe(this, new Observer<SecondSpaceWrapper>() {
            @Override
            public void onChanged(@Nullable SecondSpaceWrapper data) {
                LoadingDialog.getInstance().dismissLoading();
                if (data != null) {
                    addNavigationFragment(SpaceSecondFragment.newInstance(data), data.ancestralId, FlutterMultiLangModel.getFormattedText("eco_space_text", null));
                }
            }
        });

        viewModel.getSpaceOrgData().observe(this, new Observer<EcoOrgWrapper>() {
            @Override
            public void onChanged(@Nullable EcoOrgWrapper data) {
                LoadingDialog.getInstance().dismissLoading();
                if (data != null) {
                    addNavigationFragment(SpaceUserFragment.newInstance(data), data.title, FlutterMultiLangModel.getFormattedText("eco_space_text", null));
                }
            }
        });

        viewModel.getLeagueOrgData().observe(this, new Observer<EcoOrgWrapper>() {
            @Override
            public void onChanged(@Nullable EcoOrgWrapper data) {
                LoadingDialog.getInstance().dismissLoading();
                if (data != null) {
                    // The root title is null here, so if this is the first push, the root crumb
                    // has no label.
                    addNavigationFragment(LeagueSecondFragment.newInstance(data), data.title, null);
                }
            }
        });

        viewModel.getPersonDetailsData().observe(this, new Observer<List<PersonDetail>>() {
            @Override
            public void onChanged(@Nullable List<PersonDetail> personDetails) {
                LoadingDialog.getInstance().dismissLoading();
                // Loaded persons are appended to the list returned by the person select helper,
                // and that combined list is what gets returned.
                List<PersonDetail> extPersons = viewModel.getSelectMainHelper().getPersonSelectHelper().getSelectedPersons();
                if (!ListHelper.isEmpty(personDetails)) {
                    extPersons.addAll(personDetails);
                }
                // The screen closes in either case; an empty combined list sends no result.
                if (!extPersons.isEmpty())
                    CommonRouter.notifyResult(true, getIntent().getStringExtra("callback_id"), extPersons);

                finish();
            }
        });

        viewModel.getTagAddedData().observe(this, new Observer<EcoTagData>() {
            @Override
            public void onChanged(@Nullable EcoTagData data) {
                // Each added tag is appended to the bottom bar; removals are matched by equals in
                // removeTag.
                bottomAdapter.addTag(data);
            }
        });

        viewModel.getTagRemovedData().observe(this, new Observer<EcoTagData>() {
            @Override
            public void onChanged(@Nullable EcoTagData data) {
                bottomAdapter.removeTag(data);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("ext_org", null));
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        // The close button is set INVISIBLE but still gets a finish handler. The left button goes
        // through onBackPressed so the crumbs stay in step with the back stack.
        mTitleBar.setBtnClose(View.INVISIBLE);
        mTitleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setTitleDividelineVisible(View.GONE);
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // With no pushed levels, only the root fragment remains, and back acts like the confirm
        // button: it returns any selection or just closes.
        if (count == 0) {
            //没有栈了，finish
            confirmButton.performClick();
            return;
        }
        if (count == 1) {
            // Popping the last pushed level returns to the root, so the whole crumb list, root
            // crumb included, is cleared and the bar is hidden.
            navData.clear();
            navRecycler.setVisibility(View.GONE);
            getSupportFragmentManager().popBackStack();
            return;
        }

        try {
            // Otherwise one crumb goes with one back-stack entry. Example: crumbs [root, A, B]
            // over two entries drop B, leaving [root, A] over one entry.
            if (navData.size() > 0) {
                navData.remove(navData.size() - 1);
            }
        } catch (Exception e) {
            YZJLog.errorException(e);
        }
        navAdapter.notifyDataSetChanged();
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.eco_act_main);
        initActionBar(this);
        fullMyStatusBar(R.color.bg1);
        // Both bars are built before observeViewModel because the observers write to navAdapter
        // and bottomAdapter.
        initNavigationBar();
        initBottomBar();
        observeViewModel();
        // Without the groupId extra, groupId stays null and the root fragment receives null.
        if (getIntent().hasExtra("groupId")) {
            groupId = getIntent().getStringExtra("groupId");
        }
        // The root fragment is added without addToBackStack, so the back-stack count is 0 while it
        // alone is shown; onBackPressed relies on that.
        getSupportFragmentManager().beginTransaction().add(R.id.container, EcoMainFragment.newInstance(groupId), rootTag).commitAllowingStateLoss();
    }
}
