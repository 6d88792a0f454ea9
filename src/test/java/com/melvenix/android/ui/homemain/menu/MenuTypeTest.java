package com.melvenix.android.ui.homemain.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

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
}
