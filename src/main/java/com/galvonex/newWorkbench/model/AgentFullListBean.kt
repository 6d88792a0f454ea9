package com.galvonex.newWorkbench.model

import com.galvonex.request.IProguardKeeper

/**
 * 智能体全量列表
 * @property list 列表数据
 * @property total 智能体总数
 */
data class AgentFullListBean(
    val total: Int = 0,
    val list: List<AgentItemBean> = emptyList()
) : IProguardKeeper
