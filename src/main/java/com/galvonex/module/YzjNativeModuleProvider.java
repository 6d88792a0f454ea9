/*
 * Builds tab modules for the home menu. The factory from of() maps a menu key to a fragment class,
 * and each module is created as an anonymous YzjModule with a no-op init and its own
 * ModuleRouteExecutor. manifestOf gives no module list.
 */
package com.galvonex.module;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.melvenix.android.flutter.FlutterBoostFixedFragment;
import com.melvenix.android.flutter.fragment.FlutterColleagueFragment;
import com.melvenix.android.ui.fragment.MeFragment;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.util.AndroidUtils;
import com.galvonex.module.sdk.YzjModule;
import com.galvonex.module.sdk.factory.IModuleProvider;
import com.galvonex.module.sdk.factory.ModuleFactory;
import com.galvonex.newWorkbench.fragment.NewWorkbenchHomeFragment;
import com.galvonex.ui.fragment.app.WorkbenchLocalFragment;

import java.util.List;

public final class YzjNativeModuleProvider implements IModuleProvider {

    /**
     * Static bridge that lets the anonymous factory call the private generateMyModule.
     */
    static YzjModule createModule(YzjNativeModuleProvider provider, @NonNull String uriMenu, Class<? extends Fragment> clazz, Bundle bundle) {
        return provider.generateMyModule(uriMenu, clazz, bundle);
    }

    public YzjNativeModuleProvider() {

    }

    private YzjModule generateMyModule(@NonNull final String uriMenu, Class<? extends Fragment> clazz, Bundle bundle) {
        // Anonymous subclass whose init does nothing, so these modules need no setup at
        // application start.
        YzjModule yzjModule = new YzjModule(uriMenu, clazz, bundle) {

            @Override
            public void init(@NonNull Application application) {

            }
        };
        // Each module gets its own executor, so route handling is not shared between modules.
        yzjModule.setRouteExecutor(new ModuleRouteExecutor());
        return yzjModule;
    }

    @Override
    public List<YzjModule> manifestOf() {
        // Returns null, not an empty list, so callers of manifestOf must handle null.
        return null;
    }

    public ModuleFactory of() {
        return new ModuleFactory() {
            @Override
            public YzjModule create(@NonNull String uriMenu) {
                // NewMsgFragment is the default, used for the MESSAGE key and for any key that
                // matches no branch.
                Class<? extends Fragment> clazz = NewMsgFragment.class;
                if (uriMenu.equals(MenuType.MESSAGE.getStaticKey())) {

                } else if (uriMenu.equals(MenuType.WORKBENCH.getStaticKey())) {
                    // For WORKBENCH, WorkbenchLocalFragment is used only when the app package name
                    // equals the empty string; otherwise NewWorkbenchHomeFragment is used.
                    clazz = AndroidUtils.getAppContext().getPackageName().equals("") ? WorkbenchLocalFragment.class : NewWorkbenchHomeFragment.class;
                } else if (uriMenu.equals(MenuType.CONTACTS.getStaticKey())) {
                    clazz = FlutterColleagueFragment.class;
                } else if (uriMenu.equals(MenuType.ME.getStaticKey())) {
                    clazz = MeFragment.class;
                } else if (uriMenu.equals(MenuType.FLUTTER_WORKBENCH.getStaticKey()) || uriMenu.equals(MenuType.FLUTTER_COLLEAGUE.getStaticKey()) || uriMenu.equals(MenuType.FLUTTER_MAIL.getStaticKey()) || uriMenu.equals(MenuType.FLUTTER_IM.getStaticKey())) {
                    // The four Flutter menu keys all map to the same FlutterBoostFixedFragment.
                    clazz = FlutterBoostFixedFragment.class;
                }
                // No arguments bundle is passed, so the module gets a null bundle.
                return createModule(YzjNativeModuleProvider.this, uriMenu, clazz, null);
            }
        };
    }
}
