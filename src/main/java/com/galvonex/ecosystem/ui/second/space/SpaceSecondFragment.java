/*
 * Shows one second-level space as a list of partners and role groups built from a
 * SecondSpaceWrapper. onViewCreated restores the wrapper and gets the EcoSysViewModel for the
 * activity. It then builds a SpaceSecondAdapter whose selection helpers come from the view model
 * and are requested with the wrapper's spaceId. Tapping a row shows a loading dialog and asks the
 * view model to load the next level, and the list rebinds whenever the view model reports a
 * removed tag.
 */
package com.galvonex.ecosystem.ui.second.space;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.LoadingDialog;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.biz.ecosystem.R;
import com.galvonex.ecosystem.data.PartnerBean;
import com.galvonex.ecosystem.data.RoleGroupsBean;
import com.galvonex.ecosystem.data.SecondSpaceWrapper;
import com.galvonex.ecosystem.helper.SpaceDataUtils;
import com.galvonex.ecosystem.model.EcoSysViewModel;
import com.galvonex.ecosystem.ui.main.EcoTagData;

public class SpaceSecondFragment extends Fragment {
    private SecondSpaceWrapper wrapper;
    /**
     * Assigned in onViewCreated, and read by the jump callbacks through getViewModel.
     */
    private EcoSysViewModel viewModel;

    /**
     * The wrapper is stored in a field and in the bundle. A fragment that the system makes anew
     * (after a rotation or the process's death) has only the bundle, and onViewCreated takes the
     * wrapper from it.
     */
    public static SpaceSecondFragment newInstance(SecondSpaceWrapper wrapper) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("wrapper", wrapper);
        SpaceSecondFragment fragment = new SpaceSecondFragment();
        fragment.setWrapper(wrapper);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setWrapper(SecondSpaceWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return DataBindingUtil.inflate(inflater, R.layout.eco_fm_child, container, false).getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null field means newInstance did not set it on this instance, so the wrapper is read
        // back from the arguments; it must be set before anything below reads it.
        if (wrapper == null) {
            wrapper = (SecondSpaceWrapper) getArguments().getSerializable("wrapper");
        }
        RecyclerView rv = view.findViewById(R.id.eco_fm_child_rv);
        // The view model is assigned before the adapter is built because the adapter's selection
        // helpers are fetched from it.
        viewModel = EcoSysViewModel.of(getActivity());

        // Both helpers are requested with the same wrapper.spaceId, and wrapper.selected becomes
        // the adapter's needSingleSelect flag.
        final SpaceSecondAdapter adapter = new SpaceSecondAdapter(getActivity(),
                SpaceDataUtils.toSecondSpaceItems(wrapper),
                new SpaceSecondAdapter.OnSecondJumpListener() {
                    @Override
                    public void onPartnerJump(PartnerBean item, boolean check) {
                        LoadingDialog.getInstance().showLoading(getActivity(), "");
                        // In the loadSpaceOrgs slots where SpaceUserFragment.openOrg passes
                        // ancestralId, name, userType, enterpriseId and org id, this call passes
                        // the space id, the partner name, 1, the partner's id and null; its last
                        // flag is true where openOrg passes false.
                        getViewModel(SpaceSecondFragment.this).loadSpaceOrgs(item.getSpaceId(),
                                item.getPartnerName(),
                                1, item.getId(),
                                null, check, true);
                    }

                    @Override
                    public void onRoleGroupJump(RoleGroupsBean item, boolean check) {
                        LoadingDialog.getInstance().showLoading(getActivity(), "");
                        // check, the row's new selection state, is passed first, followed by the
                        // group's name, space id and id.
                        getViewModel(SpaceSecondFragment.this).loadSecondSpaces(check, item.getName(), item.getSpaceId(), item.getId());
                    }
                },
                viewModel.getSelectMainHelper().getPartnerIdsHelper(wrapper.spaceId),
                viewModel.getSelectMainHelper().getRoleGroupIdsHelper(wrapper.spaceId),
                wrapper.selected);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Dividers have the eco_dp_50 left margin and are hidden wherever isEdgePosition is true.
        // So a divider appears only below a non-title row that is followed by another non-title
        // row.
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .marginResId(R.dimen.eco_dp_50, R.dimen.eco_dp_0).sizeResId(R.dimen.eco_dp_05)
                .colorResId(R.color.dividing_line)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        return adapter.isEdgePosition(position);
                    }
                })
                .build());
        rv.setAdapter(adapter);

        // Observing with the view's lifecycle owner stops delivery once the view is destroyed, and
        // each change rebinds every row.
        viewModel.getTagRemovedData().observe(getViewLifecycleOwner(), new Observer<EcoTagData>() {
            @Override
            public void onChanged(@Nullable EcoTagData ecoTagData) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A static accessor used by the anonymous listeners; it returns null until onViewCreated has
     * run.
     */
    static EcoSysViewModel getViewModel(SpaceSecondFragment fragment) {
        return fragment.viewModel;
    }
}
