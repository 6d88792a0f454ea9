package com.galvonex.search.helper;

/**
 * <p>
 *     公 common 聊 chat 关键字 跳转 功能 帮助类
 * </p>
 */
public class CommonChatJump {

    /**
     *  关键字跳转 特殊标识
     */
    private static final String MARKER_JUMP = "XT-7289a5c0-6c43-4ffa-a026-fd670ee2c2ef";

    /**
     *  判断 extrajson 中是否 携带了 关键字跳转的 特殊标识 {@link #MARKER_JUMP}
     */
    public static boolean hasJumpMarker(String extrjson) {
        // Null yields false; the marker matches anywhere inside the string, not only as the whole
        // value.
        return null != extrjson &&extrjson.contains(MARKER_JUMP);
    }
}
