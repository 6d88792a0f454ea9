package com.galvonex.editbold.spanlistener;

/**
 * A span that formats a whole block (line) of the rich editor, named by its block type.
 */
public interface IBlockSpan {

    String getType();
}
