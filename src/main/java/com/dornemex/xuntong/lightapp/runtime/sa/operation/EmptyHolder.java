package com.dornemex.xuntong.lightapp.runtime.sa.operation;

/**
 * 类名：EmptyHolder.java <br>
 * 描述：空白类<br>
 */
public final class EmptyHolder {
}
