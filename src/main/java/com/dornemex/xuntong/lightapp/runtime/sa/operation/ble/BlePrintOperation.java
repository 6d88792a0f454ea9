/*
 * Turns print text into printer bytes and writes them to a BLE characteristic. execute gives
 * PrinterWrite a Printer whose write appends each chunk to the buffer field. When printText
 * reports success, that buffer is copied into the write data. The device, service and
 * characteristic ids are then added, and the data goes to BluetoothLEModel, whose result is
 * relayed to success or failWithCode.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.ble;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.BlePrintData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.WriteBLECharacteristicValueData;
import com.galvonex.blueprinter.sdk.Printer;
import com.galvonex.blueprinter.sdk.PrinterWrite;
import com.galvonex.blueprinter.sdk.UnsafeSyntaxException;

import org.json.JSONObject;

public class BlePrintOperation extends BaseOperation<BlePrintData> {

    /**
     * Starts empty and grows through concat with each chunk that PrinterWrite writes.
     */
    byte[] buffer = new byte[0];

    /**
     * Returns a new array holding a followed by b and leaves both inputs untouched; for example,
     * {1,2} and {3} give {1,2,3}.
     */
    private byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    @Override
    protected void execute(BlePrintData args) {
        PrinterWrite mWrite = new PrinterWrite(new Printer() {
            @Override
            public boolean write(byte[] bytes) {
                buffer = concat(buffer, bytes);
                return true;
            }
        });
        WriteBLECharacteristicValueData data = new WriteBLECharacteristicValueData();
        try {
            // If printText returns false or throws UnsafeSyntaxException, value stays unset, yet
            // the ids are still filled and the write still goes ahead.
            if (mWrite.printText(args.content)) {
                //write buffer
                data.value = buffer;
            }
        } catch (UnsafeSyntaxException e) {
        }
        data.deviceId = args.deviceId;
        data.serviceId = args.serviceId;
        data.characteristicId = args.characteristicId;

        BluetoothLEModel.getInstance().writeCharacteristicValue(activity, data, new IBluetoothBaseCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                success(obj);
            }

            @Override
            public void onError(int errCode, String msg) {
                failWithCode(errCode, msg);
            }
        });
    }
}
