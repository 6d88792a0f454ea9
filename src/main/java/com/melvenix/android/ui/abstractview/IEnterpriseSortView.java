package com.melvenix.android.ui.abstractview;

import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

/**
 * The page where the company's apps are ordered and set, as EnterpriseSortPresenter drives it;
 * renderToast comes from IView.
 */
public interface IEnterpriseSortView extends IView{

    void renderList(List<EnterpriseSortItemWrapper> items);

    /** Redraws the row at the position with the item. */
    void renderItem(int position, EnterpriseSortItemWrapper item);

    void removeItem(int position, EnterpriseSortItemWrapper item);

    void renderProgressDialog(String msg);

    void dismissProgressDialog();

    void renderWaitDialog(String msg);

    void dismissWaitDialog();

    /** Opens the page that changes who may use the app, with its current auth settings. */
    void gotoChangePermissionView(GetOpenAppAuthResp.GetOpenAppAuthRespParams params, PortalModel portal);
}
