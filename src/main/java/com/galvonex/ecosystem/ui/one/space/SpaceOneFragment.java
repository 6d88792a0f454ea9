package com.galvonex.ecosystem.ui.one.space;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.galvonex.biz.ecosystem.R;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.model.EcoSysViewModel;

import java.util.Arrays;

/**
 * First level of the main enterprise's space, which EcoMainFragment opens without loading: its
 * role groups (with their partners) and the partners in no role group. Each row loads its level,
 * which the activity then pushes as a SpaceSecondFragment.
 */
public class SpaceOneFragment extends Fragment {
    private SpaceBean spaceBean;

    public static SpaceOneFragment newInstance(SpaceBean spaceBean) {
        SpaceOneFragment fragment = new SpaceOneFragment();
        Bundle bundle = new Bundle();
        // A fragment that the system makes anew (after a rotation or the process's death) has
        // only the bundle, and onCreateView takes the space from it.
        bundle.putSerializable("spaceBean", spaceBean);
        fragment.setSpaceBean(spaceBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setSpaceBean(SpaceBean spaceBean) {
        this.spaceBean = spaceBean;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (spaceBean == null) {
            spaceBean = (SpaceBean) getArguments().getSerializable("spaceBean");
        }
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1,
                Arrays.asList(AndroidUtils.getStringRes(R.string.eco_title_role_group), AndroidUtils.getStringRes(R.string.eco_title_partner))));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EcoSysViewModel viewModel = EcoSysViewModel.of(getActivity());
                LoadingDialog.getInstance().showLoading(getActivity(), "");
                if (position == 0) {
                    viewModel.loadSecondSpaces(spaceBean.isChecked(), spaceBean.getName(), spaceBean.getId(), null);
                } else {
                    viewModel.loadNoGroupPartners(spaceBean.isChecked(), spaceBean.getName(), spaceBean.getId());
                }
            }
        });
        return listView;
    }
}
