/*
 * Shows a two-column grid of customer-service entries loaded from the network and lets the user
 * dial one of an entry's assignees. onCreateView sets up the title bar, then the grid and adapter,
 * then starts the load, and the load callback fills the adapter created in initView. The loading
 * dialog is a shared singleton: it is shown before the request and dismissed on both success and
 * failure. Tapping an entry builds "name:tel" strings and shows a tablet or phone picker dialog,
 * and the chosen string's number is dialled.
 */
package com.galvonex.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.oppo.im.autosize.AutoApplication;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CustomServiceRequest;
import com.galvonex.ui.adapter.CustomServiceAdapter;
import com.galvonex.ui.model.CustomServiceModel;
import com.galvonex.ui.view.GridSpaceItemDecoration;
import com.galvonex.userdetail.ui.UserCallDialog;
import com.galvonex.userdetail.ui.UserCallPadDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：客服
 */
public class CustomServiceFragment extends KDBaseFragment {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    /**
     * Created in initView and read by the load callback and the click handler, so initView must
     * run before loadServices.
     */
    private CustomServiceAdapter adapter;

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycleview);

        adapter = new CustomServiceAdapter();
        // The span count 2 here matches the GridLayoutManager below. The two spacing values are dp
        // converted to pixels for the current screen.
        recyclerView.addItemDecoration(
                new GridSpaceItemDecoration(
                        2,
                        Utils.dp2px(getActivity(), 30.0F),
                        Utils.dp2px(getActivity(), 20.0F)
                )
        );
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // The handler ignores the adapter argument and reads the item from the adapter field
        // instead.
        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> onServiceItemClick(quickAdapter, itemView, position));
    }

    private void finishActivity(View view) {
        getActivity().finish();
    }

    /**
     * Receives one of the "name:tel" strings built in onServiceItemClick. The text after the
     * last colon is dialled. Nothing happens if it is empty or there is no colon.
     */
    private void onPadCallSelected(String item) {
        if (item.contains(":")) {
            if (item.split(":").length >= 1) {
                String tel = item.substring(item.lastIndexOf(':') + 1);
                if (!TextUtils.isEmpty(tel)) {
                    IntentUtils.dial(getActivity(), tel);
                }
            }
        }
    }

    /**
     * Same parsing as onPadCallSelected. For example, "desk:100" has its last colon at index 4, so
     * "100" is dialled. A name containing colons still works because only the text after the last
     * colon is used.
     */
    private void onPhoneCallSelected(String item) {
        if (item.contains(":")) {
            if (item.split(":").length >= 1) {
                String tel = item.substring(item.lastIndexOf(':') + 1);
                if (!TextUtils.isEmpty(tel)) {
                    IntentUtils.dial(getActivity(), tel);
                }
            }
        }
    }

    private void onServiceItemClick(final BaseQuickAdapter adapter, View view, final int position) {
        // The item at the tapped position is cast to CustomService, and its assignee list is
        // iterated as is.
        List<CustomServiceRequest.CustomService.Assignee> assigneeList = ((CustomServiceRequest.CustomService) this.adapter.getItem(position)).getAssigneeList();
        List<String> tels = new ArrayList<>();
        for (CustomServiceRequest.CustomService.Assignee assignee : assigneeList) {
            String name = assignee.getName();
            String tel = assignee.getTel();
            // Assignees without a tel are skipped. A null name is formatted as the text "null",
            // giving "null:tel".
            if (!TextUtils.isEmpty(tel)) {
                tels.add(String.format("%s:%s", name, tel));
            }
        }

        // Any exception from building or showing the dialog is only logged, so the tap then does
        // nothing visible.
        try {
            // Tablets get the pad dialog, which needs the activity. Other devices get the plain
            // dialog, and both deliver the chosen string back.
            if (AutoApplication.isPad(getActivity())) {
                UserCallPadDialog.newInstance(getActivity())
                        .setContentItemListener(item -> onPadCallSelected(item))
                        .withData(tels)
                        .show(getActivity().getSupportFragmentManager(), UserCallPadDialog.class.getCanonicalName());
            } else {
                UserCallDialog.newInstance()
                        .setContentItemListener(item -> onPhoneCallSelected(item))
                        .withData(tels)
                        .show(getActivity().getSupportFragmentManager(), UserCallDialog.class.getCanonicalName());
            }
        } catch (Exception e) {
            YZJLog.debugDefault("onServiceItemClick show dialog fail:" + e.toString());
        }
    }

    private void loadServices() {
        // The check avoids showing the shared loading dialog a second time if one is already
        // visible.
        if (!LoadingDialog.getInstance().isShowing()) {
            LoadingDialog.getInstance().showLoading(getContext(), "", true, true);
        }
        new CustomServiceModel().loadCustomServices(new Response.Listener<List<CustomServiceRequest.CustomService>>() {
            @Override
            protected void onSuccess(List<CustomServiceRequest.CustomService> services) {
                // Replaces the whole list with the server result.
                adapter.setNewData(services);
                if (LoadingDialog.getInstance().isShowing()) {
                    LoadingDialog.getInstance().dismissLoading();
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                YZJLog.debugDefault("loadServiceDesk#response onFail:" + exception.toString());
                if (LoadingDialog.getInstance().isShowing()) {
                    LoadingDialog.getInstance().dismissLoading();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewDataBinding rootViewBinding = DataBindingUtil.inflate(inflater, R.layout.fag_custom_service, container, false);
        View view = rootViewBinding.getRoot();

        // Order matters: the title bar and grid must exist before the load callback touches the
        // adapter.
        initTitleBar(view);
        initView(view);
        loadServices();

        return view;
    }

    protected void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.titlebar);
        titleBar.setBtnStyleDark(true);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("my_custom_service", null));
        // The back button finishes the hosting activity rather than only removing this fragment.
        titleBar.setTopLeftClickListener(view1 -> {
            finishActivity(view1);
        });
    }
}
