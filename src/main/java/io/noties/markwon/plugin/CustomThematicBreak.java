package io.noties.markwon.plugin;

import org.commonmark.node.CustomBlock;

/**
 * A thematic break (a line of three or more '-', '*' or '_') parsed by
 * CustomThematicBreakParser, so that the app draws it itself instead of the core renderer.
 */
public class CustomThematicBreak extends CustomBlock {
}
