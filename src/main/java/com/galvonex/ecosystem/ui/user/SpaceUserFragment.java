/*
 * Shows one level of an org tree as a list of orgs and users built from an EcoOrgWrapper.
 * onViewCreated restores the wrapper and takes the org and user selection helpers from the
 * activity's EcoSysViewModel to build an EcoUserAdapter. Tapping an org shows a loading dialog and
 * calls openOrg. When the wrapper's isLoadNoDepartment is set, a network request adds extra users
 * under their own title through adapter.addItems, and the list rebinds whenever the view model
 * reports a removed tag.
 */
package com.galvonex.ecosystem.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
import com.galvonex.common.util.ListHelper;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.ecosystem.data.EcoOrgInfo;
import com.galvonex.ecosystem.data.EcoOrgWrapper;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.ecosystem.helper.ISelectIdsHelper;
import com.galvonex.ecosystem.helper.SpaceDataUtils;
import com.galvonex.ecosystem.model.EcoSysViewModel;
import com.galvonex.ecosystem.request.GetNoDepartmentSpaceUserRequest;
import com.galvonex.ecosystem.ui.common.AbsSecondNormalItemDelegate;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.SpaceTitleData;
import com.galvonex.ecosystem.ui.main.EcoTagData;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

public class SpaceUserFragment extends Fragment {
    private EcoOrgWrapper orgWrapper;
    private EcoSysViewModel viewModel;
    /**
     * Assigned in onViewCreated. The network callback and the divider provider read it later, and
     * it is null until the view exists.
     */
    private EcoUserAdapter adapter;

    /**
     * The wrapper is stored in a field and in the bundle. A fragment that the system makes anew
     * (after a rotation or the process's death) has only the bundle, and onViewCreated takes the
     * wrapper from it.
     */
    public static SpaceUserFragment newInstance(EcoOrgWrapper wrapper) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("orgWrapper", wrapper);
        SpaceUserFragment fragment = new SpaceUserFragment();
        fragment.setOrgWrapper(wrapper);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sends a request for the given enterprise id. If the response has users, a title row and
     * those users are added to the adapter, so the adapter must already be set.
     */
    public void loadNoDepartmentUsers(String enterpriseId) {
        GetNoDepartmentSpaceUserRequest request = new GetNoDepartmentSpaceUserRequest(new Response.Listener<List<EcoUser>>() {
            @Override
            protected void onSuccess(List<EcoUser> users) {

                // The response may arrive after the fragment is detached or while its activity is
                // finishing, and in that case it is dropped.
                if (getActivity() == null || getContext() == null || getActivity().isFinishing()) {
                    return;
                }

                if (ListHelper.isEmpty(users)) {
                    return;
                }
                List<AbsSpaceItemView> list = new ArrayList<>();

                // The block is a title with itemSort 7 and its divider turned off, followed by
                // every user with itemSort 8 and user type 1. addItems then sorts the block in
                // among the existing rows.
                SpaceTitleData titleView = SpaceTitleData.createOnlyTitle("未分配部门的成员");
                titleView.itemSort = 7;
                titleView.setShowDivider(false);
                list.add(titleView);

                for (EcoUser user : users) {
                    user.itemSort = 8;
                    user.setUserType(1);
                    list.add(user);
                }
                adapter.addItems(list);
            }

            @Override
            protected void onFail(NetworkException networkException) {
                Toast.makeText(YzjFoundationEnv.getApplication(), networkException.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        request.setEnterpriseId(enterpriseId);
        // The result is handled in the listener above, not here.
        NetManager.getInstance().enqueue(request);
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
        // back from the arguments before any use below.
        if (orgWrapper == null) {
            orgWrapper = (EcoOrgWrapper) getArguments().getSerializable("orgWrapper");
        }
        viewModel = EcoSysViewModel.of(getActivity());
        RecyclerView rv = view.findViewById(R.id.eco_fm_child_rv);
        // Org selections come from the helper requested with the wrapper's ancestralId and user
        // selections from the user select helper. orgWrapper.selected becomes needSingleSelect.
        ISelectIdsHelper helper = viewModel.getSelectMainHelper().getOrgIdsHelper(orgWrapper.ancestralId);
        adapter = new EcoUserAdapter(getActivity(), SpaceDataUtils.toOrgItems(orgWrapper),
                helper,
                viewModel.getSelectMainHelper().getUserSelectHelper(),
                orgWrapper.selected, new AbsSecondNormalItemDelegate.OnItemProcessListener<EcoOrgInfo>() {
            @Override
            public void onItemProcess(int pos, EcoOrgInfo data, boolean selectStateChangeTo) {
                LoadingDialog.getInstance().showLoading(getActivity(), "");
                // selectStateChangeTo is the tapped org's new selection state, and it is passed on
                // as openOrg's selected flag.
                openOrg(viewModel, orgWrapper, data, selectStateChangeTo);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .marginResId(R.dimen.eco_dp_50, R.dimen.eco_dp_0).sizeResId(R.dimen.eco_dp_05)
                .colorResId(R.color.dividing_line)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        // The adapter is read through getAdapter each time a divider is drawn, and
                        // isEdgePosition decides which dividers are hidden.
                        return getAdapter(SpaceUserFragment.this).isEdgePosition(position);
                    }
                })
                .build());
        rv.setAdapter(adapter);

        // Tied to the view's lifecycle owner, so no updates arrive after the view is destroyed,
        // and each update rebinds every row.
        viewModel.getTagRemovedData().observe(getViewLifecycleOwner(), new Observer<EcoTagData>() {
            @Override
            public void onChanged(@Nullable EcoTagData ecoTagData) {
                adapter.notifyDataSetChanged();
            }
        });
        // This runs after the adapter is set because the response handler adds its rows through
        // it.
        if (orgWrapper.isLoadNoDepartment) {
            loadNoDepartmentUsers(orgWrapper.enterpriseId);
        }
    }

    /**
     * Opens an org of this list as the next level. The wrapper is read at click time, so the call
     * uses the fragment's current orgWrapper.
     */
    protected void openOrg(EcoSysViewModel viewModel, EcoOrgWrapper orgWrapper, EcoOrgInfo data, boolean selected) {
        // Passes ancestralId, the org's name, the wrapper's userType, enterpriseId and the org's
        // id. The last flag is false, where SpaceSecondFragment's partner jump passes true.
        viewModel.loadSpaceOrgs(orgWrapper.ancestralId, data.getName(), orgWrapper.userType,
                orgWrapper.enterpriseId, data.getId(), selected, false);
    }

    public void setOrgWrapper(EcoOrgWrapper orgWrapper) {
        this.orgWrapper = orgWrapper;
    }

    /**
     * These package-level accessors serve code such as SpaceUserFragment$4 and return each field
     * as it is now, which may still be null before onViewCreated.
     */
    static EcoOrgWrapper getOrgWrapper(SpaceUserFragment fragment) {
        return fragment.orgWrapper;
    }

    static EcoSysViewModel getViewModel(SpaceUserFragment fragment) {
        return fragment.viewModel;
    }

    static EcoUserAdapter getAdapter(SpaceUserFragment fragment) {
        return fragment.adapter;
    }
}
