/*
 * Single-method reader that reports its outcome through an IGetter.
 */
package com.galvonex.library.oaid.inter;

/**
 * 按设备厂商读取 oaid
 */
public interface IOAID {
    void getOaid(IGetter getter);
}
