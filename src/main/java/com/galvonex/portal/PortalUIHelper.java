/*
 * Drives the portal title on the workbench. applyPortalList, reached through getSetPortal, stores
 * the list data, sets the title and arrow from the portal type and item count, and records the
 * default and current portal. Tapping the title lazily builds a PortalSelectWindow from the stored
 * data. A pick in that window, or a call to selectPortalById, goes through applyPortal, which
 * updates the view model and title and sends a portal-change event over the JS bridge. The header
 * container is hidden in the constructor and every later visibility call hides it again;
 * headerIndex is only stored.
 */
package com.galvonex.portal;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.ocrm.im.R;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.portal.js.PortalBean;
import com.galvonex.portal.js.event.PortalChangeData;
import com.galvonex.portal.js.operation.OnSetPortalList;
import com.galvonex.portal.js.operation.OnShowPortalHeader;
import com.galvonex.portal.js.operation.SetPortalListData;
import com.galvonex.portal.vm.PortalViewModel;
import com.galvonex.ui.titlebar.TitleBarTools;
import com.galvonex.ui.view.WorkBenchTextContainerFrameLayout;
import com.galvonex.web.helper.IJsBridgeHelper;

import org.apache.commons.collections.CollectionUtils;

public class PortalUIHelper {

    private Activity activity;
    private TextView titleView;
    private ImageView arrowImage;
    private ImageView anchorView;
    private IJsBridgeHelper jsBridgeHelper;
    private PortalViewModel portalViewModel;
    /**
     * Holds the most recent list data; the title click and getSelectWindow read it, so no popup
     * opens until applyPortalList has run with at least one item.
     */
    private MySetPortal setPortalHelper;
    private MyShowPortal showPortalHelper;
    private WorkBenchTextContainerFrameLayout container;
    /**
     * Created on the first opening and reused afterwards; refresh and updateSelected are skipped
     * while it is null, because the first creation reads the current list data anyway.
     */
    private PortalSelectWindow portalSelectWindow;
    private int headerIndex;
    private OnHeaderChangeListener headerChangeListener;

    public PortalUIHelper(Activity activity,
                          View rootView,
                          IJsBridgeHelper jsBridgeHelper,
                          WorkBenchTextContainerFrameLayout container,
                          ImageView anchorView,
                          OnHeaderChangeListener headerChangeListener,
                          PortalViewModel viewModel) {
        this.activity = activity;
        this.jsBridgeHelper = jsBridgeHelper;
        this.container = container;
        this.anchorView = anchorView;
        this.headerChangeListener = headerChangeListener;
        this.portalViewModel = viewModel;
        // Hidden before anything else, matching applyHeaderVisibility, which never shows it.
        container.setVisibility(View.GONE);
        titleView = rootView.findViewById(R.id.fra_work_bench_title);
        arrowImage = rootView.findViewById(R.id.fra_work_bench_arrow);
        // Safe to wire before initHelpers, because the listener reads setPortalHelper only when
        // the title is clicked, after the constructor has finished.
        bindArrowClick();
        initHelpers();
    }

    /**
     * Updates the view model first, then the title and header state, and sends the JS event last,
     * so the event goes out after local state already reflects the new portal.
     */
    private void applyPortal(PortalBean portal) {
        portalViewModel.setCurrentPortal(portal);
        titleView.setText(portal.getShowTitle());
        applyHeaderVisibility(portal.isShowHeader());
        jsBridgeHelper.onEvent(JsEvent.WORK_BENCH_PORTAL_CHANGE, new PortalChangeData(portal));
    }

    private PortalSelectWindow getSelectWindow() {
        if (portalSelectWindow == null) {
            // Built from the list data present at first opening; later list changes reach the
            // window through refresh in applyPortalList.
            portalSelectWindow = new PortalSelectWindow(activity, setPortalHelper.getListData(), new PortalSelectWindow.OnPortalSelectedListener() {
                @Override
                public void onPortalSelected(PortalBean portal) {
                    applyPortal(portal);
                }
            });
            portalSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Plays the closing arrow animation on every dismiss, including the dismiss
                    // that follows a selection.
                    arrowImage.startAnimation(TitleBarTools.getCloseArrowAnimation());
                }
            });
        }
        return portalSelectWindow;
    }

    private void initHelpers() {
        setPortalHelper = new MySetPortal();
        showPortalHelper = new MyShowPortal();
    }

    // The header container is always kept hidden
    private void applyHeaderVisibility(boolean isShowHeader) {
        container.setVisibility(View.GONE);
    }

    /**
     * True for VISIBLE or INVISIBLE; since this class only ever sets GONE, it stays false.
     */
    public boolean isContainerVisible() {
        return container.getVisibility() != View.GONE;
    }

    /**
     * Returns true while the container is hidden, which is always the case here; headerIndex is
     * stored but not read in this class.
     */
    public boolean updateHeaderIndex(int index) {
        headerIndex = index;
        return !isContainerVisible();
    }

    public class MySetPortal implements OnSetPortalList {
        private SetPortalListData portalListData;

        private MySetPortal() {
        }

        public SetPortalListData getListData() {
            return portalListData;
        }

        @Override
        public void applyPortalList(SetPortalListData data) {
            portalListData = data;
            // Portal type 0 hides the title and arrow and clears both the default and the current
            // portal; any other type shows the title.
            if (portalListData.getPortalType() == 0) {
                titleView.setVisibility(View.GONE);
                arrowImage.setVisibility(View.GONE);
                PortalConfigHelper.INSTANCE.setDefaultPortalId(null);
                portalViewModel.setCurrentPortal(null);
            } else {
                // With no items or one item there is nothing to choose, so the title shows the
                // fixed personal label and no arrow; with two or more items it shows the selected
                // title and the arrow, and an existing window is refreshed.
                if (CollectionUtils.isEmpty(portalListData.getItems()) || portalListData.getItems().size() == 1) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(R.string.portal_personal);
                    arrowImage.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(data.getSelectedTitle());
                    arrowImage.setVisibility(View.VISIBLE);
                    arrowImage.setImageResource(R.drawable.titlebar_icon_arrow_down);
                    if (portalSelectWindow != null) {
                        portalSelectWindow.refresh(data);
                    }
                }
                PortalConfigHelper.INSTANCE.setDefaultPortalId(data.getDefaultPortalId());
                // The current portal is a normal bean created from the selected id alone, not the
                // matching item from the list.
                portalViewModel.setCurrentPortal(PortalBean.createNormalBean(data.getSelected()));
            }
        }

        @Override
        public void selectPortalById(String id) {
            // Applies the first item whose id matches; when no id matches, nothing changes and no
            // event is sent.
            if (CollectionUtils.isEmpty(portalListData.getItems())) {
                return;
            }
            for (PortalBean portal : portalListData.getItems()) {
                if (TextUtils.equals(portal.getId(), id)) {
                    applyPortal(portal);
                    if (portalSelectWindow != null) {
                        portalSelectWindow.updateSelected(portal.getId());
                    }
                    break;
                }
            }
        }
    }

    public class MyShowPortal implements OnShowPortalHeader {

        private MyShowPortal() {
        }

        @Override
        public void onShowHeader(boolean show) {
            applyHeaderVisibility(show);
        }
    }

    private void bindArrowClick() {
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens only once list data with at least one item exists. On fold screens the
                // popup width is matched to the anchor, but
                // only after the anchor has been measured.
                if (setPortalHelper.getListData() != null && CollectionUtils.isNotEmpty(setPortalHelper.getListData().getItems())) {
                    PortalSelectWindow portalSelectWindow = getSelectWindow();
                    portalSelectWindow.showWithAnimation(anchorView);
                    if (FoldUIConfigUtils.isFoldDevice(activity)){
                        if (portalSelectWindow.getContentView() != null && portalSelectWindow.getContentView().getLayoutParams() !=null && anchorView.getMeasuredWidth() != 0){
                            portalSelectWindow.getContentView().getLayoutParams().width = anchorView.getMeasuredWidth();
                        }
                    }
                    // The arrow animation runs after the popup is shown and only when the list
                    // check above passed.
                    arrowImage.startAnimation(TitleBarTools.getOpenArrowAnimation());
                }
            }
        });
    }

    public interface OnHeaderChangeListener {
    }

    public MySetPortal getSetPortal() {
        return setPortalHelper;
    }

    public MyShowPortal getShowPortal() {
        return showPortalHelper;
    }
}
