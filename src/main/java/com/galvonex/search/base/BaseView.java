package com.galvonex.search.base;

/**
 * The view side of a search view/presenter pair.
 *
 * @param <P> the presenter type
 */
public interface BaseView<P> {
}
