package yzj.multitype;

import androidx.annotation.NonNull;

/**
 * Lets an adapter show items under another class than their own: typeOf gives the class whose
 * provider draws the item, identityOf the object that provider is given.
 */
public interface FlatTypeAdapter {

    @NonNull
    Class typeOf(@NonNull Object item);

    @NonNull
    Object identityOf(@NonNull Object item);
}
