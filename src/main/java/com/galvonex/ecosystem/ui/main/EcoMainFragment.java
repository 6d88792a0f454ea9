/*
 * Forms the root level of the picker: it lists spaces and leagues from EcoSysViewModel and turns a
 * tap on a row into the next navigation step. Spaces and leagues arrive through separate LiveData
 * and are merged into one sorted adapter. Selection state is read from the view model's ancestors
 * select helper. A tap either sets the selected space directly or starts a load under a loading
 * dialog, and EcoMainActivity observes those values to push the next fragment. Observers are
 * registered before loadSpaces is called.
 */
package com.galvonex.ecosystem.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.LoadingDialog;
import com.alnedex.im.func_skin.SkinManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.biz.ecosystem.R;
import com.galvonex.common.util.ListHelper;
import com.galvonex.ecosystem.data.LeagueBean;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.model.EcoSysViewModel;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.OnSpaceItemListener;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;

public class EcoMainFragment extends Fragment {

    private static final String TAG = "EcoMainFragment";
    private static final String ARG_GROUP_ID = "group_id";

    private EcoMainListAdapter listAdapter;

    /**
     * groupId is kept in the fragment arguments so it survives recreation.
     */
    public static EcoMainFragment newInstance(String groupId) {
        // A null group id is stored as null and is later passed to loadSpaces unchanged.
        EcoMainFragment fragment = new EcoMainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GROUP_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.eco_fm_child, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        YZJLog.infoWithTag(TAG, "onViewCreated: ");

        // Obtained from the hosting activity, just as EcoMainActivity obtains its own through
        // of(this).
        EcoSysViewModel viewModel = EcoSysViewModel.of(getActivity());
        RecyclerView mainRecycler = view.findViewById(R.id.eco_fm_child_rv);
        mainRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .marginResId(R.dimen.eco_dp_50, R.dimen.eco_dp_0)
                .sizeResId(R.dimen.eco_dp_05)
                .colorResId(SkinManager.INSTANCE.resolveResourceId(R.color.seprator_line_common_light))
                .build());
        // The last argument, true, shows the org arrow on every row.
        listAdapter = new EcoMainListAdapter(getActivity(),
                viewModel.getSelectMainHelper().getAncestorsSelectHelper(),
                new OnSpaceItemListener<AbsSpaceItemView>() {
                    @Override
                    public void onItemClick(int position, AbsSpaceItemView data, boolean isChecked) {
                        // The row's own checked flag is updated before navigating, so the item
                        // carries that state into the next step.
                        data.setChecked(isChecked);
                        if (data instanceof SpaceBean) {
                            SpaceBean spaceBean = (SpaceBean) data;
                            // Main-enterprise spaces open directly by setting selectedSpaceData,
                            // which EcoMainActivity turns into a SpaceOneFragment. No loading
                            // dialog is shown on this path.
                            if (spaceBean.isMainEnterprise()) {
                                viewModel.getSelectedSpaceData().setValue(spaceBean);
                            } else {
                                LoadingDialog.getInstance().showLoading(getActivity(), "");
                                // Business-link spaces load their second-level spaces. Other
                                // spaces load their orgs, passing the current checked state along.
                                if (spaceBean.isBizLinkSpace()) {
                                    viewModel.loadSecondSpaces(false, spaceBean.getName(), spaceBean.getId(), null);
                                } else {
                                    viewModel.loadSpaceOrgs(spaceBean.getId(), spaceBean.getName(), spaceBean.getUserType(), spaceBean.getPartnerId(), null, isChecked, true);
                                }
                            }
                        } else if (data instanceof LeagueBean) {
                            LoadingDialog.getInstance().showLoading(getActivity(), "");
                            // Leagues load their enterprises. EcoMainActivity dismisses the dialog
                            // and pushes EcoLeagueOneFragment when its league-enterprise data
                            // changes.
                            viewModel.loadLeagueEnterprises((LeagueBean) data);
                        }
                    }

                    @Override
                    public void onCheckChanged(int position, AbsSpaceItemView data, boolean isChecked) {

                    }
                }
                , true
        );
        mainRecycler.setAdapter(listAdapter);
        // Observers use the view lifecycle, so they are removed when the view is destroyed and
        // added again if it is rebuilt.
        viewModel.getSpaceListData().observe(getViewLifecycleOwner(), new Observer<List<SpaceBean>>() {
            @Override
            public void onChanged(@Nullable List<SpaceBean> data) {
                if (!ListHelper.isEmpty(data)) {
                    // A copy is needed because a List<SpaceBean> cannot be passed as a
                    // List<AbsSpaceItemView>. Marking the first item gives each group one header.
                    // Null or empty lists are skipped, which also keeps addItems from reading
                    // index 0 of an empty list.
                    List<AbsSpaceItemView> list = new ArrayList<>(data);
                    list.get(0).setShowTitle(true);
                    listAdapter.addItems(list);
                }
            }
        });
        viewModel.getLeagueListData().observe(getViewLifecycleOwner(), new Observer<List<LeagueBean>>() {
            @Override
            public void onChanged(@Nullable List<LeagueBean> data) {
                if (!ListHelper.isEmpty(data)) {
                    List<AbsSpaceItemView> list = new ArrayList<>(data);
                    list.get(0).setShowTitle(true);
                    listAdapter.addItems(list);
                }
            }
        });

        viewModel.getTagRemovedData().observe(getViewLifecycleOwner(), new Observer<EcoTagData>() {
            @Override
            public void onChanged(@Nullable EcoTagData data) {
                // Removing a bottom tag changes the select helper, and a full refresh makes each
                // row read isChecked from it again.
                listAdapter.notifyDataSetChanged();
            }
        });

        // Loading starts only after all observers are registered. It uses the group id from the
        // arguments, or null if there are no arguments.
        viewModel.loadSpaces(getArguments() != null ? getArguments().getString(ARG_GROUP_ID) : null);
    }
}
