package com.galvonex.im.chat.adapter;

import androidx.annotation.NonNull;

/**
 * The item classes of a ChatAdapter and the provider that makes the rows of each; a class's view
 * type is its index here.
 */
public interface TypePool {

    /**
     * The index of the provider for clazz: its own class, else the first registered supertype.
     */
    int indexOfType(@NonNull Class<?> clazz);

    void registerProvider(@NonNull Class<?> clazz, @NonNull ItemViewProvider provider);

    @NonNull
    ItemViewProvider getProvider(int index);
}
