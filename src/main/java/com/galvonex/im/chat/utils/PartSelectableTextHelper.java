/*
 * Lets the user select part of a TextView's text with two draggable handles and a popup menu
 * offering copy, select-all and forward. The range lives in one shared PartSelectionInfo.
 * applySelectionRange orders that range, paints a highlight span over it and rebuilds the emoji
 * and link-icon image spans, so icons inside the range get a highlighted background. selectAll or
 * selectRange must run first, because they create the handles and capture the text buffer.
 * Dragging a handle runs moveTo, which changes the range and repositions the popups. Taps,
 * scrolling, detaching and closing the menu clear the spans and hide the popups.
 */
package com.galvonex.im.chat.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.DynamicDrawableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.datamanager.EmotionConfigManager;
import com.melvenix.android.util.CenterImageSpan;
import com.melvenix.android.util.DensityUtil;
import com.ocrm.im.R;
import com.melvenix.android.util.StringUtils;
import com.galvonex.im.chat.model.PartSelectionInfo;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.PatternUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 可选择、复制文字功能的辅助类
 */

public class PartSelectableTextHelper {
    /**
     * Tag used when logging an exception thrown while placing a handle.
     */
    private String logTag = "PartSelectableHelper";
    private TextView textView;
    private Context context;
    /**
     * Both handles are created lazily by selectAll or selectRange. A drag that crosses the other
     * end flips both isStartHandle flags, so this field may end up holding the end handle;
     * pickHandle finds a handle by its current role.
     */
    private CursorHandle startHandle;
    private CursorHandle endHandle;
    /**
     * The TextView's own text buffer, captured by selectAll or selectRange. Spans are set on it
     * directly, so the highlight appears without calling setText.
     */
    private Spannable spannable;
    /**
     * The one highlight span. clearSpans removes it and sets it to null, so the next
     * applySelectionRange builds a fresh span with the current highlightColor.
     */
    private BackgroundColorSpan selectionSpan;
    private int cursorColor;
    private int highlightColor;
    /**
     * Handle diameter in pixels, converted from the builder's dp value.
     */
    private int handleSize;
    /**
     * Position of the latest touch inside the TextView, recorded by the touch listener.
     */
    private int touchX;
    private int touchY;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private OnSelectListener selectListener;
    /**
     * Shared by the handles, the menu and the listener callbacks; start is at most end after each
     * applySelectionRange.
     */
    private PartSelectionInfo selectionInfo = new PartSelectionInfo();
    private OperateWindow operateWindow;
    /**
     * On the first scroll after a selection it clears the selection, then sets selectionFrozen so
     * later scrolls do nothing until selectAll or selectRange resets the flag.
     */
    ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    /**
     * Most recently built image span; each one is also added to emojiSpans so clearSpans can
     * remove all of them.
     */
    CenterImageSpan emojiSpan;
    private boolean selectionFrozen = false;
    private boolean selectionIdle = true;
    private boolean forwardHidden = false;
    /**
     * While false, the menu's dismiss handler keeps the selection; OperateWindow.show and
     * scheduleReset set it back to true.
     */
    private boolean resetEnabled = true;
    /**
     * Every image span added by addEmojiSpans and addImageSpans since the last clearSpans.
     */
    List<CenterImageSpan> emojiSpans = new ArrayList<>();

    /**
     * Gathers the colours, handle size and forward flag; the constructor reads them once. Defaults
     * are a 24dp handle and a visible forward button.
     */
    public static class Builder {
        private TextView textView;
        private int cursorColor = 0xff1379d6;
        private int highlightColor = 0xffafe1f4;
        private float handleSizeDp = 24;
        private boolean forwardHidden = false;

        public Builder(TextView textView) {
            this.textView = textView;
        }


        public PartSelectableTextHelper build() {
            return new PartSelectableTextHelper(this);
        }

        public Builder setCursorColor(@ColorInt int val) {
            cursorColor = val;
            return this;
        }
        public Builder setHandleSizeDp(float dp) {
            handleSizeDp = dp;
            return this;
        }

        /**
         * The argument is unboxed, so passing null throws NullPointerException.
         */
        public Builder setForwardHidden(Boolean hidden) {
            forwardHidden = hidden;
            return this;
        }


        public Builder setHighlightColor(@ColorInt int val) {
            highlightColor = val;
            return this;
        }

    }

    /**
     * Registers listeners at once, which replaces any touch and click listeners already set on the
     * TextView.
     */
    public PartSelectableTextHelper(Builder builder) {
        this.textView = builder.textView;
        this.context = textView.getContext();
        this.highlightColor = builder.highlightColor;
        this.cursorColor = builder.cursorColor;
        this.forwardHidden = builder.forwardHidden;
        this.handleSize = PartTextLayoutUtil.dpToPx(context, builder.handleSizeDp);
        initListeners();
    }

    /**
     * Walks up the parent chain and returns the first RecyclerView, so clamping uses the list's
     * viewport. With no RecyclerView ancestor it falls back to the TextView itself, so it does not
     * return null.
     */
    private View findRecyclerParent(){
        ViewParent parent = textView.getParent();
        while (parent instanceof View){
            if(parent instanceof RecyclerView){
                return (View) parent;
            }
            parent = parent.getParent();
        }
        return textView;
    }

    /**
     * Returns the handle whose role matches isStartMode. The field names do not fix the role,
     * because flipDirection swaps roles during a drag.
     */
    private CursorHandle pickHandle(boolean isStartMode) {
        return (startHandle.isStartHandle == isStartMode) ? startHandle : endHandle;
    }

    private void initListeners() {
        // Switching to a SPANNABLE buffer makes getText() a Spannable, so selection spans can be
        // set on it in place.
        if (!(textView.getText() instanceof Spannable)) {
            textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
        }

        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the event continue, so the click listener below still
                // fires.
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                return false;
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain tap on the text ends any selection.
                clearSpans();
                clearSelection();
            }
        });


        // Removing before adding keeps a reattached view from registering the scroll listener
        // twice. Detaching runs release, which drops the handles and the menu.
        textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                textView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
                textView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                release();
            }
        });

        // Created after the attach listener is registered, but before any attach callback can run,
        // so that callback finds it set.
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (!selectionFrozen) {
                    clearSelection();
                    clearSpans();
                    selectionFrozen = true;
                }
            }
        };
        textView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        // The menu is built and measured here so its size is known before it is first shown.
        operateWindow = new OperateWindow(context);
    }



    /**
     * Fills visibleRect with the visible part of the viewport in window coordinates: the local
     * visible rectangle shifted by the viewport's window location. Example: local (0,100,1080,900)
     * at location (0,200) gives (0,300,1080,1100). Returns false when the viewport is fully off
     * screen or the result is empty; callers then skip clamping.
     */
    private boolean computeVisibleRect(Rect visibleRect) {
        View viewportParent = findRecyclerParent();
        if (viewportParent == null) {
            return false;
        }
        Rect localVisibleRect = new Rect();
        boolean hasVisibleRect = viewportParent.getLocalVisibleRect(localVisibleRect);
        if (!hasVisibleRect) {
            return false;
        }
        int[] locationInWindow = new int[2];
        viewportParent.getLocationInWindow(locationInWindow);
        visibleRect.set(
                localVisibleRect.left + locationInWindow[0],
                localVisibleRect.top + locationInWindow[1],
                localVisibleRect.right + locationInWindow[0],
                localVisibleRect.bottom + locationInWindow[1]
        );
        return !visibleRect.isEmpty();
    }

    /**
     * Passing -1 for either end keeps its current value. An inverted pair is swapped, so start 10
     * and end 4 become 4..10. Painting and selectedText only update when the range lies inside the
     * text. When start equals the length, as with empty text, nothing is painted.
     */
    private void applySelectionRange(int start, int end) {
        if (start != -1) {
            selectionInfo.start = start;
        }
        if (end != -1) {
            selectionInfo.end = end;
        }
        if (selectionInfo.start > selectionInfo.end) {
            int swapValue = selectionInfo.start;
            selectionInfo.start = selectionInfo.end;
            selectionInfo.end = swapValue;
        }

        if (spannable != null) {
            if (selectionSpan == null) selectionSpan = new BackgroundColorSpan(highlightColor);
            if (selectionInfo.start < spannable.length() && selectionInfo.end - selectionInfo.start <= spannable.length() && selectionInfo.end <= spannable.length()) {
                selectionInfo.selectedText = spannable.subSequence(selectionInfo.start, selectionInfo.end).toString();
                // Setting a span object that is already attached moves it, so only one highlight
                // exists at a time.
                spannable.setSpan(selectionSpan, selectionInfo.start, selectionInfo.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Image spans are rebuilt against the new range; callers run clearSpans first, so
                // old image spans do not pile up.
                applySpans();
            }
        }
    }

    /**
     * Uses start or end depending on the handle's current role. x is the offset's horizontal
     * position and y is the bottom of its line, so the handle hangs below the text. An exception,
     * such as a layout not yet built, is logged and the handle stays hidden.
     */
    private void placeHandle(CursorHandle handle) {
        try {
            Layout layout = textView.getLayout();
            int offset = handle.isStartHandle ? selectionInfo.start : selectionInfo.end;
            float x = layout.getPrimaryHorizontal(offset);
            int line = layout.getLineForOffset(offset);
            int y = layout.getLineBottom(line);
            handle.showAt((int) x, y);
        } catch (Exception e) {
            YZJLog.errorWithException(logTag, e);
        }
    }

    /**
     * Runs only when there is selected text. For each emoji code that has a drawable, it sets an
     * image span sized to the common_font_fs15 dimension. A code that lies fully inside the range
     * gets a LayerDrawable with a highlight-coloured shape under the emoji. A code that is only
     * partly inside keeps the plain emoji: with range 3..10, a code at 5..9 is highlighted and one
     * at 8..12 is not.
     */
    private void addEmojiSpans() {
        if (!StringUtils.isEmpty(selectionInfo.selectedText)) {
            CharSequence charSequence = textView.getText();
            String text = charSequence.toString();
            SpannableString spannableString = new SpannableString(text);
            // Matching runs on a plain copy, and the offsets found are applied to spannable, which
            // holds the same characters.
            Matcher localMatcher = ExpressionUtilCore.emojiPattern.matcher(spannableString);
            Drawable drawable, emotionDrawable;
            String emotionstr;
            int dimension = context.getResources().getDimensionPixelSize(R.dimen.common_font_fs15);
            ShapeDrawable shapeDrawable = new ShapeDrawable();
            shapeDrawable.getPaint().setColor(highlightColor);
            while (localMatcher.find()) {
                emotionstr = localMatcher.group();
                emotionDrawable = EmotionConfigManager.getDrawable(emotionstr);
                if (emotionDrawable != null) {
                    drawable = new LayerDrawable(new Drawable[]{shapeDrawable, emotionDrawable});
                    int start = localMatcher.start(), end = localMatcher.start() + emotionstr.length();
                    // 选中范围内的表情叠加高亮背景
                    if (start >= selectionInfo.start && end <= selectionInfo.end) {
                        drawable.setBounds(0, 0, dimension, dimension);
                        emojiSpan = new CenterImageSpan(drawable, emotionstr, DynamicDrawableSpan.ALIGN_BASELINE);
                    } else {
                        emotionDrawable.setBounds(0, 0, dimension, dimension);
                        emojiSpan = new CenterImageSpan(emotionDrawable, emotionstr, DynamicDrawableSpan.ALIGN_BASELINE);
                    }
                    emojiSpan.setOffset(2);
                    // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the image
                    // span.
                    spannable.setSpan(emojiSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    emojiSpans.add(emojiSpan);
                }
            }
        }
    }

    /**
     * For each link-label string resource, compiles a case-insensitive pattern and replaces every
     * match with the icon at the same index in linkIconIds. Matches fully inside the range get the
     * highlight layer, as in addEmojiSpans. An exception for one label stops only that label's
     * matching; the loop goes on with the next label.
     */
    private void addImageSpans() {
        if (!StringUtils.isEmpty(selectionInfo.selectedText)) {
            CharSequence charSequence = textView.getText();
            String text = charSequence.toString();
            SpannableString spannableString = new SpannableString(text);
            Drawable drawable, linkDrawable;
            String str;
            ShapeDrawable shapeDrawable = new ShapeDrawable();
            shapeDrawable.getPaint().setColor(highlightColor);
            for (int i = 0; i < ExpressionUtilCore.linkLabelIds.length; i++) {
                try {
                    Matcher localMatcher = PatternUtils.compileWithFlags(context.getResources()
                            .getString(ExpressionUtilCore.linkLabelIds[i]), Pattern.CASE_INSENSITIVE).matcher(spannableString);
                    while (localMatcher.find()) {
                        str = localMatcher.group();
                        linkDrawable = context.getResources().getDrawable(ExpressionUtilCore.linkIconIds[i]);
                        drawable = new LayerDrawable(new Drawable[]{shapeDrawable, linkDrawable});
                        int h = linkDrawable.getMinimumHeight();
                        int w = linkDrawable.getMinimumWidth();
                        // The icon's own minimum size is replaced by a square of the text size
                        // plus 2dp; for example, 42px text at density 3 gives 48 by 48.
                        if (textView != null) {
                            h = (int) textView.getTextSize() + DensityUtil.dip2px(context, 2);
                            w = h;
                        }

                        int start = localMatcher.start(), end = localMatcher.start() + str.length();
                        if (start >= selectionInfo.start && end <= selectionInfo.end) {
                            drawable.setBounds(0, 0, w, h);
                            emojiSpan = new CenterImageSpan(drawable, str, DynamicDrawableSpan.ALIGN_BASELINE);
                        } else {
                            linkDrawable.setBounds(0, 0, w, h);
                            emojiSpan = new CenterImageSpan(linkDrawable, str, DynamicDrawableSpan.ALIGN_BASELINE);
                        }
                        emojiSpan.setOffset(1);
                        spannable.setSpan(emojiSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        emojiSpans.add(emojiSpan);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Emoji spans are added first, then link icons.
     */
    private void applySpans() {
        addEmojiSpans();
        addImageSpans();
    }

    /**
     * Hides both handles and the menu but leaves the spans and the range; callers pair it with
     * clearSpans to remove the highlight.
     */
    public void clearSelection() {
        selectionIdle = true;
        if (startHandle != null) startHandle.dismiss();
        if (endHandle != null) endHandle.dismiss();
        if (operateWindow != null) operateWindow.dismiss();
    }

    /**
     * After 100 ms, clears the selection and re-enables the reset, unless either handle is being
     * dragged. It does nothing when the handles were never created.
     */
    public void scheduleReset() {
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (startHandle != null && endHandle != null && !startHandle.isDragging && !endHandle.isDragging) {
                    YZJLog.error("PartSelectableHelper", "resetSelectStatus");
                    resetEnabled = true;
                    clearSpans();
                    clearSelection();
                }
            }
        }, 100L);
    }

    /**
     * Removes the highlight and every recorded image span, leaving the text without selection
     * marks. It sets selectedText to null, so the span builders skip until the next range is
     * applied; start and end are kept.
     */
    public void clearSpans() {
        selectionInfo.selectedText = null;
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            Spannable s = (Spannable) text;
            if (selectionSpan != null) {
                s.removeSpan(selectionSpan);
                selectionSpan = null;
            }
            if (emojiSpans != null && !emojiSpans.isEmpty()) {
                for (CenterImageSpan span : emojiSpans) {
                    s.removeSpan(span);
                }
                emojiSpans.clear();
            }
        }
    }

    /**
     * A small view shown in its own PopupWindow and drawn as a circle with one squared corner. For
     * a 24dp handle at density 3, the radius is 36, the drawn handle is 72 by 72, and the popup is
     * 122 by 84 because of the horizontal padding.
     */
    private class CursorHandle extends View {
        private Paint paint;
        private PopupWindow popupWindow;
        private int radius;
        private int handleWidth;
        private int handleHeight;
        private int horizontalOffset;
        private int popupWidth;
        private int popupHeight;
        private int[] windowLocation;
        private boolean isStartHandle;
        private boolean isDragging;
        private int downX;
        private int downY;
        private int anchorStart;
        private int anchorEnd;
        private final Rect visibleRect = new Rect();

        public CursorHandle(boolean isStartHandle) {
            super(PartSelectableTextHelper.this.context);
            this.windowLocation = new int[2];
            this.isDragging = false;
            this.radius = PartSelectableTextHelper.this.handleSize / 2;
            this.handleWidth = this.radius * 2;
            this.handleHeight = this.radius * 2;
            // Extra pixels on each side of the popup that widen the touch area; getOffsetX
            // subtracts them, so the circle itself lands on the target point.
            this.horizontalOffset = 25;
            this.popupWidth = this.handleWidth + this.horizontalOffset * 2;
            this.popupHeight = this.handleHeight + this.horizontalOffset / 2;
            this.isStartHandle = isStartHandle;
            // Flag value 1 is Paint.ANTI_ALIAS_FLAG, which smooths the circle's edge.
            this.paint = new Paint(1);
            this.paint.setColor(PartSelectableTextHelper.this.cursorColor);
            this.popupWindow = new PopupWindow(this);
            this.popupWindow.setClippingEnabled(true);
            this.popupWindow.setWidth(this.popupWidth);
            this.popupWindow.setHeight(this.popupHeight);
            invalidate();
        }

        /**
         * Changing the role also moves the squared corner on the next draw.
         */
        private void flipDirection() {
            this.isStartHandle = !this.isStartHandle;
            invalidate();
        }

        /**
         * Keeps the popup's left edge between visible.left and visible.right minus popupWidth.
         * Example: a view 0..1080 wide with popupWidth 122 turns 1000 into 958. If the viewport is
         * narrower than the popup, it pins to the left; with no visible viewport the value is left
         * unchanged.
         */
        private int clampX(int value) {
            if (!isVisible()) {
                return value;
            }
            int min = visibleRect.left;
            int max = visibleRect.right - popupWidth;
            if (max < min) {
                return min;
            }
            return Math.max(min, Math.min(value, max));
        }

        /**
         * Same rule as clampX, applied vertically with popupHeight.
         */
        private int clampY(int value) {
            if (!isVisible()) {
                return value;
            }
            int min = visibleRect.top;
            int max = visibleRect.bottom - popupHeight;
            if (max < min) {
                return min;
            }
            return Math.max(min, Math.min(value, max));
        }

        private boolean isVisible() {
            return computeVisibleRect(visibleRect);
        }

        /**
         * Repositions an already shown handle from the current range, using the same arithmetic as
         * showAt. Width and height of -1 tell update to keep the current size.
         */
        private void updatePopup() {
            textView.getLocationInWindow(windowLocation);
            Layout layout = textView.getLayout();
            int offsetX = getOffsetX();
            int offsetY = getOffsetY();

            int baseX = 0;
            int baseY = 0;

            if (isStartHandle) {
                float x = layout.getPrimaryHorizontal(PartSelectableTextHelper.this.selectionInfo.start);
                baseX = (int) x - handleWidth + offsetX;
                baseY = layout.getLineBottom(layout.getLineForOffset(PartSelectableTextHelper.this.selectionInfo.start));
                baseY += offsetY;
            } else {
                baseX = (int) (layout.getPrimaryHorizontal(PartSelectableTextHelper.this.selectionInfo.end)) + offsetX;
                baseY = layout.getLineBottom(layout.getLineForOffset(PartSelectableTextHelper.this.selectionInfo.end));
                baseY += offsetY;
            }

            int targetX = clampX(baseX);
            int targetY = clampY(baseY);

            popupWindow.update(targetX, targetY, -1, -1);
        }

        public void dismiss() {
            if (popupWindow != null && popupWindow.isShowing())
                popupWindow.dismiss();
        }

        /**
         * Turns the window point into text-view coordinates and asks PartTextLayoutUtil for the
         * nearest offset, using the current offset as a reference. If the offset is unchanged,
         * nothing happens. Crossing the other end swaps both roles: with 5..12, dragging the start
         * handle to 15 makes it the end handle with range 12..15, and the other handle becomes the
         * start at 12.
         */
        private void moveTo(final int screenX, final int screenY) {
            textView.getLocationInWindow(windowLocation);
            int refIndex;
            if (isStartHandle) refIndex = selectionInfo.start;
            else refIndex = selectionInfo.end;
            int targetY = screenY - windowLocation[1];
            int targetX = screenX - windowLocation[0];
            int currentIndex = PartTextLayoutUtil.getOffsetForTouch(textView, targetX, targetY, refIndex);
            if (currentIndex != refIndex) {
                // The old spans go first, so applySelectionRange does not add image spans on top
                // of existing ones.
                clearSpans();
                // 拖动越过另一端时，交换两个游标的方向
                if (isStartHandle) {
                    if (currentIndex > anchorEnd) {
                        CursorHandle other = pickHandle(false);
                        flipDirection();
                        other.flipDirection();
                        anchorStart = anchorEnd;
                        applySelectionRange(anchorEnd, currentIndex);
                        other.updatePopup();
                    } else {
                        applySelectionRange(currentIndex, -1);
                    }
                    updatePopup();
                } else {
                    if (currentIndex < anchorStart) {
                        CursorHandle other = pickHandle(true);
                        other.flipDirection();
                        flipDirection();
                        anchorEnd = anchorStart;
                        applySelectionRange(currentIndex, anchorEnd);
                        other.updatePopup();
                    } else {
                        applySelectionRange(anchorStart, currentIndex);
                    }
                    updatePopup();
                }
                // content can be null when the new range did not fit the text, because clearSpans
                // cleared selectedText beforehand.
                if (selectListener != null) {
                    selectListener.onTextSelected(selectionInfo.selectedText);
                }
            }
        }


        @Override
        protected void onDraw(Canvas canvas) {
            // Draw Circle
            canvas.drawCircle(radius + horizontalOffset, radius, radius, paint);
            // Draw Rectangle
            if (isStartHandle) {
                // The start handle squares its top-right quarter and sits left of the offset, so
                // that corner marks the character.
                canvas.drawRect(radius + horizontalOffset, 0, radius * 2 + horizontalOffset, radius, paint);
            } else {
                canvas.drawRect(horizontalOffset, 0, radius + horizontalOffset, radius, paint);
            }
        }

        /**
         * DOWN snapshots the range as anchors, MOVE hides the menu and drags, and UP or CANCEL
         * ends the drag and shows the menu. Returning true keeps this view receiving the rest of
         * the gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The menu is skipped when the range is the whole text, 0 to length.
                    if(selectionInfo.start != 0 || selectionInfo.end != textView.getText().length()){
                        if (operateWindow != null) operateWindow.show();
                        else {
                            // After release the menu is null, so it is rebuilt here.
                            operateWindow = new OperateWindow(context);
                            operateWindow.show();
                        }
                    }
                    isDragging = false;
                    break;
                case MotionEvent.ACTION_DOWN:
                    isDragging = true;
                    anchorStart = selectionInfo.start;
                    anchorEnd = selectionInfo.end;
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (operateWindow != null && operateWindow.isShowing())
                        operateWindow.dismiss();
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    // Combines the raw finger position with the down offset inside the handle,
                    // then subtracts the handle size and the text view's padding on that axis.
                    moveTo(rawX + downX - handleWidth - textView.getPaddingLeft() - textView.getPaddingRight(), rawY + downY - handleHeight - textView.getPaddingBottom() - textView.getPaddingTop());
                    break;
            }
            return true;
        }

        /**
         * Window x of the text view plus its left padding, minus the popup's side padding, so
         * layout x values map to where the circle is drawn.
         */
        public int getOffsetX() {
            int offsetX = horizontalOffset;
            return windowLocation[0] - offsetX + textView.getPaddingLeft();
        }

        public int getOffsetY() {
            return windowLocation[1] + textView.getPaddingTop();
        }

        /**
         * x and y are layout coordinates. A start handle moves left by its own width so it sits
         * before the offset; an end handle sits after it. The result is then clamped to the
         * visible viewport.
         */
        public void showAt(int x, int y) {
            textView.getLocationInWindow(windowLocation);
            x = x - (isStartHandle ? handleWidth : 0);
            x += getOffsetX();
            y += getOffsetY();
            int targetX = clampX(x);
            int targetY = clampY(y);
            popupWindow.showAtLocation(textView, Gravity.NO_GRAVITY, targetX, targetY);
        }
    }

    /**
     * 选中文本后弹出的操作框
     */
    private class OperateWindow {
        private PopupWindow popupWindow;
        private int[] location = new int[2];
        private final Rect visibleRect = new Rect();
        /**
         * Gap in pixels kept between the menu and the viewport edges or the selected line.
         */
        private final int margin = 16;
        private int popupWidth;
        private int popupHeight;

        public OperateWindow(Context mContext) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_part_selection_operate_windows, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setClippingEnabled(true);
            if (forwardHidden) {
                TextView forwardView = (TextView) contentView.findViewById(R.id.tv_forward);
                forwardView.setVisibility(View.GONE);
            }
            // Measured after the forward button may be hidden, so popupWidth excludes it when it
            // is gone.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            popupWidth = contentView.getMeasuredWidth();
            popupHeight = contentView.getMeasuredHeight();
            contentView.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (selectListener != null) {
                        selectListener.onCopy(selectionInfo);
                    }
                    // The listener reads selectionInfo before this line clears selectedText, so it
                    // must read what it needs during the call.
                    clearSpans();
                    clearSelection();
                }
            });
            contentView.findViewById(R.id.tv_select_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before clearSelection dismisses this menu, so the delayed dismiss
                    // handler keeps the new full selection. The menu is not shown again for a
                    // full-text range.
                    resetEnabled = false;
                    clearSelection();
                    clearSpans();
                    applySelectionRange(0, textView.getText().length());
                    selectionIdle = false;
                    placeHandle(startHandle);
                    placeHandle(endHandle);
                    if (selectListener != null)
                        selectListener.onSelectAll();
                }
            });
            contentView.findViewById(R.id.tv_forward).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onForward(selectionInfo);
                    }
                    clearSpans();
                    clearSelection();
                }
            });
            popupWindow.setOutsideTouchable(true);
            // 100 ms after any dismissal, clears the selection if reset is allowed and no handle
            // is being dragged. A tap outside the menu therefore ends the selection, while the
            // dismissal that a handle's MOVE triggers leaves it intact.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    textView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (startHandle != null && endHandle != null && PartSelectableTextHelper.this.resetEnabled && !startHandle.isDragging && !endHandle.isDragging) {
                                clearSpans();
                                clearSelection();
                            }
                        }
                    }, 100L);
                }
            });
        }

        private boolean isAnchorVisible() {
            return computeVisibleRect(visibleRect);
        }

        public void dismiss() {
            if (popupWindow != null && popupWindow.isShowing())
                popupWindow.dismiss();
        }

        public boolean isShowing() {
            return popupWindow.isShowing();
        }

        /**
         * Re-enables the reset, then places the menu above the first selected line by its height
         * plus the margin. It returns without showing when there is no layout yet.
         */
        public void show() {
            resetEnabled = true;
            textView.getLocationInWindow(location);
            Layout layout = textView.getLayout();
            if (layout == null) {
                return;
            }
            int anchorX = (int) layout.getPrimaryHorizontal(selectionInfo.start) + location[0];
            int anchorY = layout.getLineTop(layout.getLineForOffset(selectionInfo.start)) + location[1] - popupHeight - margin;
            int anchorBottom = layout.getLineBottom(layout.getLineForOffset(selectionInfo.start)) + location[1] + margin;
            int finalX = anchorX;
            int finalY = anchorY;
            // Example: line top at window y 150, popupHeight 120 and margin 16 give anchorY 14.
            // With a visible top of 200, minY is 216, so the menu moves below the line if it fits
            // there; otherwise it is clamped.
            if (isAnchorVisible()) {
                finalX = visibleRect.left;
                int minX = visibleRect.left + margin;
                int maxX = visibleRect.right - popupWidth - margin;
                if (maxX >= minX) {
                    finalX = Math.max(minX, Math.min(anchorX, maxX));
                }
                finalY = visibleRect.top;
                int minY = visibleRect.top + margin;
                int maxY = visibleRect.bottom - popupHeight - margin;
                // 上方空间不足时显示在选中行下方
                if (anchorY < minY) {
                    if (anchorBottom <= maxY) {
                        anchorY = anchorBottom;
                    }
                }
                if (maxY >= minY) {
                    finalY = Math.max(minY, Math.min(anchorY, maxY));
                }
            } else {
                // Without a visible viewport, a non-positive x becomes the margin, a negative y
                // falls back below the line, and a menu that would overflow the screen's right
                // edge is pulled back inside.
                finalX = finalX > 0 ? finalX : margin;
                anchorY = anchorY >= 0 ? anchorY : layout.getLineBottom(layout.getLineForOffset(selectionInfo.start)) + location[1] + margin;
                finalY = anchorY >= 0 ? anchorY : margin;
                if (finalX + popupWidth > PartTextLayoutUtil.getScreenWidth(context)) {
                    finalX = PartTextLayoutUtil.getScreenWidth(context) - popupWidth - margin;
                }
            }
            // Elevation in pixels, which gives the menu a shadow.
            popupWindow.setElevation(8);
            popupWindow.showAtLocation(textView, Gravity.NO_GRAVITY, finalX, finalY);
        }
    }

    public interface PartSelectCopyCallBack {
        void onCopied();
    }

    /**
     * onCopy and onForward receive the shared selectionInfo, which is cleared right after the
     * call.
     */
    public interface OnSelectListener {
        void onTextSelected(String content);

        void onCopy(PartSelectionInfo selectionInfo);

        void onForward(PartSelectionInfo selectionInfo);

        void onSelectAll();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Starts a selection of the whole text. It resets the flags, creates missing handles, captures
     * the buffer and shows both handles but not the menu. Empty text leaves nothing selected and
     * no handles shown.
     */
    public void selectAll() {
        clearSelection();
        clearSpans();
        selectionIdle = false;
        selectionFrozen = false;
        if (startHandle == null) startHandle = new CursorHandle(true);
        if (endHandle == null) endHandle = new CursorHandle(false);
        if (textView.getText() instanceof Spannable) {
            spannable = (Spannable) textView.getText();
        }
        if (spannable != null && spannable.length() > 0 && textView.getText().length() <= spannable.length()) {
            this.applySelectionRange(0, textView.getText().length());
            this.placeHandle(startHandle);
            this.placeHandle(endHandle);
        }
    }

    /**
     * Same as selectAll, but for the given range, and it also shows the menu. start must be below
     * the length and the span no longer than the text. applySelectionRange also requires end to
     * lie within the text before it paints.
     */
    public void selectRange(int start, int end) {
        clearSelection();
        clearSpans();
        selectionIdle = false;
        selectionFrozen = false;
        if (startHandle == null) startHandle = new CursorHandle(true);
        if (endHandle == null) endHandle = new CursorHandle(false);
        if (textView.getText() instanceof Spannable) {
            spannable = (Spannable) textView.getText();
        }
        if (spannable != null && start < spannable.length() && end - start <= spannable.length()) {
            this.applySelectionRange(start, end);
            this.placeHandle(startHandle);
            this.placeHandle(endHandle);
            if(this.operateWindow != null) this.operateWindow.show();
        }
    }

    /**
     * Unregisters the tree listeners, clears the marks and drops the handles and the menu. The
     * next selectAll or selectRange recreates the handles; the menu stays null until a handle's UP
     * rebuilds it, and selectRange skips showing it until then.
     */
    public void release() {
        textView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        textView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        clearSpans();
        clearSelection();
        startHandle = null;
        endHandle = null;
        operateWindow = null;
    }

}
