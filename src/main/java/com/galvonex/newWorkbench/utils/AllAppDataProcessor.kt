package com.galvonex.newWorkbench.utils

import com.galvonex.newWorkbench.model.AllAppClassifyBean
import com.galvonex.newWorkbench.model.AllAppItemBean

/**
 * 工作台"全部应用"列表的数据二次加工
 *
 * [groupAllApps] 负责展示过滤 + 跨分类聚合与排序，
 * [prependPreview] 负责构建 "全部应用预览" 数据集
 */
object AllAppDataProcessor {

    /**
     * 单个应用是否展示，规则见 [AppFilterUtil.isAppVisible]
     */
    private fun shouldShow(bean: AllAppItemBean): Boolean =
        AppFilterUtil.isAppVisible(bean.appId, bean.appType, bean.type)

    /**
     * 全部应用分组聚合 + 组内双层排序
     *
     * 跨分类：按 [AllAppClassifyBean.cseq] 升序（小值优先）；
     * 组内：按 [AllAppItemBean.gseq] 升序（小值优先）
     *
     * @param rawList 接口返回的平铺列表，item 自身可能携带 category 字段
     * @return 已过滤 + 已按 cseq 排序的分组列表
     */
    fun groupAllApps(rawList: List<AllAppItemBean>): List<AllAppClassifyBean> {
        val categoryMap = mutableMapOf<String, AllAppClassifyBean>()
        // Groups are kept in first-seen order, and sortBy is stable, so groups with equal cseq
        // keep that order.
        val groupList = mutableListOf<AllAppClassifyBean>()
        rawList.forEach { item ->
            val categoryName = item.resolveCategoryName()
            // Items without a category are dropped before the visibility check runs.
            if (categoryName.isEmpty()) return@forEach
            if (!shouldShow(item)) return@forEach
            // A group's cseq comes from the first visible item of that category, and later items'
            // cseq is ignored.
            val group = categoryMap[categoryName] ?: AllAppClassifyBean(categoryName, cseq = item.cseq).also {
                groupList.add(it)
                categoryMap[categoryName] = it
            }
            group.list.add(item)
        }
        // 跨分类按 cseq 正序
        if (groupList.size > 1) groupList.sortBy { it.cseq }
        // 组内按 gseq 正序
        groupList.forEach { group ->
            if (group.list.size > 1) group.list.sortBy { it.gseq }
        }
        return groupList
    }

    /**
     * 在分组结果顶部插入"全部应用预览"组
     * 预览组取源分组的前 11 项，仅在源分组列表非空时插入
     *
     * @param previewSource 用作预览的源分组
     * @param classifies    已构建好的常规分组列表
     * @return 带预览的最终分组列表
     */
    fun prependPreview(
        previewSource: AllAppClassifyBean?,
        classifies: List<AllAppClassifyBean>
    ): List<AllAppClassifyBean> {
        // A new list is always built, so classifies is never changed; with no preview it holds the
        // same groups in the same order.
        return mutableListOf<AllAppClassifyBean>().apply {
            if (previewSource != null && previewSource.list.isNotEmpty()) {
                add(
                    previewSource.copy(list = previewSource.list.take(11).toMutableList())
                )
            }
            addAll(classifies)
        }
    }
}
