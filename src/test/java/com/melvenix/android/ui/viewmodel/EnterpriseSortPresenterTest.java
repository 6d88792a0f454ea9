/*
 * Checks that EnterpriseSortPresenter, after loading the shown apps in one order and the full list
 * in another, redraws a changed app in the row where it is shown. A dynamic proxy implements the
 * view and records the arguments of each renderItem call, so the test can assert the row index and
 * the wrapper that the presenter passed.
 */
package com.melvenix.android.ui.viewmodel;

import static org.junit.Assert.assertEquals;

import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.ui.abstractview.IEnterpriseSortView;
import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EnterpriseSortPresenterTest {

    private static PortalModel app(String appId) {
        PortalModel portal = new PortalModel();
        portal.setAppId(appId);
        return portal;
    }

    @Test
    public void aChangedAppIsRedrawnInItsShownRowAfterTheFullListIsReloadedInAnotherOrder() {
        List<Object[]> rendered = new ArrayList<>();
        IEnterpriseSortView view = (IEnterpriseSortView) Proxy.newProxyInstance(
                IEnterpriseSortView.class.getClassLoader(), new Class<?>[]{IEnterpriseSortView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("renderItem")) {
                        rendered.add(args);
                    }
                    return null;
                });
        EnterpriseSortPresenter presenter = new EnterpriseSortPresenter(null);
        presenter.setView(view);
        // The shown order is a, b and the full list is b, a, so app a sits in row 0 of the shown
        // list but at index 1 of the full one.
        presenter.onDisplayAppsLoaded(Arrays.asList(app("a"), app("b")));
        presenter.onAllAppsLoaded(Arrays.asList(app("b"), app("a")));

        EnterpriseSortItemWrapper changed = new EnterpriseSortItemWrapper();
        changed.setPortalModel(app("a"));
        // Status 2 marks the changed model, so the last assertion shows that the redrawn row
        // carries the change.
        changed.getPortalModel().reqStatus = 2;
        presenter.deleteItem(changed);

        assertEquals(1, rendered.size());
        assertEquals(0, rendered.get(0)[0]);
        EnterpriseSortItemWrapper row = (EnterpriseSortItemWrapper) rendered.get(0)[1];
        assertEquals("a", row.getPortalModel().getAppId());
        assertEquals(2, row.getPortalModel().reqStatus);
    }
}
