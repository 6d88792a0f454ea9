/*
 * Maps an integer view type to a newly inflated BaseCommonViewHolder subclass; ViewType numbers
 * the types from a counter in declaration order, so ROLE is 0 and SIMPLE_SETTING is 1, matching
 * the literal cases in createViewHolder.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.LayoutInflater;

import com.melvenix.android.config.MelvenixApplication;
import com.ocrm.im.R;

public class ViewHolderFactory {
    public static class ViewType {
        public final static int ROLE;
        public final static int SIMPLE_SETTING;
        private static int nextType = 0;

        static {
            ROLE = nextType++;
            SIMPLE_SETTING = nextType++;
        }
    }

    public static BaseCommonViewHolder createViewHolder(int type) {
        BaseCommonViewHolder holder = null;
        // An unknown type returns null; layouts are inflated from the application context without
        // a parent.
        switch (type) {
            case 0: // ViewType.ROLE
                holder = new RoleViewHolder(LayoutInflater.from(MelvenixApplication.getContext())
                        .inflate(R.layout.role_select_item, null, false));
                break;
            case 1: // ViewType.SIMPLE_SETTING
                holder = new SimpleSettingViewHolder(LayoutInflater.from(MelvenixApplication.getContext())
                        .inflate(R.layout.view_holder_simple_setting, null, false));
                break;
        }
        return holder;
    }


}
