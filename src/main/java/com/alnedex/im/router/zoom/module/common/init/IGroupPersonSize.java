package com.alnedex.im.router.zoom.module.common.init;

/**
 * The number of members of a group.
 */
public interface IGroupPersonSize {

    void get(String groupId, OnSizeCallback callback);

    interface OnSizeCallback {
        void onSuccess(int size);
    }
}
