/*
 * Test screen whose four buttons deliberately trigger failures so that a crash reporter can be
 * exercised. onCreate inflates the layout, looks up the buttons and only then wires their click
 * listeners. Three handlers pass distinct fixed codes to Bugly.testCrash. The fourth starts an
 * action that allocates memory without end.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.ocrm.im.R;
import com.tencent.bugly.library.Bugly;
import com.galvonex.concurrent.RxTask;

import java.util.ArrayList;
import java.util.List;

public class BuglyProTestActivity extends AppCompatActivity {

    private Button javaExceptionBtn;
    private Button nativeExceptionBtn;
    private Button anrBtn;
    private Button oomBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bugly_pro_test);

        // The views must be looked up before bindListeners runs, because it dereferences every
        // button field.
        initViews();

        bindListeners();
    }

    private void bindListeners() {
        javaExceptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testJavaException();
            }
        });

        nativeExceptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testNativeCrash();
            }
        });

        anrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testAnr();
            }
        });

        oomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testOom();
            }
        });
    }

    /**
     * Each test method passes its own fixed code to Bugly.testCrash, and the code selects the
     * failure inside the library.
     */
    private void testJavaException() {
        Bugly.testCrash(100);
    }

    private void testNativeCrash() {
        Bugly.testCrash(101);
    }

    private void testAnr() {
        Bugly.testCrash(102);
    }

    private void testOom() {
        // Wraps consumeMemory as an action of the default RxTask and subscribes to it; the
        // subscription result is not kept.
        RxTask.ofDefault()
                .fromAction(BuglyProTestActivity::consumeMemory)
                .subscribe();
    }

    //无限占用内存
    private static void consumeMemory() throws Exception {
        //noinspection InfiniteLoopStatement
        for (List<byte[]> l = new ArrayList<>(); ; ) {
            // Every 1,073,741,824-byte array stays referenced by the list, so none can be
            // reclaimed. The loop has no exit and ends only when an allocation throws.
            l.add(new byte[1024 * 1024 * 1024]);
        }
    }

    private void initViews() {
        javaExceptionBtn = findViewById(R.id.btn_java_exception);
        nativeExceptionBtn = findViewById(R.id.btn_native_exception);
        anrBtn = findViewById(R.id.btn_anr);
        oomBtn = findViewById(R.id.btn_oom);
    }
}
