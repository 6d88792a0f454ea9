/*
 * Orders sizes by pixel area, so 1280x720 sorts before 1920x1080.
 */
package com.galvonex.camera.helper

import android.util.Size

// 按面积（宽 × 高）比较尺寸
class SizeAreaComparator : Comparator<Size> {
    override fun compare(t1: Size, t2: Size): Int {
        return compareValues(t1.width * t1.height, t2.width * t2.height)
    }

}
