package com.galvonex.module.sdk;

import android.app.Application;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.language.AppLanguage;
import com.galvonex.module.sdk.data.UserWrapper;
import com.galvonex.module.sdk.factory.IModuleProvider;
import com.galvonex.module.sdk.factory.ModuleFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * The registry of the app's modules, keyed by their menu key. The modules come from the
 * {@link IModuleProvider}s that {@link ServiceLoader} finds: those that a provider lists exist
 * from the start, the others are made by the providers' factories when first asked for.
 */
public final class YzjModuleManager {

    private static final YzjModuleManager INSTANCE = new YzjModuleManager();

    private final ArrayMap<String, YzjModule> modules = new ArrayMap<>();
    private List<IModuleProvider> providers;

    private YzjModuleManager() {
    }

    public static YzjModuleManager getInstance() {
        return INSTANCE;
    }

    /**
     * The modules made so far; the map itself, walked by index by its callers.
     */
    public synchronized ArrayMap<String, YzjModule> getModules() {
        loadProviders();
        return modules;
    }

    /**
     * The module of a menu key, made by the first provider's factory that makes one; null when
     * none does.
     */
    public synchronized YzjModule getModule(String uriMenu) {
        loadProviders();
        YzjModule module = modules.get(uriMenu);
        if (module != null || uriMenu == null) {
            return module;
        }
        for (IModuleProvider provider : providers) {
            ModuleFactory factory = provider.of();
            module = factory == null ? null : factory.create(uriMenu);
            if (module != null) {
                add(uriMenu, module);
                return module;
            }
        }
        return null;
    }

    public void notifyUserStateChange(UserWrapper user) {
        for (YzjModule module : snapshot()) {
            module.onUserStateChange(user);
        }
    }

    public void notifyLanguageChange(AppLanguage language) {
        if (language == null) {
            return;
        }
        String tag = language.language;
        if (!TextUtils.isEmpty(language.country)) {
            tag = tag + "-" + language.country;
        }
        onLanguageChanged(tag);
    }

    public void onLanguageChanged(String languageTag) {
        for (YzjModule module : snapshot()) {
            module.onLanguageChanged(languageTag);
        }
    }

    private synchronized List<YzjModule> snapshot() {
        return new ArrayList<>(modules.values());
    }

    private void loadProviders() {
        if (providers != null) {
            return;
        }
        providers = new ArrayList<>();
        Iterator<IModuleProvider> it = ServiceLoader.load(IModuleProvider.class, YzjModuleManager.class.getClassLoader()).iterator();
        while (it.hasNext()) {
            IModuleProvider provider = it.next();
            providers.add(provider);
            List<YzjModule> listed = provider.manifestOf();
            if (listed != null) {
                for (YzjModule module : listed) {
                    add(module.getUriMenu(), module);
                }
            }
        }
    }

    private void add(String uriMenu, YzjModule module) {
        modules.put(uriMenu, module);
        Application application = YzjFoundationEnv.getApplication();
        if (application != null) {
            module.init(application);
        }
    }
}
