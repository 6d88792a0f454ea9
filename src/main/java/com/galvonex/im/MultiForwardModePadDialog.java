/*
 * Bottom pad dialog that offers two ways to forward a set of selected messages and carries out the
 * chosen one. getActionModels supplies the one-by-one and merge entries. onActionSelected reads
 * the messages and group from the dialog arguments and acts on the picked entry. It uses
 * SubjectRepliesActivity when that is the host context, and otherwise the chat fragment found for
 * the context.
 */
package com.galvonex.im;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.Group;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.ui.action.AbsCommBottomPadDialog;
import com.galvonex.ui.action.CommActionModel;
import com.galvonex.ui.activity.SubjectRepliesActivity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MultiForwardModePadDialog extends AbsCommBottomPadDialog {

    public MultiForwardModePadDialog(@NonNull @NotNull Context context) {
        super(context);
    }

    public MultiForwardModePadDialog() {
    }

    @Override
    protected void onActionSelected(CommActionModel model) {
        // The arguments must carry the serialized "msgs" list and "group"; both are read before
        // the branch so either action uses the same data.
        List msgInfo = (List) getArguments().getSerializable("msgs");
        Group group = (Group) getArguments().getSerializable("group");
        // Source 0 is the one-by-one entry and source 1 the merge entry; any other source does
        // nothing.
        if ((int) (model.getSource()) == 0) {
            SensorsManager.pendingSyncCount = 2;
            ActivityIntentTools.forwardRecMessages(getContext(), msgInfo, group, 100);
            // When SubjectRepliesActivity is the host, onClickCancel(null) runs after forwarding.
            if (getContext() instanceof SubjectRepliesActivity) {
                ((SubjectRepliesActivity) getContext()).onClickCancel(null);
            } else {
                if (FoldUtils.isChatContext(getContext())) {

                }
            }
        } else if ((int) (model.getSource()) == 1) {
            SensorsManager.pendingSyncCount = 3;
            if (getContext() instanceof SubjectRepliesActivity) {
                ((SubjectRepliesActivity) getContext()).realMergeForwardMsg(msgInfo);
                ((SubjectRepliesActivity) getContext()).onClickCancel(null);
            } else {
                // Outside that activity, merge forwarding happens only in a chat context whose
                // ChatFragment can be found; a null fragment skips it.
                if (FoldUtils.isChatContext(getContext())) {
                    ChatFragment chatFragment = FoldJumpUtils.getChatFragment(getContext());
                    if(chatFragment != null){
                        chatFragment.mergeForward(msgInfo);
                    }
                }
            }
        }

    }

    @Override
    protected List<CommActionModel> getActionModels() {
        List<CommActionModel> actionModelList = new ArrayList<>(2);
        // Both entries share one colour; the last argument, 0 here and 1 below, lines up with the
        // source values onActionSelected checks.
        actionModelList.add(new CommActionModel(R.string.one_by_one_forward, R.color.text_common_base_1, 0, 0));
        actionModelList.add(new CommActionModel(R.string.merge_forward, R.color.text_common_base_1, 0, 1));
        return actionModelList;
    }
}
