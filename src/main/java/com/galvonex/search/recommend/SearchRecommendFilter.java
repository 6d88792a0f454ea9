/*
 * Declares an empty public class with no fields and no methods.
 */
package com.galvonex.search.recommend;

public class SearchRecommendFilter {
}
