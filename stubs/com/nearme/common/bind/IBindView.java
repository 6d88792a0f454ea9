// Stand-in for the NearMe common library's com.nearme.common.bind.IBindView (not served): a view bound
// to one key of a BindManager, told when the key's value changes.
package com.nearme.common.bind;

public interface IBindView<K, V, T> {
    K getKey();

    void onChange(K key, V value);
}
