/*
 * Hosts a signature drawing screen where the caller may pass a Parameter extra choosing stroke
 * width, pen color and background transparency. The user draws on a SignaturePad, and confirming
 * writes the drawing as a PNG temp file whose absolute path comes back as the activity result.
 * initView sends every control's clicks to one shared listener and sets the defaults (thin pen,
 * color level 1, confirm disabled) before onCreate applies any Parameter. The pad's signed and
 * clear callbacks keep the confirm button and clear icon in step with whether anything is drawn.
 * Saving runs on an io thread and the result is delivered on the main thread.
 */
package com.galvonex.ui.activity.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ocrm.im.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

public class SignaturePadActivity extends SwipeBackActivity {

    /**
     * Intent extra key for the caller's options; it is read with getSerializableExtra and cast, so
     * the value must be a Parameter instance.
     */
    public final static String PARAMETER = "parameter";
    /**
     * Result extra key holding the absolute path of the written PNG, set only when the activity
     * finishes with RESULT_OK.
     */
    public final static String RESULT_BITMAP_FILE = "bitmap_file";

    private ImageView backView;
    private FrameLayout hintLayout;
    private TextView okButton;
    private ImageView color1View, color2View, color3View;
    private ImageView pen1View, pen2View;
    private ImageView clearView;
    private SignaturePad signaturePad;
    private ImageView penStyleView;
    /**
     * Current color level, also used as penStyleView's image level so the pen preview matches the
     * color; setPenLevel stores it unchanged, so a value outside 1 to 3 is kept here even though
     * color 1 is shown.
     */
    private int penLevel = 1;

    /**
     * Stays null when the intent or its extra is absent, and then the defaults set in initView
     * remain.
     */
    private Parameter parameter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCustomizeOrientation(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_signaturepad_layout);

        Intent intent = getIntent();
        if (intent != null) {
            parameter = (Parameter) intent.getSerializableExtra(PARAMETER);
        }

        // Views must be bound before the Parameter is applied below, because that code touches
        // signaturePad and the pen views.
        initView();

        if (parameter != null) {
            // Pen 2 gives the wide 6 to 14 stroke; any other value, such as 1 or 0, falls back to
            // the compact 3 to 7 stroke.
            if (parameter.pen == 2) {
                signaturePad.setMinWidth(6f);
                signaturePad.setMaxWidth(14f);
                pen1View.setActivated(false);
                pen2View.setActivated(true);
                penStyleView.setImageResource(R.drawable.signature_pad_pen_style2);
            } else {
                signaturePad.setMinWidth(3);
                signaturePad.setMaxWidth(7);
                pen1View.setActivated(true);
                pen2View.setActivated(false);
                penStyleView.setImageResource(R.drawable.signature_pad_pen_style1);
            }

            // Runs after setImageResource because a freshly set drawable needs the color level
            // applied to it again.
            setPenLevel(parameter.color);
        }
    }

    /**
     * Records the level, clears all three color selections, then activates the matching one, sets
     * the level on the pen preview and applies the matching color resource to the pad. Any value
     * other than 2 or 3 selects color 1: a Parameter color of 5 shows color 1, yet penLevel and
     * the preview's image level stay 5.
     */
    private void setPenLevel(int penLevel) {
        this.penLevel = penLevel;

        color1View.setActivated(false);
        color2View.setActivated(false);
        color3View.setActivated(false);
        switch (penLevel) {
            case 1:
                color1View.setActivated(true);
                penStyleView.setImageLevel(this.penLevel);
                signaturePad.setPenColor(getResources()
                        .getColor(R.color.signature_pad_pen_color1));
                break;
            case 2:
                color2View.setActivated(true);
                penStyleView.setImageLevel(this.penLevel);
                signaturePad.setPenColor(getResources()
                        .getColor(R.color.signature_pad_pen_color2));
                break;
            case 3:
                color3View.setActivated(true);
                penStyleView.setImageLevel(this.penLevel);
                signaturePad.setPenColor(getResources()
                        .getColor(R.color.signature_pad_pen_color3));
                break;
            default:
                color1View.setActivated(true);
                penStyleView.setImageLevel(this.penLevel);
                signaturePad.setPenColor(getResources()
                        .getColor(R.color.signature_pad_pen_color1));
                break;
        }
    }

    /**
     * Binds the layout's views, sends all their clicks to clickListener, and sets the starting
     * state: pen 1 active, color 1, clear icon inactive and confirm disabled until something is
     * drawn.
     */
    private void initView() {
        backView = (ImageView) findViewById(R.id.iv_back);
        hintLayout = (FrameLayout) findViewById(R.id.fl_hint);
        okButton = (TextView) findViewById(R.id.tv_ok);
        color1View = (ImageView) findViewById(R.id.iv_color1);
        color2View = (ImageView) findViewById(R.id.iv_color2);
        color3View = (ImageView) findViewById(R.id.iv_color3);
        pen1View = (ImageView) findViewById(R.id.iv_pen1);
        pen2View = (ImageView) findViewById(R.id.iv_pen2);
        clearView = (ImageView) findViewById(R.id.iv_clear);
        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        penStyleView = (ImageView) findViewById(R.id.iv_pen_style);

        backView.setOnClickListener(clickListener);
        hintLayout.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        color1View.setOnClickListener(clickListener);
        color2View.setOnClickListener(clickListener);
        color3View.setOnClickListener(clickListener);
        pen1View.setOnClickListener(clickListener);
        pen2View.setOnClickListener(clickListener);
        clearView.setOnClickListener(clickListener);

        pen1View.setActivated(true);
        pen2View.setActivated(false);
        clearView.setActivated(false);
        setPenLevel(1);

        okButton.setEnabled(false);

        // Clearing the pad disables confirm and deactivates the clear icon, and finishing a stroke
        // enables both, so confirm is only possible with something drawn.
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onClear() {
                okButton.setEnabled(false);
                clearView.setActivated(false);
            }

            @Override
            public void onSigned() {
                okButton.setEnabled(true);
                clearView.setActivated(true);
            }

            @Override
            public void onStartSigning() {

            }
        });
    }

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fl_hint:
                    // Nothing in this class makes the hint visible again, so it stays hidden once
                    // tapped.
                    hintLayout.setVisibility(View.GONE);
                    break;
                case R.id.iv_back:
                    // Back finishes with RESULT_CANCELED and no data intent.
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case R.id.iv_color1:
                    setPenLevel(1);
                    break;
                case R.id.iv_color2:
                    setPenLevel(2);
                    break;
                case R.id.iv_color3:
                    setPenLevel(3);
                    break;
                case R.id.iv_pen1:
                    signaturePad.setMinWidth(3);
                    signaturePad.setMaxWidth(7);
                    pen1View.setActivated(true);
                    pen2View.setActivated(false);
                    penStyleView.setImageResource(R.drawable.signature_pad_pen_style1);
                    // Reapplies the current color level because setImageResource just swapped in a
                    // new drawable.
                    penStyleView.setImageLevel(penLevel);
                    break;
                case R.id.iv_pen2:
                    signaturePad.setMinWidth(6f);
                    signaturePad.setMaxWidth(14f);
                    pen1View.setActivated(false);
                    pen2View.setActivated(true);
                    penStyleView.setImageResource(R.drawable.signature_pad_pen_style2);
                    penStyleView.setImageLevel(penLevel);
                    break;
                case R.id.iv_clear:
                    signaturePad.clear();
                    break;
                case R.id.tv_ok:
                    // Reading the bitmap, encoding it and writing the file happen on an io thread;
                    // the path is then delivered on the main thread, where the result is set and
                    // the activity finishes.
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> e) throws Exception {
                            Bitmap bitmap;
                            // A transparent background is used only when a Parameter asks for it;
                            // with no Parameter the pad's plain signature bitmap is used.
                            if (parameter != null && parameter.bgTransparent) {
                                bitmap = signaturePad.getTransparentSignatureBitmap();
                            } else {
                                bitmap = signaturePad.getSignatureBitmap();
                            }

                            // createTempFile makes a uniquely named file in the default temp
                            // directory, with a name starting with signaturePad and ending in tmp;
                            // deleteOnExit marks it for removal when the VM exits normally.
                            File file = File.createTempFile("signaturePad", "tmp");
                            file.deleteOnExit();
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            if (bitmap != null) {
                                // PNG is lossless, so the quality value of 100 is ignored, and the
                                // format keeps the alpha of a transparent bitmap.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            }

                            // The path is emitted even when bitmap is null, and in that case the
                            // file exists but is empty.
                            e.onNext(file.getAbsolutePath());
                            e.onComplete();
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    Intent data = new Intent();
                                    data.putExtra(RESULT_BITMAP_FILE, s);
                                    setResult(RESULT_OK, data);
                                    finish();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // On failure the error is only printed, no result is set and
                                    // the activity stays open.
                                    throwable.printStackTrace();
                                }
                            });
                    break;
            }
        }
    };

    /**
     * Holds the caller's options and is Serializable so it can travel in the Intent. Its public
     * fields are not checked: any pen other than 2 draws compact strokes, and any color outside 2
     * to 3 shows color 1.
     */
    public static class Parameter implements Serializable {
        /**
         * 笔画形式，1-紧凑，2-宽松
         */
        public int pen;
        /**
         * 笔画颜色，1~3
         */
        public int color;
        /**
         * 背景是否透明
         */
        public boolean bgTransparent;
    }

}
