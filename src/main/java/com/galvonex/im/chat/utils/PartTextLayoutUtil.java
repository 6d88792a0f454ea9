/*
 * Maps a touch inside a TextView to a character offset, correcting for touches that land beyond a
 * line's end or in the gap between lines. It also supplies small helpers for dp conversion and
 * screen width. getOffsetForTouch takes a candidate charpos and uses isAtLineStart to detect line
 * boundaries.
 */
package com.galvonex.im.chat.utils;

import android.content.Context;
import android.text.Layout;
import android.widget.TextView;

public class PartTextLayoutUtil {

    /**
     * Returns -1 while the TextView has no layout yet.
     */
    public static int getOffsetForTouch(TextView textView, int x, int y, int charpos) {

        Layout layout = textView.getLayout();
        if (null == layout) {
            return -1;
        }
        final int textlen = textView.getText().length();
        // 点击位置所在行号 根据点击的y坐标
        int line = layout.getLineForVertical(y);
        // 检查点击位置右侧的文字是不是行首，如果是的话，点击位置可能在上一行超出尾部的部分
        if (isAtLineStart(layout, charpos)) {
            int xleft = (int) layout.getPrimaryHorizontal(charpos - 1);
            int lineEndX = (int) layout.getLineRight(line); //行尾的x坐标
            // The threshold is the midpoint between the previous character's x and the line's
            // right edge. With xleft 100 and lineEndX 140, any x above 120 moves charpos back one.
            if (x > lineEndX - (lineEndX - xleft) / 2) { //点击的x坐标落在了行尾偏前一点的范围内
                charpos--;
            }
        }
        int actualline = layout.getLineForOffset(charpos);
        int linetop = layout.getLineTop(actualline);
        int linebottom = layout.getLineBottom(actualline);
        // Half the height of charpos's line. For example, top 200 and bottom 240 give 20, so a y
        // of 255 on the following line, only 15 below, is pulled back to actualline.
        final int linespace = (linebottom - linetop) / 2;
        if (line == actualline + 1) { // 点击位置正好落在行下间隔位置，实际为上一行
            if (y - linebottom < linespace) {
                line = actualline;
            }
        } else if (line == actualline - 1) { // 点击位置正好落在行上间隔位置，实际为下一行
            if (linetop - y < linespace) {
                // 实际落在的行为：actualline
                line = actualline;
            }
        }

        int offset = layout.getOffsetForHorizontal(line, x);
        //点击的x坐标落在了此行最后一个文字字符靠右的范围
        if (offset < textlen - 1 && isAtLineStart(layout, offset + 1)) {
            int xleft = (int) layout.getPrimaryHorizontal(offset);
            int xright = (int) layout.getLineRight(line);
            if (x > xright - (xright - xleft) / 2) {
                offset++;
            }
        }
        return offset;
    }

    private static boolean isAtLineStart(Layout layout, int offset) {
        // Returns false for offset 0, which has no previous character.
        return offset > 0 && layout.getLineForOffset(offset) == layout.getLineForOffset(offset - 1) + 1;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives 28.
        return (int) (dp * scale + 0.5f);
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

}
