package com.galvonex.service.provider;

import android.content.Context;

import com.galvonex.android.service.IFileStorageService;
import com.galvonex.android.service.base.IYzjProvider;
import com.galvonex.filestore.AdvancedBusinessInvoker;
import com.galvonex.filestore.FileStoreProxy;

/**
 * Hands the file store to the file manager under the service name "FileStorage": the downloads
 * of the signed-in user and team (FileStoreProxy's operator, asked each time) and the business
 * modules' cache cleaner.
 */
public class FileStorageProvider implements IYzjProvider<IFileStorageService> {

    private final AdvancedBusinessInvoker mAdvancedBusinessInvoker = new AdvancedBusinessInvoker();

    private IFileStorageService mFileStorageService = new IFileStorageService() {

        @Override
        public Object getAdvancedBusinessInvoker() {
            return mAdvancedBusinessInvoker;
        }

        @Override
        public Object getUserTeamAssociatedDownloadLocalSource() {
            return FileStoreProxy.getInstance().getOperator();
        }
    };

    @Override
    public IFileStorageService newService(Context application) {
        return mFileStorageService;
    }

    @Override
    public void applyOptions(Context application) {

    }

    @Override
    public String getServiceName() {
        return "FileStorage";
    }
}
