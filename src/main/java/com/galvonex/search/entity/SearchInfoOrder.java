/*
 * Gives each search type code a display position for ordering results; one shared, lazily built
 * instance fills a map from a fixed array, using each code's index as its position.
 */
package com.galvonex.search.entity;

import com.galvonex.android.service.base.IProguard;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索结果列表的顺序定义
 */
public class SearchInfoOrder implements IProguard {

    private static volatile SearchInfoOrder searchInfoOrder = null;

    // 搜索类型按展示先后排列
    private final int[] originalOrder = new int[]{
            1, 35, 110, 120, 130, 140, 210, 215, 220, 230, 240, 310, 320, 330, 340, 350,
            360, 410, 420, 430, 610, 440, 450, 460, 510
    };

    // 搜索类型 -> 在列表中的位置
    private final Map<Integer, Integer> order = new HashMap<>();

    private SearchInfoOrder() {
        initOrder();
    }

    public static SearchInfoOrder getInstance() {
        // The volatile field plus the second check inside the lock keep concurrent first callers
        // from building two instances.
        if (searchInfoOrder == null) {
            synchronized (SearchInfoOrder.class) {
                if (searchInfoOrder == null) {
                    searchInfoOrder = new SearchInfoOrder();
                }
            }
        }

        return searchInfoOrder;
    }

    private void initOrder() {
        for (int i = 0; i < originalOrder.length; i++) {
            // For example, 1 maps to 0 and 610 maps to 20, ahead of 440 at 21; codes not in the
            // array have no entry.
            order.put(originalOrder[i], i);
        }
    }

    public Map<Integer, Integer> getOrder() {
        return order;
    }
}
