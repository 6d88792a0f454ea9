/*
 * Draws nine dots in a 3 x 3 grid sized from the view's content area, and turns touches into an
 * ordered list of dots. A down event resets and starts a drawing, moves add each undrawn dot the
 * finger comes near (plus any skipped middle dot), and up reports the result. The pattern list and
 * the drawn grid change together, so onDraw can colour dots by lookup and join them in order.
 * While the finger is down, a line also runs from the last dot to the finger. The display mode
 * only picks the colour: Wrong uses the error colour, the other modes the success colour.
 */
package com.melvenix.android.unlockgesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The 3 x 3 grid of dots on which the gesture password is drawn: a touch that passes over dots
 * joins them into a pattern, reported to the OnPatternListener as it grows and when the finger
 * lifts. The pattern then stays shown (as correct or wrong) until cleared.
 */
public class LockPatternView extends View {

    /** One dot of the grid. */
    public static final class Cell {
        /**
         * These are the nine shared instances. Cell.of hands them out, so two cells with the same
         * row and column are the same object and plain equals works.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // Rows or columns outside 0..2 throw instead of returning null.
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                throw new IllegalArgumentException("row and column must be in 0..2");
            }
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /** How the drawn pattern is shown. */
    public enum DisplayMode {
        Correct,
        Animate,
        Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Holds the dots in the order they were joined. A touch never adds a dot already marked in
     * drawn, so it holds at most 9 after one.
     */
    private final ArrayList<Cell> pattern = new ArrayList<>(9);
    /**
     * drawn[row][column] mirrors pattern for quick lookups. appendCell, setPattern and
     * resetPattern keep both in step.
     */
    private final boolean[][] drawn = new boolean[3][3];

    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * True from a down event until up or cancel; moves outside that span are ignored.
     */
    private boolean inProgress;
    private boolean tactileFeedbackEnabled = true;
    /**
     * -1 marks no live finger position, so onDraw adds no trailing line.
     */
    private float touchX = -1;
    private float touchY = -1;

    private int regularColor = Color.parseColor("#FFCCCCCC");
    private int successColor = Color.parseColor("#FF3CA0FF");
    private int errorColor = Color.parseColor("#FFF5554A");

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    /** Colours of idle dots, of a correct (or in-progress) pattern and of a wrong one. */
    public void setColors(int regularColor, int successColor, int errorColor) {
        this.regularColor = regularColor;
        this.successColor = successColor;
        this.errorColor = errorColor;
        invalidate();
    }

    public void setDisplayMode(DisplayMode mode) {
        this.displayMode = mode;
        invalidate();
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    /** Shows the given pattern, as if drawn. */
    public void setPattern(DisplayMode mode, List<Cell> cells) {
        // Replaces the current pattern and display mode without telling the listener.
        resetPattern();
        for (Cell cell : cells) {
            pattern.add(cell);
            drawn[cell.getRow()][cell.getColumn()] = true;
        }
        setDisplayMode(mode);
    }

    public List<Cell> getPattern() {
        // Returns a read-only copy, so callers never see later changes.
        return Collections.unmodifiableList(new ArrayList<>(pattern));
    }

    public void clearPattern() {
        resetPattern();
        invalidate();
    }

    /**
     * Does not redraw; callers invalidate. It also returns the mode to Correct, so a wrong
     * pattern's colour goes once a new drawing starts.
     */
    private void resetPattern() {
        pattern.clear();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                drawn[row][column] = false;
            }
        }
        displayMode = DisplayMode.Correct;
    }

    private float cellWidth() {
        // The cell width is one third of the content width. A view 900 px wide without padding
        // gives cells 300 wide, and centerX(1) = 0 + 300 + 150 = 450.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /** The dot under (x, y), within a third of a cell of its centre; null when none. */
    private Cell hitCell(float x, float y) {
        // With 300 px cells, a touch counts within 100 px of a centre. For example, (520, 450) is
        // 70 px from (450, 450) and hits the middle dot, while the dots themselves are drawn with
        // a 30 px radius.
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // A dot lying halfway between the last one and this one is passed over, so it joins.
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            // Even steps in both directions leave a dot exactly halfway, and Java keeps -2 % 2 at
            // 0, so backward moves count too. For example, (0,0) to (2,2) adds (1,1) and (0,0) to
            // (0,2) adds (0,1), while (0,0) to (1,2) has no middle.
            if (dRow % 2 == 0 && dColumn % 2 == 0) {
                Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
                // A middle dot already drawn is just crossed again, not added a second time.
                if (!drawn[middle.getRow()][middle.getColumn()]) {
                    appendCell(middle);
                }
            }
        }
        appendCell(cell);
    }

    private void appendCell(Cell cell) {
        drawn[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            // The listener gets a copy, so it may keep it while the drawing goes on.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch drops any shown pattern, correct or wrong, and the down point itself
                // may already hit a dot.
                resetPattern();
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                handleMove(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    handleMove(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    touchX = -1;
                    touchY = -1;
                    invalidate();
                    if (listener != null) {
                        // A touch that met no dot reports cleared rather than an empty pattern.
                        // After up, the pattern stays on screen until it is cleared.
                        if (pattern.isEmpty()) {
                            listener.onPatternCleared();
                        } else {
                            listener.onPatternDetected(new ArrayList<>(pattern));
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch discards the drawing and is reported to the listener as
                // cleared.
                inProgress = false;
                resetPattern();
                invalidate();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                // Other actions are left unconsumed.
                return false;
        }
    }

    private void handleMove(float x, float y) {
        Cell cell = hitCell(x, y);
        // Only a dot not yet drawn is added, so passing over a dot twice doesn't repeat it.
        if (cell != null && !drawn[cell.getRow()][cell.getColumn()]) {
            addCell(cell);
        }
        touchX = x;
        touchY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int patternColor = displayMode == DisplayMode.Wrong ? errorColor : successColor;
        float dotRadius = Math.min(cellWidth(), cellHeight()) / 10f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                dotPaint.setColor(drawn[row][column] ? patternColor : regularColor);
                canvas.drawCircle(centerX(column), centerY(row), dotRadius, dotPaint);
            }
        }
        if (pattern.isEmpty()) {
            return;
        }
        linePaint.setColor(patternColor);
        // The joining line is half as thick as a dot's radius, e.g. 15 px for 30 px dots.
        linePaint.setStrokeWidth(dotRadius / 2f);
        // The path is reused; rewind empties it before it is rebuilt from the pattern in order.
        path.rewind();
        Cell first = pattern.get(0);
        path.moveTo(centerX(first.getColumn()), centerY(first.getRow()));
        for (int i = 1; i < pattern.size(); i++) {
            Cell cell = pattern.get(i);
            path.lineTo(centerX(cell.getColumn()), centerY(cell.getRow()));
        }
        // The trailing segment to the finger is drawn only during a touch, once handleMove has set
        // touchX.
        if (inProgress && touchX >= 0) {
            path.lineTo(touchX, touchY);
        }
        canvas.drawPath(path, linePaint);
    }
}
