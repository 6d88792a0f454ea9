package io.noties.markwon.ext.tables2;

/**
 * The tree's copy of Markwon ext-tables' TableSpan (4.6.2): marks the whole text of one table
 * (its row spans lie inside it).
 */
public class TableSpan {
}
