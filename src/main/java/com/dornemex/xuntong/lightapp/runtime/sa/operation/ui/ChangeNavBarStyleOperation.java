/*
 * Applies a navigation bar style requested by a script. When both the parsed data and the style
 * target exist, the style value is posted through the inherited handler to the target. In every
 * case this method reports neither success nor failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.ui;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IChangeNavBarStyle;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ChangeNavBarStyleJsData;

/**
 * 改变前端中View的操作容器
 */
public class ChangeNavBarStyleOperation extends BaseViewOperation<ChangeNavBarStyleJsData, IChangeNavBarStyle> {

    @Override
    protected void execute(final ChangeNavBarStyleJsData data, final IChangeNavBarStyle style) {
        if (style != null && data != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    style.changeNavBarStyle(data.getStyle());
                }
            });
        }
    }
}
