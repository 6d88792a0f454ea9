package com.galvonex.location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Told the outcome of a location request: a position, or why there is none.
 */
public interface LocationListener {

    void onLocationChanged(@NonNull LocationType locationType, @NonNull Location location);

    /**
     * @param locationType the source that failed
     * @param errorCode    the source's error code
     * @param errorType    what kind of failure it was
     * @param message      the source's explanation, if any
     */
    void onLocationFailed(@NonNull LocationType locationType, int errorCode, @NonNull LocationErrorType errorType, @Nullable String message);
}
