/*
 * Keeps a level from 0 to 100 and a charging flag view up to date from battery broadcasts, and
 * redraws from the level on each invalidate. Registering on attach returns the current sticky
 * battery intent, so the first draw already shows the real level; detaching unregisters again.
 */
package com.calnetec.view.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The battery level in the fullscreen player's status line: an outlined battery filled by the
 * current level. While attached it follows the system's battery broadcast and shows the charging
 * view only while the device charges.
 */
public class BatteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Stays 100 until a broadcast carries a valid level.
     */
    private int level = 100;
    private View chargingView;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    };

    public BatteryView(@NonNull Context context) {
        super(context);
    }

    public BatteryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChargingView(View chargingView) {
        this.chargingView = chargingView;
    }

    private void update(Intent intent) {
        if (intent == null) {
            return;
        }
        int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A missing level (-1) or a zero scale keeps the previous level; e.g. level 45 of scale 50
        // gives 45 * 100 / 50 = 90, with integer division truncating.
        if (current >= 0 && scale > 0) {
            level = current * 100 / scale;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery that is still plugged in counts as charging.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        if (chargingView != null) {
            chargingView.setVisibility(charging ? VISIBLE : GONE);
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The returned intent is the current battery state, so the view is right before the next
        // change arrives; update ignores a null return.
        update(getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Every attach registers the receiver, so each detach must unregister it.
        getContext().unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke grows with the height, at least 1px, and the cap takes twice its width; e.g.
        // height 24 gives stroke 2 and cap 4.
        float stroke = Math.max(1f, getHeight() / 12f);
        float capWidth = stroke * 2;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        rect.set(stroke / 2, stroke / 2, getWidth() - capWidth - stroke / 2, getHeight() - stroke / 2);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(getWidth() - capWidth, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
        float inner = rect.width() - stroke * 2;
        // The fill sits one stroke inside the outline and spans its inner width times the level,
        // so 50 fills half.
        rect.set(stroke * 1.5f, stroke * 1.5f, stroke * 1.5f + inner * level / 100f, getHeight() - stroke * 1.5f);
        canvas.drawRect(rect, paint);
    }
}
