package com.oplus.ocs.location;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Location results: a result without a location list, as the list constructor or a parcel may
 * give, still prints.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationResultTest {

    @Test
    public void toStringOfResultWithoutListPrintsNull() {
        LocationResult result = new LocationResult((List<Location>) null);

        assertEquals("LocationResult[mLocationList=null]", result.toString());
    }
}
