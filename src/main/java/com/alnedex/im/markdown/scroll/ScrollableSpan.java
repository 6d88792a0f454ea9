package com.alnedex.im.markdown.scroll;

/**
 * Offsets are in pixels. ScrollableTableRowSpan clamps them to 0..getScrollRange().
 */
public interface ScrollableSpan {
    int getScrollRange();              // 最大可滚动距离
    int getScrollOffset();             // 当前滚动位置
    void setScrollOffset(int offset);  // 设置滚动位置
    void scrollBy(int dx);             // 滚动 dx 像素
}
