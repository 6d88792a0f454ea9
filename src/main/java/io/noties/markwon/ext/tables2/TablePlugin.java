/*
 * Adds GitHub-style table rendering to Markwon. The plugin enables the commonmark tables extension
 * in the parser, and its nested visitor walks the table nodes. Each cell's rendered text is cut
 * out of the builder into a Cell with an alignment code. Each head or body row turns its collected
 * cells into a ScrollbarTableRowSpan, which ends with a non-breaking space, and the table block
 * gets a TableSpan over the whole range. The rows of the current table go into one list passed to
 * every row span. The header row also gets a title span filled from that list, and the last row
 * span built is flagged to show a scrollbar. Visitor state is reset before each render, and row
 * scheduling is removed before text is set and added again after.
 */
package io.noties.markwon.ext.tables2;

import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.ocrm.im.R;
import com.alnedex.im.markdown.scroll.ScrollbarTableRowSpan;
import com.alnedex.im.markdown.scroll.TableTitleSpan;
import com.galvonex.logsdk.YZJLog;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.SpannableBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.ext.gfm.tables.TableBody;
import org.commonmark.ext.gfm.tables.TableCell;
import org.commonmark.ext.gfm.tables.TableHead;
import org.commonmark.ext.gfm.tables.TableRow;
import org.commonmark.ext.gfm.tables.TablesExtension;
import org.commonmark.node.Node;
import org.commonmark.parser.Parser;

/**
 * Plugin to support GitHub-like tables
 */
public class TablePlugin extends AbstractMarkwonPlugin {

    /**
     * A single visitor per plugin instance; its per-table fields carry over from row to row, so
     * the plugin holds state during a render.
     */
    private final TableVisitor visitor;
    private final TableTheme theme;

    TablePlugin(@NonNull TableTheme theme) {
        this.theme = theme;
        this.visitor = new TableVisitor(theme);
    }

    @NonNull
    public static TablePlugin create(@NonNull TableTheme theme) {
        return new TablePlugin(theme);
    }

    @Override
    public void configureParser(@NonNull Parser.Builder builder) {
        builder.extensions(Collections.singleton(TablesExtension.create()));
    }

    @Override
    public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
        visitor.configureVisitor(builder);
    }

    @Override
    public void beforeRender(@NonNull Node node) {
        // Clears cells, the header flag and the row index so a new render starts fresh. tableRows
        // and titleSpan are not cleared here; tableRows is replaced when the next header row is
        // visited.
        visitor.reset();
    }

    @Override
    public void afterSetText(@NonNull TextView textView) {
        // Scheduling starts only once the new text and its spans are on the TextView;
        // beforeSetText removes it for the previous text.
        TableRowsScheduler.schedule(textView);
    }

    @Override
    public void beforeSetText(@NonNull TextView widget, @NonNull Spanned markdown) {
        TableRowsScheduler.unschedule(widget);
    }

    public interface ThemeConfigure {

    }

    private static class TableVisitor {

        private final TableTheme theme;

        /**
         * Set by each visited cell, so after a row's children are visited it tells visitTable
         * whether that row was the header.
         */
        private boolean header;
        /**
         * Zero-based row counter that picks odd rows for the row span; it is set to 0 after the
         * header row and after each table body.
         */
        private int rowIndex;
        /**
         * Cells of the row being built. The first cell creates the list and visitTable sets it
         * back to null, so null means no cells were seen since the last row.
         */
        private List<TableRowSpan.Cell> cells;
        TableTitleSpan titleSpan;  // 标题行追加的markdown字符串
        /**
         * Holds the last row span created, so the TableBlock visitor can flag the table's final
         * row.
         */
        private Object currentSpan;
        List<List<TableRowSpan.Cell>> tableRows = new ArrayList<>();  // markdown的所有内容行
        private List<Float> columnWidths = new ArrayList<>();  // 所欲列的宽度，暂时不用

        TableVisitor(@NonNull TableTheme theme) {
            this.theme = theme;
        }

        /**
         * Maps alignment to 0 for left or null, 1 for center and 2 for right.
         */
        private static int toAlignmentCode(TableCell.Alignment alignment) {
            int align = 0;
            if (alignment != null) {
                switch (alignment) {
                    case LEFT:
                        break;
                    case CENTER:
                        align = 1;
                        break;
                    case RIGHT:
                        align = 2;
                        break;
                }
            }
            return align;
        }

        /**
         * Turns the cells gathered while visiting a row's children into a row span. Each cell
         * visit removes its own text from the builder, so after the children are visited the
         * builder is back at the stored length. If the builder did not end in a newline, a forced
         * newline is added and the span start moves one past it.
         */
        private void visitTable(@NonNull MarkwonVisitor visitor, @NonNull Node node) {

            // store length
            final int length = visitor.length();

            // visit node (children)
            visitor.visitChildren(node);

            // if cells is not null -> we have received some children
            if (cells != null) {
                // here we must check if we need to insert block-level (line-breaks)

                // inspect if builder is not empty and last char is not `\n`
                final SpannableBuilder builder = visitor.builder();
                final int builderLength = builder.length();
                // For example, a builder holding "abc" gives true, while an empty builder, or one
                // ending in '\n', gives false.
                final boolean needAdditionalBreak = builderLength > 0
                        && '\n' != builder.charAt(builderLength - 1);

                // do we need additional line-break?
                if (needAdditionalBreak) {
                    visitor.forceNewLine();
                }

                // A header row starts a new table, so the row list is replaced with a new list
                // rather than cleared.
                if (header) {
                    tableRows = new ArrayList<>(); // 新表格开始
                }
                // 打印当前行的所有单元格内容
                StringBuilder builder1 = new StringBuilder();
                for (TableRowSpan.Cell cell : cells) {
                    builder1.append(cell.b);
                    builder1.append(",");
                }
                YZJLog.error("hh-tag-table","pendingTableRow: " + builder1.toString());
                // The row is added before its span is built, so this row's cells are the last
                // entry of tableRows.
                tableRows.add(cells); // 添加每一行的信息(表格标题行，和每一行的内容)
                // The last three arguments are the header flag, true when rowIndex is odd, and
                // false; showScrollbar can be set later by the TableBlock visitor.
                ScrollbarTableRowSpan rowSpan = new ScrollbarTableRowSpan(
                        theme,
                        cells,
                        tableRows,
                        header,
                        rowIndex % 2 == 1,
                        false);
                currentSpan = rowSpan;

                //标题行图标追加
                if (header) {
                    // For the header row, an extra non-breaking space carries the title span. It
                    // sits before the space that ends the row.
                    builder.append('\u00A0');
                    int spanStart = builder.length() - 1;
                    TableTitleSpan titleSpan = new TableTitleSpan(
                            MelvenixApplication.getContext(),
                            MelvenixApplication.getContext().getString(R.string.search_filter_shimo_file_arbitrarily_type_text3)
                    );
                    this.titleSpan = titleSpan;
                    builder.setSpan(titleSpan, spanStart, spanStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // This is the field, not the local above. It is refreshed after every row, so once
                // the last row is visited its content is built from the whole table.
                if (titleSpan != null){
                    titleSpan.tableContent = TableTitleSpan.toMarkdownTable(tableRows);
                }
                // non-breaking space is needed here, so we will wrap our spans here ->
                builder.append('\u00A0');

                // After the header, rowIndex is 0, so body rows are built with indexes 0, 1, 2 and
                // so on, and the second body row is the first marked odd.
                rowIndex = header ? 0 : rowIndex + 1;

                // The span start skips the forced newline when one was added; for example, a
                // stored length of 10 with a break gives 11.
                int targetLength = needAdditionalBreak ? length+1 : length;

                visitor.setSpans(targetLength, rowSpan);

                // The row's cells are now consumed; the next row's first cell creates a fresh
                // list.
                cells = null;
            }
        }

        void reset() {
            cells = null;
            header = false;
            rowIndex = 0;
        }

        void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
            builder
                    .on(TableBlock.class, new MarkwonVisitor.NodeVisitor<TableBlock>() {
                        @Override
                        public void visit(@NonNull MarkwonVisitor visitor, @NonNull TableBlock tableBlock) {

                            // Wraps the whole table between blockStart and blockEnd, and the
                            // TableSpan covers everything the head and body rows append.
                            visitor.blockStart(tableBlock);

                            // store length
                            final int length = visitor.length();

                            // visit node (children)
                            visitor.visitChildren(tableBlock);

                            // currentSpan is the most recent row span, which is this table's final
                            // row, so only that row gets the scrollbar flag.
                            if (currentSpan instanceof ScrollbarTableRowSpan) {
                                ((ScrollbarTableRowSpan) currentSpan).showScrollbar = true;
                            }

                            // set span on result (rendering later on)
                            visitor.setSpans(
                                    length,
                                    new TableSpan()
                            );

                            visitor.blockEnd(tableBlock);
                        }
                    })
                    .on(TableBody.class, new MarkwonVisitor.NodeVisitor<TableBody>() {
                        @Override
                        public void visit(@NonNull MarkwonVisitor visitor, @NonNull TableBody tableBody) {
                            visitor.visitChildren(tableBody);

                            // reset row index
                            rowIndex = 0;
                        }
                    })
                    .on(TableRow.class, new MarkwonVisitor.NodeVisitor<TableRow>() {
                        @Override
                        public void visit(@NonNull MarkwonVisitor visitor, @NonNull TableRow tableRow) {
                            visitTable(visitor, tableRow);
                        }
                    })
                    .on(TableHead.class, new MarkwonVisitor.NodeVisitor<TableHead>() {
                        @Override
                        public void visit(@NonNull MarkwonVisitor visitor, @NonNull TableHead tableHead) {
                            visitTable(visitor, tableHead);
                        }
                    })
                    .on(TableCell.class, new MarkwonVisitor.NodeVisitor<TableCell>() {
                        @Override
                        public void visit(@NonNull MarkwonVisitor visitor, @NonNull TableCell tableCell) {

                            // The builder length is stored before the children render, so
                            // everything after it is this cell's text.
                            final int length = visitor.length();
                            visitor.visitChildren(tableCell);

                            if (cells == null) {
                                cells = new ArrayList<>(2);
                            }
                            TableCell.Alignment mAlignment = tableCell.getAlignment();

                            // The cell's rendered text is cut from the builder, from the stored
                            // length to the end, and kept in the Cell together with its alignment
                            // code.
                            cells.add(new TableRowSpan.Cell(

                                    toAlignmentCode(mAlignment),
                                    visitor.builder().removeFromEnd(length)
                            )
                            );


                            // Each cell overwrites the flag, so the flag takes its value from the
                            // row's last cell.
                            header = tableCell.isHeader();
                        }
                    });
        }

    }
}
