package com.galvonex.filemanager.bussiness;

/**
 * The storage overview page and its presenter; both follow the store jobs of
 * YzjStoreManageHelper.
 */
public interface IFSManage {

    interface View extends IOperateYzjStoreCallBack {
        void closeByMyself();
    }

    interface Presenter {
    }
}
