/*
 * Bottom action sheet offering two ways to forward selected messages: one by one, or merged into
 * one. onActionSelected reads the messages and group from the "msgs" and "group" arguments and
 * branches on the model's source id, 0 or 1, which getActionModels sets.
 */
package com.galvonex.im;

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.Group;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.ui.action.AbsCommActionBottomDialog;
import com.galvonex.ui.action.CommActionModel;
import com.galvonex.ui.activity.SubjectRepliesActivity;

import java.util.ArrayList;
import java.util.List;

public class MultiForwardModeDialog extends AbsCommActionBottomDialog {

    @Override
    protected void onActionSelected(CommActionModel model) {
        List msgs = (List) getArguments().getSerializable("msgs");
        Group group = (Group) getArguments().getSerializable("group");
        // Source 0 forwards each message with request code 100, then leaves selection mode when
        // hosted by SubjectRepliesActivity.
        if (((Integer) model.getSource()) == 0) {
            SensorsManager.pendingSyncCount = 2;
            ActivityIntentTools.forwardRecMessages(getContext(), msgs, group, 100);
            if (getContext() instanceof SubjectRepliesActivity) {
                ((SubjectRepliesActivity) getContext()).onClickCancel(null);
            } else {
                FoldUtils.isChatContext(getContext());
            }
        } else if (((Integer) model.getSource()) == 1) {
            // Source 1 merges through the hosting replies screen, or through the chat fragment
            // found for a chat context; no fragment means nothing is sent.
            SensorsManager.pendingSyncCount = 3;
            if (getContext() instanceof SubjectRepliesActivity) {
                ((SubjectRepliesActivity) getContext()).realMergeForwardMsg(msgs);
                ((SubjectRepliesActivity) getContext()).onClickCancel(null);
            } else if (FoldUtils.isChatContext(getContext())) {
                ChatFragment fragment = FoldJumpUtils.getChatFragment(getContext());
                if (fragment != null) {
                    fragment.mergeForward(msgs);
                }
            }

        }
    }

    @Override
    protected List<CommActionModel> getActionModels() {
        // List order is the order shown. The last constructor argument is the source id matched in
        // onActionSelected.
        List<CommActionModel> actionList = new ArrayList<>(2);
        actionList.add(new CommActionModel(R.string.one_by_one_forward, R.color.text_common_base_1, 0, 0));
        actionList.add(new CommActionModel(R.string.merge_forward, R.color.text_common_base_1, 0, 1));
        return actionList;
    }
}
