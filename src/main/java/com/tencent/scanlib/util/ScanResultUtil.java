/*
 * Helpers over ScanResultWithDetect: pointsToString flattens a result's points into one string,
 * and filterResults drops detections with too few points and near-duplicates of results already
 * kept.
 */
package com.tencent.scanlib.util;

import com.tencent.scanlib.model.ScanResultWithDetect;

import java.util.ArrayList;
import java.util.List;

public class ScanResultUtil {

    public static String pointsToString(ScanResultWithDetect resultWithDetect) {
        StringBuilder builder = new StringBuilder();
        // Each point is prefixed by its index with no separator, so two points give "0", the first
        // point's toString, "1", then the second point's toString.
        for (int i = 0; i < resultWithDetect.points.size(); ++i) {
            builder.append(i);
            builder.append(resultWithDetect.points.get(i).toString());
        }
        return builder.toString();
    }

    /**
     * Keeps input order. Four-point results always pass and results with fewer than two points are
     * dropped. Any other result is dropped when an already kept result has equal data and a center
     * within a third of that result's width.
     */
    public static List<ScanResultWithDetect> filterResults(List<ScanResultWithDetect> input) {
        List<ScanResultWithDetect> output = new ArrayList<>();
        for (ScanResultWithDetect current : input) {
            // add qrcode
            if (current.getPoints().size() == 4) {
                output.add(current);
            } else if (current.getPoints().size() < 2) {
                continue;
            } else {
                // check in output if already contains resultWithDetect in range of 2/3 width
                int centerX = (current.getPoints().get(0).x + current.getPoints().get(1).x) / 2;
                int centerY = (current.getPoints().get(0).y + current.getPoints().get(1).y) / 2;
                boolean needAdd = true;
                for (ScanResultWithDetect outpoint : output) {
                    String outData = outpoint.getScanResult().getData();
                    String inData = current.getScanResult().getData();
                    if (inData.equals(outData)) {
                        int ox = (outpoint.getPoints().get(0).x + outpoint.getPoints().get(1).x) / 2;
                        int oy = (outpoint.getPoints().get(0).y + outpoint.getPoints().get(1).y) / 2;
                        // same rect ?
                        int range = outpoint.getPoints().get(1).x - outpoint.getPoints().get(0).x;
                        range = range / 3;
                        if (Math.abs(ox - centerX) < range && Math.abs(oy - centerY) < range) {
                            needAdd = false;
                        }
                    }
                }
                if (needAdd) {
                    output.add(current);
                }
            }
        }
        return output;
    }
}
