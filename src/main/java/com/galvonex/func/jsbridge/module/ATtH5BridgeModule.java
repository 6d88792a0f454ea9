/*
 * Registers four JavaScript operations for the TT bridge by putting each name and its operation
 * class into the map the runtime passes in; the other three hooks leave their arguments untouched.
 * The key is the name a page calls: three keys come from each class's OPERATION_NAME constant,
 * while requestVersionCode is written as a literal.
 */
package com.galvonex.func.jsbridge.module;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.func.jsbridge.tth5.BrandTypeOperation;
import com.galvonex.func.jsbridge.tth5.DeviceIdOperation;
import com.galvonex.func.jsbridge.tth5.OpenMapRouterOperation;
import com.galvonex.func.jsbridge.tth5.RequestVersionCodeOperation;

import java.util.Map;

public abstract class ATtH5BridgeModule implements IJsBridgeModule {


    @Override
    public void applyOptions(Context mContext) {

    }


    @Override
    public void registerBaseOperation(Map<String, Class<? extends BaseOperation>> operations) {

    }

    @Override
    public void registerBaseJsOperation(Map<String, Class<? extends BaseJsOperation>> operations) {

    }


    @Override
    public void registerTTJsOperation(Map<String, Class<? extends BaseJsOperation>> operations) {
        // Putting a key that is already in the map replaces the earlier class, so these entries
        // override any prior registration under the same name.
        operations.put(DeviceIdOperation.OPERATION_NAME, DeviceIdOperation.class);
        operations.put(BrandTypeOperation.OPERATION_NAME, BrandTypeOperation.class);
        operations.put("requestVersionCode", RequestVersionCodeOperation.class);
        operations.put(OpenMapRouterOperation.OPERATION_NAME, OpenMapRouterOperation.class);
    }
}
