package com.melvenix.android.bizservice;

/**
 * Uploads files to the file server and downloads them from it.
 */
public interface IUploadAndDownloadService extends IService {
}
