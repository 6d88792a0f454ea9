/*
 * No-op implementation of IFileValidChecker, so callers override only the callbacks they need, as
 * FileValidityDelegate does with onValidityChecked.
 */
package com.galvonex.oppobiz.file.validity;

import java.util.List;

/**
 * 描述: 检查文件有效性的适配器
 *
 */
public class SimpleValidAdapter implements IFileValidChecker {

    @Override
    public void onValidityChecked(boolean allValid, List<String> invalidFiled) {
        // do nothing
    }

    @Override
    public void onFileServerInfo(FileServerInfo info) {
        // do nothing
    }

}
