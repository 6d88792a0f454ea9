package com.melvenix.android.ui.homemain.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.galvonex.core.YzjFoundationEnv;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tabs: HomeMainFragmentChildFragment maps the server menu's page key to a tab type.
 */
public class MenuTypeTest {

    @Test
    public void serverKeysMapToTabTypes() {
        assertEquals(MenuType.MESSAGE, MenuType.getTypeByKey("message"));
        // A key shared by two types resolves to the first declared.
        assertEquals(MenuType.WORKBENCH, MenuType.getTypeByKey("workbench"));
        assertNull(MenuType.getTypeByKey("unknown"));
        assertNull(MenuType.getTypeByKey(null));
    }

    @Test
    public void moreItemBeforeTheLastFooterSlotMovesToIt() {
        // The app's package has 6 footer slots (AppUiDiffConfigUtils).
        YzjFoundationEnv.setApplication(new Application() {
            @Override
            public String getPackageName() {
                return "com.ocrm.im";
            }
        });
        // Eight tabs with MORE second; the footer holds 6, so MORE goes to the 6th slot (index 5).
        List<TabMenuItem> items = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            TabMenuItem item = new TabMenuItem();
            item.menuType = i == 1 ? MenuType.MORE : MenuType.CUSTOM;
            items.add(item);
        }
        TabMenuItem more = items.get(1);

        try {
            MoreItemWrap.repositionMoreItem(items);
        } finally {
            YzjFoundationEnv.setApplication(null);
        }

        assertEquals(8, items.size());
        assertEquals(5, items.indexOf(more));
    }
}
