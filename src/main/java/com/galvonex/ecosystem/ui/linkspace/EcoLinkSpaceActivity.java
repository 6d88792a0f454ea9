/*
 * Lets the user pick the ecosystem spaces and leagues to link to a group, then returns the chosen
 * ids through the router. onCreate first seeds an EcoAncestorsSelectHelper with the ids passed in
 * the "spaces" and "leagues" extras, then builds the list, and only then starts both loads. The
 * two load results arrive separately through the view model and are each merged into the adapter.
 * The helper is shared with the adapter's item delegate, so every tick in the list changes the
 * same selection that the confirm button reads.
 */
package com.galvonex.ecosystem.ui.linkspace;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.biz.ecosystem.R;
import com.galvonex.common.util.ListHelper;
import com.galvonex.ecosystem.data.LeagueBean;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.helper.EcoAncestorsSelectHelper;
import com.galvonex.ecosystem.model.EcoSysViewModel;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.framework.router.CommonRouter;

import java.util.ArrayList;
import java.util.List;

public class EcoLinkSpaceActivity extends SwipeBackActivity {

    /**
     * Created in onCreate before initView, which hands it to the adapter, so it must exist before
     * the list is built.
     */
    private EcoAncestorsSelectHelper selectHelper;
    private EcoLinkSpaceAdapter adapter;

    private void initView() {
        TextView confirmTv = findViewById(R.id.eco_bottom_confirm);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> spaceIds = selectHelper.getSpaceIds();
                List<String> leagueIds = selectHelper.getLeagueIds();
                // Confirm refuses to finish when neither list has an entry; it shows a toast and
                // keeps the screen open.
                if(spaceIds.isEmpty()&&leagueIds.isEmpty()){
                    Toast.makeText(EcoLinkSpaceActivity.this, "商务群必须关联一个生态圈或生态同盟", Toast.LENGTH_SHORT).show();
                    return;
                }
                // key 1: space ids, key 2: league ids
                SparseArray array=new SparseArray(2);
                array.put(1,spaceIds);
                array.put(2,leagueIds);
                // The result goes back to whoever registered the callback_id extra, and the screen
                // then closes.
                CommonRouter.notifyResult(true,getIntent().getStringExtra("callback_id"),array);
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.eco_space_select_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Thin lines between rows, inset on the left side only.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .marginResId(R.dimen.eco_dp_50, R.dimen.eco_dp_0)
                .sizeResId(R.dimen.eco_dp_05)
                .colorResId(R.color.dividing_line)
                .build());
        // A second, thicker band drawn in the background colour; whether it shows at each position
        // is decided by the adapter from the number of space rows.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.eco_dp_8)
                .colorResId(R.color.bg1)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        return adapter.shouldShowDivider(position);
                    }
                })
                .build());
        // The adapter field is assigned here, and the divider provider above reads that field only
        // when the list is drawn, so the provider never runs before the field is set.
        recyclerView.setAdapter(adapter = new EcoLinkSpaceAdapter(this, selectHelper));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("选择关联的生态圈");
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setBtnClose(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTitleDividelineVisible(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.eco_act_space_select);

        initActionBar(this);
        fullMyStatusBar(R.color.bg1);


        selectHelper = new EcoAncestorsSelectHelper();
        // Preselected ids arrive as plain strings, and each one is wrapped in a SpaceBean built
        // from the id alone before it is added to the helper.
        if(getIntent().hasExtra("spaces")){
            ArrayList<String> spaceIds = getIntent().getStringArrayListExtra("spaces");
            if(!ListHelper.isEmpty(spaceIds)){
                for (String spaceId : spaceIds) {
                    selectHelper.addSpace(new SpaceBean(spaceId),true);
                }
            }
        }
        if(getIntent().hasExtra("leagues")){
            ArrayList<String> leagueIds = getIntent().getStringArrayListExtra("leagues");
            if(!ListHelper.isEmpty(leagueIds)){
                for (String leagueId : leagueIds) {
                    selectHelper.addLeague(new LeagueBean(leagueId),true);
                }
            }
        }

        initView();

        EcoSysViewModel viewModel = EcoSysViewModel.of(this);
        viewModel.getSpaceListData().observe(this, new Observer<List<SpaceBean>>() {
            @Override
            public void onChanged(@Nullable List<SpaceBean> spaceBeans) {
                if (!ListHelper.isEmpty(spaceBeans)) {
                    List<AbsSpaceItemView> tempList = new ArrayList<>(spaceBeans);
                    // The first item of each batch is flagged, so its row shows the group title.
                    tempList.get(0).setShowTitle(true);
                    // addItems appends the batch and re-sorts the whole list, so either result may
                    // arrive first.
                    adapter.addItems(tempList);
                }
            }
        });
        viewModel.getLeagueListData().observe(this, new Observer<List<LeagueBean>>() {
            @Override
            public void onChanged(@Nullable List<LeagueBean> leagueBeans) {
                if(!ListHelper.isEmpty(leagueBeans)){
                    List<AbsSpaceItemView> tempList = new ArrayList<>(leagueBeans);
                    tempList.get(0).setShowTitle(true);
                    adapter.addItems(tempList);
                }
            }
        });
        // Both loads start only after the observers are attached, and each is called with a null
        // argument.
        viewModel.loadSpaces(null);
        viewModel.loadLeagues(null);
    }

}
