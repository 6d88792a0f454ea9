package com.galvonex.ui.markdownmgr.utils;

import static org.junit.Assert.assertEquals;

import kotlin.ranges.IntRange;

import org.junit.Test;

/**
 * Rich-text (markdown) input: the toolbar's list buttons turn the selected lines into a bullet or
 * numbered list and back.
 */
public class MarkdownLineTransformsTest {

    private static final MarkdownLineTransforms T = MarkdownLineTransforms.INSTANCE;

    @Test
    public void listButtonsRewriteTheSelectedLines() {
        assertEquals("1. a\n2. b\n3. c", T.toOrderedList("a\nb\nc", new IntRange(0, 2)));
        assertEquals("- a\n- b\nc", T.toBulletList("1. a\n2. b\nc", new IntRange(0, 1)));
        // Taking the middle item out of a numbered list renumbers the items after it.
        assertEquals("1. a\nb\n1. c", T.stripListMarkers("1. a\n2. b\n3. c", new IntRange(1, 1)));
    }
}
