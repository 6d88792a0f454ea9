package com.alnedex.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbManager;

import com.alnedex.print.bean.DataBean;
import com.alnedex.print.bean.LineBean;
import com.alnedex.print.msprintsdk.UsbDriver;
import com.galvonex.common.util.GsonTools;
import com.melvenix.android.util.AndroidUtils;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A print job's lines, as a page hands them to the print service (JSON read into LineBeans), sent
 * to the printer: the bytes written to the USB driver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrintObservableTest {

    /** The printer's USB driver, keeping what is written instead of sending it. */
    private static final class WrittenDriver extends UsbDriver {
        final ByteArrayOutputStream written = new ByteArrayOutputStream();

        WrittenDriver(Context context) {
            super((UsbManager) context.getSystemService(Context.USB_SERVICE), context);
        }

        @Override
        public synchronized int write(byte[] data) {
            written.write(data, 0, data.length);
            return data.length;
        }
    }

    @After
    public void tearDown() {
        PrintManager.usbDriver = null;
    }

    /** Where the bytes of a command begin in what was written, or -1. */
    private static int indexOf(byte[] written, byte[] command) {
        for (int i = 0; i + command.length <= written.length; i++) {
            boolean same = true;
            for (int j = 0; j < command.length && same; j++) {
                same = written[i + j] == command[j];
            }
            if (same) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aBarcodeLineWithoutAModuleSizePrintsWithTheDefaultSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidUtils.setAppContext(app);
        WrittenDriver driver = new WrittenDriver(app);
        PrintManager.usbDriver = driver;
        DataBean job = new DataBean(2, null, null, null, 0, null);
        job.setLines(GsonTools.fromJsonList("[{\"type\":3,\"content\":\"Q-1024\"}]", LineBean.class));

        JSONObject result = Observable.create(new PrintObservable(job)).blockingFirst();

        assertEquals(result.toString(), 0, result.optInt("code", -1));
        byte[] written = driver.written.toByteArray();
        // GS ( k, function 0x43: the QR code's module size.
        int moduleSize = indexOf(written, new byte[]{0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43});
        assertTrue(moduleSize >= 0);
        assertEquals(5, written[moduleSize + 7]);
    }
}
