/*
 * Forwards setCommonTeam to the TeamOperateModel it owns and reacts to the model's team callbacks.
 * onCreate registers the presenter with the model and onDestroy removes it, so results only reach
 * it in between. setView must be called before any result arrives, because each non-empty handler
 * uses view.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.abstractview.IMyCompanyView;
import com.melvenix.android.ui.model.TeamOperateModel;
import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;

/**
 * Shows toasts for team operation results. Successes also refresh the view, while failures only
 * toast. Hand-over results are ignored.
 */
public class MyCompanyPresenter implements IMyCompanyPresenter, TeamOperateModel.ICallback {
    private IMyCompanyView view;
    /**
     * Created with the presenter and kept for its whole life; its callbacks are wired in onCreate,
     * not here.
     */
    private final TeamOperateModel model = new TeamOperateModel();

    @Override
    public void onCreate() {
        model.addCallback(this);
    }

    @Override
    public void onDestroy() {
        model.removeCallback(this);
    }

    @Override
    public void setView(IMyCompanyView view) {
        this.view = view;
    }

    @Override
    public void setCommonTeam(String eid) {
        model.setCommonTeam(eid);
    }

    /**
     * Static access to the private view field from within the package, used by
     * MyCompanyPresenter$1 to report status.
     */
    static IMyCompanyView getView(MyCompanyPresenter presenter) {
        return presenter.view;
    }

    @Override
    public void onSetCommonTeamSuccess() {
        view.renderToast(AndroidUtils.getStringRes(R.string.me_my_company_6));
        view.refresh();
    }

    @Override
    public void onDissolveTeamFail() {
        view.renderToast(AndroidUtils.getStringRes(R.string.me_my_company_1));
    }

    @Override
    public void onSetCommonTeamFail() {
        view.renderToast(AndroidUtils.getStringRes(R.string.me_my_company_5));
    }

    @Override
    public void onDissolveTeamSuccess() {
        view.renderToast(AndroidUtils.getStringRes(R.string.me_my_company_2));
        view.refresh();
    }

    @Override
    public void onHandOverTeamSuccess() {

    }

    @Override
    public void onHandOverTeamFail() {

    }

    @Override
    public void onQuitTeamSuccess() {
        view.renderToast(AndroidUtils.getStringRes(R.string.me_my_company_4));
        view.refresh();
    }

    @Override
    public void onQuitTeamFail() {
        view.renderToast(AndroidUtils.getStringRes(R.string.me_my_company_3));
    }
}
