package com.galvonex.oppobiz.file.validity;

import java.util.List;

/**
 * Told the outcome of a file validity check.
 */
public interface IFileValidChecker {

    /**
     * @param allValid     whether every checked file is still valid
     * @param invalidFiled the files found invalid
     */
    void onValidityChecked(boolean allValid, List<String> invalidFiled);

    /**
     * The server's information about the checked file.
     */
    void onFileServerInfo(FileServerInfo info);
}
