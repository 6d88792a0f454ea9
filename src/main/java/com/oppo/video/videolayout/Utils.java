/*
 * Converts dp to pixels and builds RelativeLayout cell params for a two-by-two grid and a
 * three-by-three grid that fill a given width and height. Both grids keep a 10dp margin at the
 * outer edges and reserve an extra 50dp band at the bottom. The lists are in row-major order, so
 * index 0 is the top-left cell.
 */
package com.oppo.video.videolayout;

import android.content.Context;
import android.widget.RelativeLayout.LayoutParams;

import java.util.ArrayList;

public class Utils {
    /**
     * Scales by display density and adds 0.5 before truncating, which rounds positive results to
     * the nearest pixel; for example, 10dp at density 3 gives 30.5, truncated to 30.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Cells touch each other with no inner gap. Example: 1080x1920 at density 3 gives a margin of
     * 30 and a bottom band of 150, so each cell is (1080-60)/2 = 510 wide and (1920-60-150)/2 =
     * 855 tall; the top row spans y 30 to 885 and the bottom row 885 to 1740.
     */
    public static ArrayList<LayoutParams> createFourGridParams(Context context, int width, int height) {
        int margin = dpToPx(context, 10.0f);
        int bottomSpace = dpToPx(context, 50.0f);
        ArrayList<LayoutParams> arrayList = new ArrayList<>();
        int doubleMargin = (2 * margin);
        int itemWidth = (width - doubleMargin) / 2;
        int itemHeight = (((height - doubleMargin) - bottomSpace) / 2);
        LayoutParams layoutParams = new LayoutParams(itemWidth, itemHeight);
        // Rules 9, 10, 11 and 12 are RelativeLayout's align-parent left, top, right and bottom
        // verbs, and each margin applies on the edge the cell is aligned to.
        layoutParams.addRule(9);
        layoutParams.addRule(10);
        layoutParams.topMargin = margin;
        layoutParams.leftMargin = margin;
        LayoutParams layoutParams2 = new LayoutParams(itemWidth, itemHeight);
        layoutParams2.addRule(11);
        layoutParams2.addRule(10);
        layoutParams2.topMargin = margin;
        layoutParams2.rightMargin = margin;
        LayoutParams layoutParams3 = new LayoutParams(itemWidth, itemHeight);
        layoutParams3.addRule(9);
        layoutParams3.addRule(12);
        // The bottom row is pinned to the bottom edge and lifted by the band plus the margin, so
        // it ends 60dp above the bottom.
        layoutParams3.bottomMargin = (bottomSpace + margin);
        layoutParams3.leftMargin = margin;
        LayoutParams layoutParams4 = new LayoutParams(itemWidth, itemHeight);
        layoutParams4.addRule(11);
        layoutParams4.addRule(12);
        layoutParams4.bottomMargin = (bottomSpace + margin);
        layoutParams4.rightMargin = margin;
        arrayList.add(layoutParams);
        arrayList.add(layoutParams2);
        arrayList.add(layoutParams3);
        arrayList.add(layoutParams4);
        return arrayList;
    }

    /**
     * In the same 1080x1920 example each cell is 340 wide and 570 tall, and the centered column
     * spans x 370 to 710, flush with both side columns.
     */
    public static ArrayList<LayoutParams> createNineGridParams(Context context, int width, int height) {
        int margin = dpToPx(context, 10.0f);
        int bottomSpace = dpToPx(context, 50.0f);
        ArrayList<LayoutParams> arrayList = new ArrayList<>();
        int doubleMargin = (2 * margin);
        int itemWidth = (width - doubleMargin) / 3;
        int itemHeight = (((height - doubleMargin) - bottomSpace) / 3);
        LayoutParams layoutParams = new LayoutParams(itemWidth, itemHeight);
        layoutParams.addRule(9);
        layoutParams.addRule(10);
        layoutParams.topMargin = margin;
        layoutParams.leftMargin = margin;
        LayoutParams layoutParams2 = new LayoutParams(itemWidth, itemHeight);
        // Rule 14 is RelativeLayout's center-horizontal verb.
        layoutParams2.addRule(14);
        layoutParams2.addRule(10);
        layoutParams2.topMargin = margin;
        LayoutParams layoutParams3 = new LayoutParams(itemWidth, itemHeight);
        layoutParams3.addRule(11);
        layoutParams3.addRule(10);
        layoutParams3.topMargin = margin;
        layoutParams3.rightMargin = margin;
        LayoutParams layoutParams4 = new LayoutParams(itemWidth, itemHeight);
        layoutParams4.addRule(10);
        layoutParams4.addRule(9);
        layoutParams4.leftMargin = margin;
        // The middle row is offset from the top by the margin plus one cell height, which places
        // it directly under the top row (y 600 in the example).
        layoutParams4.topMargin = (margin + itemHeight);
        LayoutParams layoutParams5 = new LayoutParams(itemWidth, itemHeight);
        // This cell has no vertical rule, so it sits at RelativeLayout's default top position and
        // is moved down by its top margin alone.
        layoutParams5.addRule(14);
        layoutParams5.topMargin = (margin + itemHeight);
        LayoutParams layoutParams6 = new LayoutParams(itemWidth, itemHeight);
        layoutParams6.addRule(10);
        layoutParams6.addRule(11);
        layoutParams6.topMargin = (margin + itemHeight);
        layoutParams6.rightMargin = margin;
        LayoutParams layoutParams7 = new LayoutParams(itemWidth, itemHeight);
        layoutParams7.addRule(9);
        layoutParams7.addRule(12);
        // In the example the bottom row starts at 1920-180-570 = 1170, exactly where the middle
        // row ends.
        layoutParams7.bottomMargin = (bottomSpace + margin);
        layoutParams7.leftMargin = margin;
        LayoutParams layoutParams8 = new LayoutParams(itemWidth, itemHeight);
        layoutParams8.addRule(14);
        layoutParams8.addRule(12);
        layoutParams8.bottomMargin = (bottomSpace + margin);
        LayoutParams layoutParams9 = new LayoutParams(itemWidth, itemHeight);
        layoutParams9.addRule(11);
        layoutParams9.addRule(12);
        layoutParams9.bottomMargin = (bottomSpace + margin);
        layoutParams9.rightMargin = margin;
        arrayList.add(layoutParams);
        arrayList.add(layoutParams2);
        arrayList.add(layoutParams3);
        arrayList.add(layoutParams4);
        arrayList.add(layoutParams5);
        arrayList.add(layoutParams6);
        arrayList.add(layoutParams7);
        arrayList.add(layoutParams8);
        arrayList.add(layoutParams9);
        return arrayList;
    }
}
