/*
 * Ordered registry that pairs item classes with view providers; a class's index is its
 * registration position, and the same index fetches its provider. Lookup tries the exact class
 * first, then the first registered supertype or interface, and returns -1 when nothing matches.
 */
package com.galvonex.im.chat.adapter;

import androidx.annotation.NonNull;

import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;

public final class MultiTypePool implements TypePool {

    private final String tag = MultiTypePool.class.getSimpleName();

    private ArrayList<Class<?>> types;
    private ArrayList<ItemViewProvider> providers;

    public MultiTypePool( ) {
        types = new ArrayList<>();
        providers = new ArrayList<>();
    }


    @Override
    public int indexOfType(@NonNull Class<?> clazz) {
        int index = types.indexOf(clazz);
        if (index >= 0) return index;

        // Example: with Base registered at 0 and Sub at 2, Sub resolves exactly to 2, while an
        // unregistered subclass of Sub resolves to 0 because Base is checked first.
        for (int i = 0; i < types.size(); i++) {
            Class<?> mapped = types.get(i); // mapped 可能是有父子依赖关系（包括接口）
            if (mapped.isAssignableFrom(clazz)) {
                return i;
            }
        }
        return index;
    }

    @Override
    public void registerProvider(@NonNull Class<?> clazz, @NonNull ItemViewProvider provider) {
        if (!types.contains(clazz)) {
            types.add(clazz);
            providers.add(provider);
        } else {
            // override the provider
            int index = types.indexOf(clazz);
            // Re-registering keeps the class's original index, so view types already handed out
            // still point at the right slot.
            providers.set(index, provider);
            YZJLog.warn(tag, "You have registered the " + clazz.getSimpleName() + " type. It will override the original provider.");
        }
    }
    @NonNull
    @Override
    public ItemViewProvider getProvider(int index) {
        return  providers.get(index);
    }
}
