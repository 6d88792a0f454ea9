package com.galvonex.ecosystem.ui.second.league;

import android.os.Bundle;

import com.galvonex.ecosystem.data.EcoOrgInfo;
import com.galvonex.ecosystem.data.EcoOrgWrapper;
import com.galvonex.ecosystem.model.EcoSysViewModel;
import com.galvonex.ecosystem.ui.user.SpaceUserFragment;

/**
 * The orgs and members of a league enterprise: the list of SpaceUserFragment, whose orgs open
 * the next level through the league's org request.
 */
public class LeagueSecondFragment extends SpaceUserFragment {

    public static LeagueSecondFragment newInstance(EcoOrgWrapper wrapper) {
        LeagueSecondFragment fragment = new LeagueSecondFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("orgWrapper", wrapper);
        fragment.setOrgWrapper(wrapper);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void openOrg(EcoSysViewModel viewModel, EcoOrgWrapper orgWrapper, EcoOrgInfo data, boolean selected) {
        viewModel.loadLeagueOrgs(orgWrapper.ancestralId, orgWrapper.enterpriseId, data.getId(), data.getName(), selected, false);
    }
}
