package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * 关联网络中的群组（RelationGroupMsgsResponse 由 Gson 解析 data.groups 的每一项）
 */
public class RelationGroupMsg implements Serializable {
}
