/*
 * Drives the view model directly, with no views: a reply's roots are updated twice for the same
 * message id, and the second snapshot is checked against what was changed on the first. With the
 * stream marked ended, an opened node keeps its expansion and loaded children even when the
 * refresh reports no children. With no status set, the refresh folds the node and drops its
 * children but keeps the has-children flag. A streaming status set afterwards folds both the node
 * and the inline panel.
 */
package com.galvonex.im.chat.thinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.model.helper.AIStreamStatus;
import com.galvonex.im.chat.entity.ai.thinking.ThinkingNode;
import com.galvonex.im.chat.entity.ai.thinking.ThinkingNodeStatus;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

/**
 * AI replies in chat: the thinking-steps panel keeps what the user opened across a refresh of a
 * finished reply, and folds everything when a reply starts streaming.
 */
public class ThinkingProcessViewModelTest {

    /**
     * A root with success status; only its id and has-children flag vary, and every other argument
     * is zero, null or false.
     */
    private static ThinkingNode node(String id, boolean hasChildren) {
        return new ThinkingNode(id, 0, null, ThinkingNodeStatus.SUCCESS, null, hasChildren, null, 0, false, false, null);
    }

    private static List<ThinkingNode> one(ThinkingNode n) {
        return Collections.singletonList(n);
    }

    @Test
    public void refreshOfFinishedReplyKeepsOpenedSteps() {
        ThinkingProcessViewModel model = new ThinkingProcessViewModel();
        model.setStreamStatus("m1", AIStreamStatus.end.getValue());
        // Both updates in both tests pass false and true for the last two flags, so the stream
        // status is the only difference between the tests.
        model.updateRoots("m1", one(node("n1", true)), false, true);
        ThinkingNode opened = model.findSnapshot("m1").getRoots().get(0);
        opened.setExpanded(true);
        opened.setChildren(one(node("c1", false)));

        // The refresh says n1 has no children, yet the merged node still holds c1 and counts as
        // having children, both taken from the earlier state.
        ThinkingProcessViewModel.Snapshot snap = model.updateRoots("m1", one(node("n1", false)), false, true);
        ThinkingNode merged = snap.getRoots().get(0);
        assertTrue(merged.getExpanded());
        assertEquals("c1", merged.getChildren().get(0).getId());
        assertTrue(merged.getHasChildren());
        // An ended reply does not count as showing its thinking.
        assertFalse(model.isShowingThinking(snap));
    }

    @Test
    public void refreshBeforeTheReplyStreamsFoldsSteps() {
        ThinkingProcessViewModel model = new ThinkingProcessViewModel();
        model.updateRoots("m2", one(node("n1", true)), false, true);
        model.findSnapshot("m2").getRoots().get(0).setExpanded(true);

        // No stream status was ever set for m2, so this refresh takes the folding path.
        ThinkingProcessViewModel.Snapshot snap = model.updateRoots("m2", one(node("n1", false)), false, true);
        assertFalse(snap.getRoots().get(0).getExpanded());
        assertTrue(snap.getRoots().get(0).getHasChildren());
        assertNull(snap.getRoots().get(0).getChildren());
        // With no status yet, the same snapshot counts as showing its thinking.
        assertTrue(model.isShowingThinking(snap));

        snap.getRoots().get(0).setExpanded(true);
        snap.setInlineExpanded(true);
        // The fold shows up on snap itself, which was taken before the status change, so the
        // change is made on the snapshot the view model keeps.
        model.setStreamStatus("m2", AIStreamStatus.creating.getValue());
        assertFalse(snap.getInlineExpanded());
        assertFalse(snap.getRoots().get(0).getExpanded());
    }
}
