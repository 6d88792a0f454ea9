/*
 * Draws a letter index strip along the right edge of a ListView whose adapter implements
 * SectionIndexer, and turns touches on that strip into list jumps. The owning list forwards its
 * size changes, draws and touch events here. One Handler message drives the strip's visibility:
 * show fades it in, holds it for three seconds, then fades it out. The initial locked state keeps
 * it shown until fadeOut starts that countdown. While a letter is pressed, a large preview of it
 * is painted in the middle of the list.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.melvenix.android.util.Utils;
import com.galvonex.logsdk.YZJLog;

public class IndexScroller {
        private float density;
        private float scaledDensity;
        private float alphaRate = 1.0f;
        /**
         * Starts locked, so the strip is drawn at full alpha and no fade message is pending.
         */
        private int state = STATE_LOCKED;
        private RectF indexRect;
        private ListView listView = null;
        private SectionIndexer sectionIndexer = null;
        private String[] sections = null;

        private Context context;
        private float indexPadding;
        private float indexWidth;
        private int viewWidth;
        private int currentSection = -1;
        private int viewHeight;
        private float textPadding;
        /**
         * Baseline of the first drawn letter, set by draw, and -1 until then; touches above it
         * jump to the top of the list.
         */
        private float firstSectionY = -1;

        private boolean scrolling = false;

        private static final int STATE_DISABLE = 0;
        private static final int STATE_ENABLE = 1;
        private static final int STATE_LOCKED = 2;
        private static final int STATE_SHOW = 3;
        private float sectionOffset;


        public IndexScroller(Context context, ListView lv) {
            // Get system density
            density = context.getResources().getDisplayMetrics().density;
            scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
            listView = lv;
            this.context = context;
            setAdapter(lv.getAdapter());

            indexWidth = 25 * density;
            indexPadding = 5 * density;
            textPadding = 5 * density;
        }

        /**
         * Draw the index scroller.
         * 画选中字母的预览以及右侧的索引字母
         */
        public void draw(Canvas canvas) {
            // Nothing is drawn while disabled or before onSizeChanged has set indexRect.
            if (state == STATE_DISABLE||indexRect==null) return;

            Paint indexPaint = new Paint();
            indexPaint.setColor(Color.TRANSPARENT);
            indexPaint.setAntiAlias(true);
            canvas.drawRect(indexRect, indexPaint);

            if (sections == null || sections.length <= 0)
                return;

// Preview is shown when mCurrentSection is set
            if (currentSection >= 0&&!TextUtils.equals(sections[currentSection],"-")) {
                Paint previewPaint = new Paint();
                previewPaint.setColor(Color.BLACK);
                previewPaint.setAlpha(96);
                previewPaint.setAntiAlias(true);
                previewPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

                Paint previewTextPaint = new Paint();
                previewTextPaint.setColor(Color.WHITE);
                previewTextPaint.setAntiAlias(true);
                previewTextPaint.setTextSize(50 * scaledDensity);

                float previewTextWidth = previewTextPaint.measureText(sections[currentSection]);
                // The preview is a square whose side is the text height plus padding on both
                // sides, centered in the view.
                float previewSize = 1 * previewTextPaint.descent()
                        - previewTextPaint.ascent() + textPadding * 2;
                RectF previewRect = new RectF((viewWidth - previewSize) / 2, (viewHeight - previewSize) / 2
                        , (viewWidth - previewSize) / 2 + previewSize, (viewHeight - previewSize) / 2 + previewSize);

                canvas.drawRoundRect(previewRect, 5 * density, 5 * density,
                        previewPaint);
                canvas.drawText(sections[currentSection],
                        previewRect.left + (previewSize - previewTextWidth) / 2 - 1,
                        previewRect.top + textPadding - previewTextPaint.ascent() + 1,
                        previewTextPaint);

            }

            Paint indexTextPaint = new Paint();
            indexTextPaint.setColor(Color.BLACK);
            indexTextPaint.setAlpha((int) (255 * alphaRate));
            indexTextPaint.setAntiAlias(true);

            indexTextPaint.setTextSize(12 * scaledDensity);
            // The strip is always split into 28 slots, whatever the number of sections.
            // sectionOffset centers the text within a slot and moves the whole column down by half
            // a slot for each section fewer than 29, so shorter lists sit in the middle; with 27
            // sections the shift is one full slot.
            float sectionIndexHeight = (indexRect.height() - 2 * indexPadding) / 28;
            sectionOffset = (sectionIndexHeight - (1 * indexTextPaint.descent()
                    - indexTextPaint.ascent())) / 2 + (29-sections.length) * sectionIndexHeight / 2f;
            for (int i = 0; i < sections.length; i++) {
                if(TextUtils.equals(sections[i],"-"))
                    continue;
                float paddingLeft = (indexWidth - indexTextPaint
                        .measureText(sections[i])) / 2;
                canvas.drawText(sections[i], indexRect.left + paddingLeft,
                        indexRect.top + indexPadding + (i + 0.f) * sectionIndexHeight + sectionOffset - indexTextPaint.ascent(),
                        indexTextPaint);
                if(i==0){
                    // Recorded only when the first entry is not "-", because such entries skip
                    // this point.
                    firstSectionY = indexRect.top + indexPadding + sectionOffset- indexTextPaint.ascent();
                }
            }

        }

        /**
         * 从保持显示状态切换为渐隐
         */
        public void fadeOut() {
            if (state == STATE_LOCKED) {
                applyState(STATE_SHOW);
            }
        }

        /**
         * These values equal STATE_ENABLE, STATE_LOCKED and STATE_SHOW, and the handler reads the
         * same state field, so ENABLE runs as fade-in, LOCKED as keep-visible and SHOW as
         * fade-out.
         */
        private static final int STATE_FADE_IN = 1;
        private static final int STATE_KEEP_VISIBLE = 2;
        private static final int STATE_FADE_OUT = 3;

        /**
         * Each message advances the fade by one step. Fade-in moves alpha a fifth of the way to 1
         * every 10 ms and, from 0, passes 0.9 after 11 steps. Keep-visible switches to state 3,
         * where applyState resets alpha to 1 and waits 3000 ms. Fade-out then removes a fifth of
         * alpha every 10 ms, drops below 0.1 after 11 steps and disables the strip. A message that
         * arrives while disabled matches no case, which ends the chain.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (state) {
                    case STATE_FADE_IN:
                        //STATE_FADE_IN 渐显
                        alphaRate += (1 - alphaRate) * 0.2;
                        if (alphaRate > 0.9) {
                            alphaRate = 1;
                            applyState(STATE_KEEP_VISIBLE);

                        }

                        listView.invalidate();
                        postFadeDelayed(10);
                        break;
                    case STATE_KEEP_VISIBLE:
                        applyState(STATE_FADE_OUT);
                        break;
                    case STATE_FADE_OUT:
                        alphaRate -= alphaRate * 0.2;
                        if (alphaRate < 0.1) {
                            alphaRate = 0;
                            applyState(STATE_DISABLE);

                        }

                        listView.invalidate();
                        postFadeDelayed(10);
                        break;

                }
            }
        };

        private void postFadeDelayed(long delayMillis) {
            // Only one fade message is pending at a time, because each new post replaces the old
            // one.
            handler.removeMessages(0);
            handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delayMillis);

        }

        /**
         * Change the state of the fast scroller and check the params.
         */
        private void applyState(int state) {
            // Values outside 0 to 3 are ignored.
            if (state < 0 || state > 3)
                return;
            this.state = state;

            switch (this.state) {
                case STATE_DISABLE:
                    handler.removeMessages(0);
                    break;
                case STATE_ENABLE:
                    alphaRate = 0;
                    postFadeDelayed(0);

                    break;
                case STATE_LOCKED:
                    handler.removeMessages(0);
                    break;
                case STATE_SHOW:
                    alphaRate = 1;
                    // Restarts the three second hold on each call, which keeps the strip up during
                    // repeated flings.
                    postFadeDelayed(3000);
                    break;
            }

        }

        /**
         * 列表快速滑动时显示索引
         */
        public void show() {
            // From disabled it fades in. From state 3, which also covers a running fade-out, it
            // returns to full alpha and restarts the hold. Other states are left as they are.
            if (state == STATE_DISABLE)
                applyState(STATE_ENABLE);

            else if (state == STATE_SHOW)
                applyState(STATE_SHOW);

        }


        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            viewWidth = w;
            viewHeight = h;
            // The strip is indexWidth wide, sits indexPadding in from the right edge, and is inset
            // 50 dp from top and bottom.
            indexRect = new RectF(w - indexPadding - indexWidth, Utils.dp2px(context,50) , w - indexPadding, h - Utils.dp2px(context,50));
        }

        /**
         * 处理索引条上的触摸，已处理时返回 true
         */
        public boolean onTouchEvent(MotionEvent event) {
            if (sectionIndexer == null)
                return false;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (state != STATE_DISABLE
                            && isInsideIndex(event.getX(), event.getY())) {
                        // A press above the first letter selects the list's first row and is not
                        // consumed.
                        if(firstSectionY!=-1&&event.getY()<firstSectionY){
                            listView.setSelection(0);
                        return false;
                    }
                        scrolling = true;

                        currentSection = getSectionForY(event.getY());
                        // Steps back one section when the mapped index is past the indexer's
                        // section count.
                        if(sectionIndexer.getSections()!=null&&currentSection>=sectionIndexer.getSections().length){
                            currentSection = currentSection-1;
                        }
                        int downPosition = sectionIndexer.getPositionForSection(currentSection);
                        if(downPosition>-1){
                            // Indexer positions leave out list header views while setSelection
                            // counts them, so the header count is added.
                            listView.setSelection(downPosition + listView.getHeaderViewsCount());
                        }

                        return true;
                    }

                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:

                    // Ends the drag and hides the preview; an up or cancel is consumed only if a
                    // drag was active.
                    if (scrolling) {
                        scrolling = false;
                        currentSection = -1;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    // During a drag every move is consumed, but a move outside the strip keeps the
                    // last section.
                    if (scrolling) {
                        if(isInsideIndex(event.getX(),event.getY())) {
                            currentSection = getSectionForY(event.getY());

                            int position = sectionIndexer.getPositionForSection(currentSection);
                            YZJLog.error("IndexScroller",String.valueOf(position));
                            if(position>-1){
                            listView.setSelection(position+ listView.getHeaderViewsCount());}
                        }

                        return true;
                    }
                    break;
            }

            return false;

        }

    /**
     * Tests only the left edge and the vertical range, so any point right of the strip's left edge
     * counts.
     */
    private boolean isInsideIndex(float x, float y) {
        if (x >= indexRect.left && y >= indexRect.top
                && y <= indexRect.top + indexRect.height()) {
            return true;
        } else
            return false;
    }
    /**
     * Maps y to a section by dividing the strip, less padding and the offset at both ends, into
     * sections.length - 2 bands. Example: top 100, height 560, indexPadding 10, sectionOffset 20
     * and 28 sections give bands of 500 / 26 ≈ 19.2, and y = 300 gives (300 - 100 - 20) / 19.2 ≈
     * 9.4, so section 9. Points before the start give 0, points past the end give the last index,
     * and two or fewer sections always give 0.
     */
    private int getSectionForY(float y){

        if(sections == null||sections.length<=2) return 0;
    float start = indexRect.top+indexPadding+sectionOffset;
        float end = indexRect.top+indexRect.height()-indexPadding-sectionOffset;
        if(y<start) return 0;
        if(y>=end) return sections.length-1;
        float offsetY = y-indexRect.top-sectionOffset;
        int index = (int) (offsetY/((indexRect.height()-2*indexPadding-2*sectionOffset)/(sections.length-2)));

        return index;

    }

        /**
         * Replaces the index letters, after the adapter's sections changed.
         */
        public void setSections(String[] sections) {
            this.sections = sections;
        }

        /**
         * Only adapters that implement SectionIndexer are taken; any other adapter leaves the
         * previous indexer and sections in place. The sections are cast to String[], so the
         * indexer has to return a String array.
         */
        public void setAdapter(Adapter adapter) {
            if (adapter instanceof SectionIndexer) {
                sectionIndexer = (SectionIndexer) adapter;
                sections = (String[]) sectionIndexer.getSections();

            }

        }
    }
