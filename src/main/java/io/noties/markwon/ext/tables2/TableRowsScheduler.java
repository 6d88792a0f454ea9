package io.noties.markwon.ext.tables2;

import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The tree's copy of Markwon ext-tables' TableRowsScheduler (4.6.2): while a text view shows
 * table rows, a row redraws the view when it asks, and a row whose height changed at drawing
 * (the view's width became known) has the view lay out its text again.
 */
abstract class TableRowsScheduler {

    static void schedule(@NonNull final TextView view) {
        final TableRowSpan[] spans = extract(view);
        if (spans == null || spans.length == 0) {
            return;
        }
        final TableRowSpan.Invalidator invalidator = view::postInvalidate;
        final Runnable setText = new Runnable() {
            @Override
            public void run() {
                view.setText(view.getText());
            }
        };
        final Runnable relayout = new Runnable() {
            @Override
            public void run() {
                view.removeCallbacks(setText);
                view.post(setText);
            }
        };
        for (TableRowSpan span : spans) {
            span.invalidator(invalidator);
            span.relayout(relayout);
        }
    }

    static void unschedule(@NonNull TextView view) {
        final TableRowSpan[] spans = extract(view);
        if (spans == null) {
            return;
        }
        for (TableRowSpan span : spans) {
            span.invalidator(null);
            span.relayout(null);
        }
    }

    @Nullable
    private static TableRowSpan[] extract(@NonNull TextView view) {
        final CharSequence text = view.getText();
        if (!(text instanceof Spanned)) {
            return null;
        }
        return ((Spanned) text).getSpans(0, text.length(), TableRowSpan.class);
    }

    private TableRowsScheduler() {
    }
}
