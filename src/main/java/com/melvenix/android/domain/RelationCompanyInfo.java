package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * 关联网络（企业）信息（RelationNetworkMsgsResponse 由 Gson 解析 data.networks 的每一项）
 */
public class RelationCompanyInfo implements Serializable {
}
