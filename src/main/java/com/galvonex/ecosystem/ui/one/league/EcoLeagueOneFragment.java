/*
 * Lists the enterprises of one league as rows with dividers. newInstance stores the ancestral id,
 * the checkbox flag and the enterprise list in plain fields. onViewCreated then turns the list
 * into item views and gets the selection helper for that ancestral id from the view model, which
 * is obtained for the host activity. It passes the rows and helper to a new adapter. Tapping a row
 * shows a loading dialog and asks the view model to load that enterprise's league orgs. When the
 * view model reports a removed tag, every row is redrawn so its checkbox matches the helper again.
 */
package com.galvonex.ecosystem.ui.one.league;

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
import com.alnedex.im.func_skin.SkinManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.biz.ecosystem.R;
import com.galvonex.ecosystem.data.LeagueEnterpriseBean;
import com.galvonex.ecosystem.helper.ISelectIdsHelper;
import com.galvonex.ecosystem.helper.SpaceDataUtils;
import com.galvonex.ecosystem.model.EcoSysViewModel;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.OnSpaceItemListener;
import com.galvonex.ecosystem.ui.main.EcoTagData;
import com.galvonex.logsdk.YZJLog;

import java.util.List;

public class EcoLeagueOneFragment extends Fragment {
    private static final String TAG = EcoLeagueOneFragment.class.getSimpleName();
    private EcoSysViewModel viewModel;

    private String ancestralId;
    private boolean showCheckbox;
    private List<LeagueEnterpriseBean> enterprises;

    /**
     * The setters only assign fields, and onViewCreated reads all three, so they must be set
     * before the view is created.
     */
    public static EcoLeagueOneFragment newInstance(String ancestralId, boolean showCheckbox, List<LeagueEnterpriseBean> enterprises) {
        EcoLeagueOneFragment fragment = new EcoLeagueOneFragment();
        fragment.setAncestralId(ancestralId);
        fragment.setShowCheckbox(showCheckbox);
        fragment.setEnterprises(enterprises);
        return fragment;
    }

    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return DataBindingUtil.inflate(inflater, R.layout.eco_fm_child, container, false).getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        YZJLog.infoWithTag(TAG, "onViewCreated: ");
        viewModel = EcoSysViewModel.of(getActivity());

        // Each enterprise is wrapped as an item view tied to ancestralId; the adapter renders
        // these.
        List<AbsSpaceItemView> views = SpaceDataUtils.toItemViews(ancestralId, enterprises);

        // The delegate both reads and writes checked state through this helper, so selections are
        // scoped to this ancestral id.
        ISelectIdsHelper selectIdsHelper = viewModel.getSelectMainHelper().getSelectIdsHelper(ancestralId);
        EcoLeagueOneAdapter adapter = new EcoLeagueOneAdapter(getActivity(), views, showCheckbox, new OnSpaceItemListener<LeagueEnterpriseBean>() {
            @Override
            public void onItemClick(int pos, LeagueEnterpriseBean item, boolean enter) {
                LoadingDialog.getInstance().showLoading(getActivity(), "");
                viewModel.loadLeagueOrgs(ancestralId, item.getId(), null, item.getName(), enter, true);
            }

            @Override
            public void onCheckChanged(int pos, LeagueEnterpriseBean item, boolean enter) {

            }
        }, selectIdsHelper);

        RecyclerView rv = view.findViewById(R.id.eco_fm_child_rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Dividers are inset by eco_dp_50 on the left and none on the right, eco_dp_05 thick, with
        // the colour resolved through SkinManager for the current skin.
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .marginResId(R.dimen.eco_dp_50, R.dimen.eco_dp_0)
                .sizeResId(R.dimen.eco_dp_05)
                .colorResId(SkinManager.INSTANCE.resolveResourceId(R.color.seprator_line_common_light))
                .build());
        rv.setAdapter(adapter);

        // Bound to the view lifecycle so the observer stops with the view; a full refresh is used
        // because any row's checkbox may depend on the removed tag.
        viewModel.getTagRemovedData().observe(getViewLifecycleOwner(), new Observer<EcoTagData>() {
            @Override
            public void onChanged(@Nullable EcoTagData tagData) {
                adapter.notifyDataSetChanged();
            }
        });

    }

    public void setEnterprises(List<LeagueEnterpriseBean> enterprises) {
        this.enterprises = enterprises;
    }

    public void setAncestralId(String ancestralId) {
        this.ancestralId = ancestralId;
    }
}
