package io.noties.markwon.plugin.code;

/**
 * 围栏代码块工具类
 */
public final class CodeBlockHelper {
}
