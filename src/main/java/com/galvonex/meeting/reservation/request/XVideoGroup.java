package com.galvonex.meeting.reservation.request;

import java.util.LinkedHashMap;

/**
 * 开播后的直播群组信息。原样保留服务端返回的字段，以 JSON 形式交给直播页面
 */
public class XVideoGroup extends LinkedHashMap<String, Object> {
}
