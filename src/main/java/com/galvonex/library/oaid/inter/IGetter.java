/*
 * Callback that receives either the oaid string or the error of one read.
 */
package com.galvonex.library.oaid.inter;

/**
 * 接收一次 oaid 读取的结果
 */
public interface IGetter {
    void onResult(String result);

    void onError(Exception error);
}
