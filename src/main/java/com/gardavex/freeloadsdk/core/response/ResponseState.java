package com.gardavex.freeloadsdk.core.response;

/**
 * The state codes a request ends a stage with: 1 is success, every other code is a failure.
 */
public final class ResponseState {

    public static final int NONE = 0;
    public static final int SUCCESS = 1;
    public static final int CANCELED = 2;
    /** Prepare: the file length could not be found. */
    public static final int PREPARE_NO_LENGTH = 11;
    /** Prepare: the old ".tmp" file could not be deleted. */
    public static final int PREPARE_DELETE_FAILED = 12;
    /** Prepare: the save directory or the ".tmp" file could not be created. */
    public static final int PREPARE_CREATE_FAILED = 13;
    /** Download: the server answered with an error code. */
    public static final int DOWNLOAD_HTTP_ERROR = 21;
    /** Download: the connection or the file write failed. */
    public static final int DOWNLOAD_IO_ERROR = 22;
    /** Download: fewer bytes arrived than the file length. */
    public static final int DOWNLOAD_INCOMPLETE = 23;
    /** File: the downloaded file's MD5 differs from the expected one. */
    public static final int FILE_MD5_MISMATCH = 31;
    /** File: the ".tmp" file could not be renamed to the file name. */
    public static final int FILE_RENAME_FAILED = 32;

    private ResponseState() {
    }

    public static String getStateName(int state) {
        switch (state) {
            case NONE:
                return "NONE";
            case SUCCESS:
                return "SUCCESS";
            case CANCELED:
                return "CANCELED";
            case PREPARE_NO_LENGTH:
                return "PREPARE_NO_LENGTH";
            case PREPARE_DELETE_FAILED:
                return "PREPARE_DELETE_FAILED";
            case PREPARE_CREATE_FAILED:
                return "PREPARE_CREATE_FAILED";
            case DOWNLOAD_HTTP_ERROR:
                return "DOWNLOAD_HTTP_ERROR";
            case DOWNLOAD_IO_ERROR:
                return "DOWNLOAD_IO_ERROR";
            case DOWNLOAD_INCOMPLETE:
                return "DOWNLOAD_INCOMPLETE";
            case FILE_MD5_MISMATCH:
                return "FILE_MD5_MISMATCH";
            case FILE_RENAME_FAILED:
                return "FILE_RENAME_FAILED";
            default:
                return "UNKNOWN(" + state + ")";
        }
    }

    public static String getMessage(int state) {
        switch (state) {
            case SUCCESS:
                return "成功";
            case CANCELED:
                return "已取消";
            case PREPARE_NO_LENGTH:
                return "获取文件大小失败";
            case PREPARE_DELETE_FAILED:
                return "删除旧的临时文件失败";
            case PREPARE_CREATE_FAILED:
                return "创建文件失败";
            case DOWNLOAD_HTTP_ERROR:
                return "服务器返回错误";
            case DOWNLOAD_IO_ERROR:
                return "网络或写文件失败";
            case DOWNLOAD_INCOMPLETE:
                return "下载不完整";
            case FILE_MD5_MISMATCH:
                return "文件校验失败";
            case FILE_RENAME_FAILED:
                return "文件重命名失败";
            default:
                return "未知状态：" + state;
        }
    }
}
