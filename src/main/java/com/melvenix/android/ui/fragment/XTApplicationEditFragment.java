/*
 * Shows the user's locally stored apps of one add-source type in a draggable grid and lets the
 * user reorder or delete them. onViewCreated wires the adapter and listeners, then loadApps reads
 * every app from the DAO, keeps those whose add-source type equals appType, refills appList and
 * switches the grid into edit mode. Drag callbacks mirror each move into appList, and a delete
 * removes the app by id, caches its icon in the background and sends a delete request to the
 * server. Both set the shared modified flag, and the list is saved through AccountUtil when edit
 * mode turns off or when a host calls saveIfModified.
 */
package com.melvenix.android.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.LocalAppGridAdapter;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.AppDelFromUserRequest;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;

/**
 * 管理应用界面
 *
 */
public class XTApplicationEditFragment extends KDBaseFragment {

    private LocalAppGridAdapter adapter;

    /**
     * Working list that drags and deletes edit and that gets saved; loadApps refills this same
     * instance rather than replacing the reference.
     */
    private List<PortalModel> appList = new ArrayList<>();

    private XTAppChooseDaoHelper daoHelper;

    private DynamicGridView gridView;

    /**
     * Set by any drag move or confirmed delete, and cleared on every edit-mode change, after the
     * save that happens when edit mode turns off.
     */
    private boolean modified = false;

    /**
     * Together with selectedModel, lets the drop listener tell a drag that moved an item from a
     * pick-up that was dropped in place.
     */
    private boolean dragMoved = false;

    private PortalModel selectedModel = null;

    /**
     * Only apps whose add-source type equals this value are loaded; it is 2 unless the arguments
     * carry extra_bundle_appType.
     */
    private int appType = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fag_app_local_main_edit, container, false);
        gridView = root.findViewById(R.ViewId.user_main_gridview);
        gridView.setWobbleInEditMode(false);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DynamicGridView gridView = this.gridView;
        if (gridView != null) {
            gridView.stopEditMode();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        daoHelper = new XTAppChooseDaoHelper("");
        if (getArguments() != null) {
            appType = getArguments().getInt("extra_bundle_appType", 2);
        }
        adapter = new LocalAppGridAdapter(mActivity, appList);
        adapter.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View smallView) {
                // Deletion needs confirmation first, and the warning text differs for app managers
                // and normal users.
                DialogFactory.createNormalDialogWithTitle(XTApplicationEditFragment.this.getActivity(), null,
                        getString(
                                TeamPrefs.isAppManager()
                                        ? R.string.delete_app_warn_content_app_manager
                                        : R.string.delete_app_warn_content_normal_customer),
                        getString(R.string.cancel), null, getString(R.string.delete), new
                                MyDialogBase.onBtnClickListener() {
                                    @Override
                                    public void onBtnClick(View view) {
                                        // The delete button's tag carries the PortalModel of its
                                        // cell; when the tag is missing nothing is removed, yet
                                        // modified is still set.
                                        PortalModel protalModel = (PortalModel) smallView.getTag();

                                        if (protalModel != null) {
                                            removeApp(protalModel);

                                        }
                                        modified = true;
                                    }
                                });

            }
        });
        gridView.setAdapter(adapter);
        setupListeners();
        loadApps();
    }

    /**
     * Saves appList only if a drag or delete changed it since the last edit-mode change, and
     * returns whether it did.
     */
    public boolean saveIfModified() {
        if (modified) {
            AccountUtil.refreshCache();
            AccountUtil.saveApps(appList, 0);
        }

        return modified;
    }

    private void removeApp(PortalModel protalModel) {

        //通过id判断，防止不是同一个对象
        String deleteAppId = protalModel.getAppId();
        if (appList == null) {
            return;
        }

        // Matches by app id, not by reference, so a different object for the same app is still
        // found. The loop must break right after removing, because continuing a for-each over a
        // list changed inside it throws ConcurrentModificationException. A null app id removes
        // nothing, but icon caching and the server delete below still run.
        for (PortalModel iProtalModel : appList) {

            if (iProtalModel != null && deleteAppId != null) {

                if (deleteAppId.equals(iProtalModel.getAppId())) {
                    appList.remove(iProtalModel);
                    break;
                }
            }

        }
        // The grid is refreshed at once, without waiting for the server request.
        adapter.setItems(appList);
        adapter.notifyDataSetChanged();

        cacheIconIfNeeded(protalModel);
        //服务端删除
        deleteAppFromServer(protalModel);

    }

    private void setupListeners() {
        gridView.setOnEditModeChangeListener(new DynamicGridView.OnEditModeChangeListener() {
            @Override
            public void onEditModeChanged(boolean enabled) {
                // The list is saved only when edit mode turns off and something changed; the flag
                // is reset in either direction.
                if (!enabled) {
                    if (modified) {
                        AccountUtil.refreshCache();
                        AccountUtil.saveApps(appList, 0);
                    }
                }

                modified = false;

            }
        });
        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                // The toast appears only when an item was picked up and dropped without moving,
                // while the adapter is in edit mode and the item is not marked deleted.
                if (!dragMoved && adapter.isEditMode() && selectedModel != null && !selectedModel.isDeleted()) {
                    ToastUtils.showToastText(mActivity, getString(R.string.toast_31), 0);
                }
            }
        });
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {

            @Override
            public void onDragStarted(int itemPosition) {
                // Each drag starts unmoved, so the drop listener can tell whether this drag
                // moved anything.
                dragMoved = false;
                selectedModel = (PortalModel) adapter.getItem(itemPosition);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                modified = true;
                dragMoved = true;
                // Inserts the model at its new place first, then removes the old entry. Moving
                // forward inserts one past the target because the original still sits earlier: in
                // [A,B,C,D] moving 1 to 2 gives [A,B,C,B,D], then removing index 1 gives
                // [A,C,B,D]. Moving backward shifts the original one place on: moving 2 to 0 gives
                // [C,A,B,C,D], then removing index 3 gives [C,A,B,D].
                PortalModel model = (PortalModel) adapter.getItem(oldPosition);

                if (oldPosition < newPosition) {
                    appList.add(newPosition + 1, model);
                    appList.remove(oldPosition);

                } else {
                    appList.add(newPosition, model);
                    appList.remove(oldPosition + 1);

                }

            }

        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(
                    AdapterView<?> parent, View view,
                    int position, long id) {
                if (adapter == null) {
                    return false;
                }

                // A long press on a real item starts the grid's edit mode and consumes the event;
                // with no adapter or item the press is left unhandled.
                PortalModel portal = (PortalModel) adapter.getItem(position);
                if (portal == null) {
                    return false;
                }


                gridView.startEditMode();


                return true;
            }
        });

    }

    /**
     * 服务端删除应用
     */
    private void deleteAppFromServer(PortalModel appModel) {

        // Sends the delete for this app id asynchronously; the response does not change the local
        // list.
        AppDelFromUserRequest request = new AppDelFromUserRequest();
        request.setAppId(appModel.getAppId());
        NetInterface.executeAsync(request, new OpenResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response response) {
                response.isOk();
            }
        });
    }

    private void enterEditMode() {
        if (appList != null) {
            adapter.setItems(appList);
        }
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
        // Edit mode starts 300 ms after the adapter refresh, not in the same pass.
        gridView.postDelayed(() -> gridView.startEditMode(), 300L);
    }

    private void cacheIconIfNeeded(final PortalModel model) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs on an AsyncTask background thread, and only apps with no default drawable
                // and portal type 1 get their icon cached.
                if (model.getDefaultDrawableId() == null && model.getPortalType().intValue() == 1) {
                    daoHelper.cacheIcon(model);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }
        };
        AsyncTaskUtils.execute(task);
    }

    private void loadApps() {
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            // Matches are gathered here so appList is touched only in onSuccess.
            List<PortalModel> portalModels = new ArrayList<>();

            @Override
            public void run(Object data) throws AbsException {
                List<PortalModel> all = daoHelper.getAllApps();
                if (all != null && !all.isEmpty()) {
                    for (PortalModel pm : all) {
                        if (pm.getAddSourceType() == appType) {
                            portalModels.add(pm);
                        }
                    }
                }

            }

            @Override
            public void onSuccess(Object data) {
                // Edit mode is entered even when no app matched; a failure changes nothing.
                if (portalModels != null) {
                    appList.clear();
                    appList.addAll(portalModels);
                }
                enterEditMode();
            }

            @Override
            public void onFail(Object data, AbsException exception) {

            }
        });
    }

}
