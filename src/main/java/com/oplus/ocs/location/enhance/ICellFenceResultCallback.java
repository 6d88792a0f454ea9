/*
 * Receives cell fence results as a fence list, an int code and a message.
 */
package com.oplus.ocs.location.enhance;

import java.util.List;

public interface ICellFenceResultCallback {
    void onCellFenceResult(List<CellFence> cellFences, int code, String message);
}
