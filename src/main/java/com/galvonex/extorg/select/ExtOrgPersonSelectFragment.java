/*
 * Shows one page of the external-organization picker: it loads entries for one organization and
 * lists them through SearchAdapter. Its parameters arrive as a Parcelable FragmentUIParams in the
 * arguments bundle built by newInstance. onViewCreated gets both ViewModels, reads the arguments,
 * builds the list and then starts observing and loading, in that order, because each step uses
 * fields set by the one before. The result list comes from a per-fragment ViewModel. Selection
 * state and organization navigation go through the activity ViewModel: a tapped person is passed
 * to it, and a tapped organization is posted to getOrgInfoData so that the activity pushes a new
 * page.
 */
package com.galvonex.extorg.select;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.extorg.select.viewmodel.ExtOrgPersonSelectActivityViewModel;
import com.galvonex.extorg.select.viewmodel.ExtOrgPersonSelectFragmentViewModel;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.search.SearchAdapter;
import com.galvonex.search.SearchParam;
import com.galvonex.search.entity.SearchInfo;

import java.util.List;

public class ExtOrgPersonSelectFragment extends Fragment {
    private static final String LOG_TAG = "ExtOrgPersonSelectFragment";

    private FragmentUIParams uiParams;
    private ListView listView;
    private View noResultView;
    private SearchAdapter searchAdapter;

    private ExtOrgPersonSelectFragmentViewModel fragmentViewModel;
    private ExtOrgPersonSelectActivityViewModel activityViewModel;

    /**
     * The bundle key must match the one written in newInstance; with no arguments, uiParams stays
     * null.
     */
    private void initData() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            uiParams = bundle.getParcelable("fragment_ui_params");
        }
    }

    /**
     * Needs uiParams to be set by initData first, since the choose count is read from it without a
     * null check.
     */
    private void initView(View rootView) {
        //common
        SearchParam searchParam = new SearchParam();
        searchParam.setKeyWord("");
        // Choose mode is on for counts above 0 or below -1, so 3 or -2 enable it, while 0 and -1
        // do not.
        searchParam.setChooseMode(uiParams.getChooseCount() > 0 || uiParams.getChooseCount() < -1);
        //listView
        FragmentActivity activity = getActivity();
        listView = rootView.findViewById(R.id.ext_org_listview);
        searchAdapter = new SearchAdapter(activity, searchParam);
        // The adapter gets the already chosen keys and persons so that rows can show their
        // selection state from the start.
        searchAdapter.setSelectedKeys(activityViewModel.getSelectedKeys());
        searchAdapter.setSelectedPersons(activityViewModel.getSelectedPersons().getValue());
        listView.setAdapter(searchAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchInfo info = searchAdapter.getItem(position);
                if (info == null) {
                    return;
                }
                // Type 130 entries are passed to the activity ViewModel as a person tap, and type
                // 510 entries open a nested organization page through the activity's observer;
                // other types are ignored.
                switch (info.getSearchType()) {
                    case 130:
                        activityViewModel.onPersonClicked(requireActivity(), info);
                        break;
                    case 510:
                        activityViewModel.getOrgInfoData().setValue(info.getExtOrgInfo());
                        break;
                }
            }
        });

        //noResultView
        noResultView = rootView.findViewById(R.id.query_no_result);
        TextView noResultTextView = rootView.findViewById(R.id.search_main_no_results_tv);
        // The empty-result message is fetched by key from FlutterMultiLangModel.
        noResultTextView.setText(FlutterMultiLangModel.getFormattedText("contact_dept_group_search_empty_tips", null));
    }

    private void initViewModel() {
        //search results
        fragmentViewModel.getSearchResults().observe(getViewLifecycleOwner(), new Observer<List<SearchInfo>>() {
            @Override
            public void onChanged(List<SearchInfo> infos) {
                // A null or empty result shows the no-result view in place of updating the list.
                if (searchAdapter != null && infos != null && infos.size() > 0) {
                    searchAdapter.setItems(infos);
                } else {
                    noResultView.setVisibility(View.VISIBLE);
                }
            }
        });

        //update selected persons
        activityViewModel.getSelectedPersons().observe(getViewLifecycleOwner(), new Observer<List<PersonDetail>>() {
            @Override
            public void onChanged(List<PersonDetail> personDetails) {
                YZJLog.logSilent(LOG_TAG, "更新选择信息, personDetails = " + personDetails);

                // Redraws the rows so that checks follow selection changes made on this page, on
                // other pages or in the bottom bar.
                searchAdapter.notifyDataSetChanged();
            }
        });

        // Loading starts only after both observers are registered, and only when arguments were
        // supplied.
        if (uiParams != null) {
            //load data
            fragmentViewModel.loadOrgInfo(uiParams.getOrgId(), uiParams.getOrgInfoId(), uiParams.getSpaceId());
        }
    }

    public static ExtOrgPersonSelectFragment newInstance(FragmentUIParams params) {
        ExtOrgPersonSelectFragment fragment = new ExtOrgPersonSelectFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("fragment_ui_params", params);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated unattached, because the fragment manager adds it to the container
        // itself.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.ext_org_person_select_child, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activityViewModel = ExtOrgPersonSelectActivityViewModel.getViewModel(getActivity());
        // Scoped to this fragment, so each page in the stack keeps its own result list.
        fragmentViewModel = ViewModelProviders.of(this).get(ExtOrgPersonSelectFragmentViewModel.class);

        initData();

        initView(view);

        initViewModel();
    }

    /**
     * Carries the organization ids and choose count from the activity into a page through the
     * arguments bundle.
     */
    public static class FragmentUIParams implements Parcelable {
        private String orgId;
        private String orgInfoId;
        private String spaceId;

        private int chooseCount;

        /**
         * Package-private, so only code in this package can build instances and then fill them
         * through the setters.
         */
        FragmentUIParams() {
        }

        /**
         * Fields are read in the same order writeToParcel writes them: orgId, orgInfoId,
         * chooseCount, spaceId; any change to one method must be mirrored in the other.
         */
        protected FragmentUIParams(Parcel in) {
            orgId = in.readString();
            orgInfoId = in.readString();
            chooseCount = in.readInt();
            spaceId = in.readString();
        }

        public int getChooseCount() {
            return chooseCount;
        }

        public String getOrgId() {
            return orgId;
        }

        public String getOrgInfoId() {
            return orgInfoId;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(orgId);
            dest.writeString(orgInfoId);
            dest.writeInt(chooseCount);
            dest.writeString(spaceId);
        }

        public String getSpaceId() {
            return spaceId;
        }

        /**
         * Used by the platform to rebuild the object when getParcelable reads the arguments
         * bundle.
         */
        public static final Creator<FragmentUIParams> CREATOR = new Creator<FragmentUIParams>() {
            @Override
            public FragmentUIParams createFromParcel(Parcel in) {
                return new FragmentUIParams(in);
            }

            @Override
            public FragmentUIParams[] newArray(int size) {
                return new FragmentUIParams[size];
            }
        };


        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public void setOrgInfoId(String orgInfoId) {
            this.orgInfoId = orgInfoId;
        }

        public void setChooseCount(int chooseCount) {
            this.chooseCount = chooseCount;
        }

        public void setSpaceId(String spaceId) {
            this.spaceId = spaceId;
        }
    }
}
