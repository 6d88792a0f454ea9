/*
 * Builds the content of the cast panel and links its views to the shared DLNAManager. It hides the
 * panel's toolbar and drag handle, inflates the header, device list and state views, and sends one
 * analytics report with the current source and network type. The view models are created on first
 * access and observed with this fragment's lifecycle. Choosing a device starts casting and closes
 * the dialog. The state model switches between the device list and the state view. The manager is
 * set through newInstance before the views are built, and the report and all three callbacks do
 * nothing without it.
 */
package com.calnetec.view.dlna;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.calnetec.common.utils.ViewUtils;
import com.calnetec.view.R;
import com.calnetec.view.VideoReporter;
import com.calnetec.view.dlna.bean.DLNADeviceInfo;
import com.calnetec.view.dlna.bean.DLNASource;
import com.calnetec.view.dlna.view.DLNADeviceListView;
import com.calnetec.view.dlna.view.DLNAHeaderView;
import com.calnetec.view.dlna.view.DLNAStateView;
import com.calnetec.view.dlna.viewmodel.DLNADeviceListViewModel;
import com.calnetec.view.dlna.viewmodel.DLNAHeaderViewModel;
import com.calnetec.view.dlna.viewmodel.DLNAStateViewModel;
import com.heytap.nearx.uikit.widget.panel.NearPanelFragment;

public class DLNAFragment extends NearPanelFragment {

  private DLNAHeaderView mHeaderView;
  private DLNADeviceListView mDeviceListView;
  private DLNAStateView mStateView;
  private DLNAHeaderViewModel mHeaderViewModel;
  private DLNADeviceListViewModel mDeviceListViewModel;
  private DLNAStateViewModel mStateViewModel;
  private DLNAManager mDlnaManager;
  private boolean mFromFullscreen;

  private void initViewInternal(View root) {
    mHeaderView = root.findViewById(R.id.header_view);
    mDeviceListView = root.findViewById(R.id.list_view);
    mStateView = root.findViewById(R.id.state_view);

    mHeaderView.setAttachedFragment(this);
    mDeviceListView.setAttachedFragment(this);
    mStateView.setAttachedFragment(this);

    // Maps the header model's network state to a report label: 1 gives "wifi", 2 gives "mobile"
    // and -1 gives "none". Any other value leaves the empty string.
    int stateOnResume = getHeaderViewModel().getNetworkState(getActivity());
    String networkName = "";
    switch (stateOnResume) {
      case 1:
        networkName = "wifi";
        break;
      case 2:
        networkName = "mobile";
        break;
      case -1:
        networkName = "none";
        break;
    }

    // The report's video fields come from the player's current source. The entrance is
    // "fullscreen" or "element", depending on mFromFullscreen.
    if (mDlnaManager != null) {
      DLNASource source = mDlnaManager.getPlayer2().getSource();
      VideoReporter.create(20084216)
          .setVideoId(source.getVideoId())
          .setTitle(source.getTitle())
          .setDuration(String.valueOf(source.getDuration()))
          .setUrl(source.getUrl())
          .setEntrance(mFromFullscreen ? "fullscreen" : "element")
          .setNetworkType(networkName)
          .report();
    }
  }

  static DLNAFragment newInstance(DLNAManager manager) {
    DLNAFragment dlnaFragment = new DLNAFragment();
    dlnaFragment.setDlnaManager(manager);
    return dlnaFragment;
  }

  public DLNADeviceListViewModel getDeviceListViewModel() {
    // The model is built once and its observer is bound to this fragment's lifecycle, so repeated
    // getter calls don't add more observers.
    if (mDeviceListViewModel == null) {
      mDeviceListViewModel = new DLNADeviceListViewModel();
      mDeviceListViewModel.setService(DLNAServiceManager.getInstance().getService());
      //set observe
      mDeviceListViewModel.selectedDevice.observe(this, new Observer<DLNADeviceInfo>() {
        @Override
        public void onChanged(DLNADeviceInfo info) {
          // The selected device is passed to startCasting first, then the dialog is closed. With
          // no manager, the selection is ignored.
          if (mDlnaManager != null) {
            mDlnaManager.startCasting(info);
            mDlnaManager.dismissDialog();
          }
        }
      });
    }
    return mDeviceListViewModel;
  }

  public boolean getFromFullscreen() {
    return mFromFullscreen;
  }

  public DLNAHeaderViewModel getHeaderViewModel() {
    if (mHeaderViewModel == null) {
      mHeaderViewModel = new DLNAHeaderViewModel();
    }
    return mHeaderViewModel;
  }

  public DLNAStateViewModel getStateViewModel() {
    if (mStateViewModel == null) {
      mStateViewModel = new DLNAStateViewModel();
      mStateViewModel.action.observe(this, new Observer<Integer>() {
        @Override public void onChanged(Integer integer) {
          // Action value 2 closes the dialog. All other action values are ignored here.
          if (integer == 2 &&
              mDlnaManager != null) {
            mDlnaManager.dismissDialog();
          }
        }
      });
      mStateViewModel.state.observe(this, new Observer<Integer>() {
        @Override public void onChanged(Integer integer) {
          // State 4 shows the device list and hides the state view. Every other state, for example
          // 1, does the reverse.
          switch (integer) {
            case 4:
              ViewUtils.setVisibilityIfChanged(mDeviceListView, View.VISIBLE);
              ViewUtils.setVisibilityIfChanged(mStateView, View.GONE);
              break;
            default:
              ViewUtils.setVisibilityIfChanged(mDeviceListView, View.GONE);
              ViewUtils.setVisibilityIfChanged(mStateView, View.VISIBLE);
              break;
          }
        }
      }
      );
    }
    return mStateViewModel;
  }

  @Override
  public void initView(View containerView) {
    super.initView(containerView);
    // Hides the panel's own chrome. The inflated layout is added straight into the content view,
    // and initViewInternal runs only after that, so the child views can be found.
    getToolbar().setVisibility(View.GONE);
    getDragView().setVisibility(View.GONE);
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.dlna_fragment, null, false);
    ((ViewGroup) getContentView()).addView(view);
    initViewInternal(view);
  }

  @Override public void onStart() {
    super.onStart();
    // mStateView is assigned only in initViewInternal, so until the views exist this refresh is
    // skipped.
    if (mStateView != null) {
      mStateView.onResumeFromWifiSettings();
    }
  }

  public void refreshCastStatus(DLNADeviceInfo info) {
    // Only stores the device on the list model, creating the model and its observer if needed.
    // DLNAManager.showDialog calls this before the dialog is shown.
    getDeviceListViewModel().castingDevice = info;
  }

  public void setDlnaManager(DLNAManager dlnaManager) {
    mDlnaManager = dlnaManager;
  }

  public void setFromFullscreen(boolean fromFullscreen) {
    mFromFullscreen = fromFullscreen;
  }
}
