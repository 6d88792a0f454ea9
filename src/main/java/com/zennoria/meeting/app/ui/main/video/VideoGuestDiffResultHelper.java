/*
 * calculateDiff copies the guest list on the calling thread. On the helper's background thread, it
 * diffs the copy against the previous copy and makes the copy the baseline. It then posts the list
 * and its DiffResult to the listener on the main thread. Guests match by the model's equals, and a
 * matched guest is redrawn when its user info or its guest status differs, as the model's own
 * comparisons judge them. release calls the base release and clears the listener, so a pending
 * result is then dropped.
 */
package com.zennoria.meeting.app.ui.main.video;

import androidx.recyclerview.widget.DiffUtil;

import com.zennoria.meeting.app.helper.AbsThreadHelper;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Works out, off the main thread, how each new list of the video meeting's guests differs from the
 * one before it, and hands the new list with the changes to the listener on the main thread.
 */
public class VideoGuestDiffResultHelper extends AbsThreadHelper {

    public interface OnResultListener {
        void onResult(Result result);
    }

    public static class Result {
        private final List<MeetingUserStatusModel> list;
        private final DiffUtil.DiffResult diffResult;

        Result(List<MeetingUserStatusModel> list, DiffUtil.DiffResult diffResult) {
            this.list = list;
            this.diffResult = diffResult;
        }

        public List<MeetingUserStatusModel> getList() {
            return list;
        }

        public DiffUtil.DiffResult getDiffResult() {
            return diffResult;
        }
    }

    /**
     * The baseline starts empty, so the first call reports every guest as inserted. It is replaced
     * only inside the background task.
     */
    private List<MeetingUserStatusModel> shown = Collections.emptyList();
    private OnResultListener listener;

    public VideoGuestDiffResultHelper() {
        super("VideoGuestDiffResultHelper");
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    public void calculateDiff(List<MeetingUserStatusModel> guests) {
        // Copying fixes the guests at call time, so later edits by the caller do not reach the
        // diff. A null list counts as empty.
        final List<MeetingUserStatusModel> newList = guests == null ? new ArrayList<>() : new ArrayList<>(guests);
        runInBackground(() -> {
            final List<MeetingUserStatusModel> oldList = shown;
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldList.size();
                }

                @Override
                public int getNewListSize() {
                    return newList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Uses equals, not identity: a freshly built model equal to an old one keeps
                    // its row and can be redrawn in place instead of being removed and inserted.
                    return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    MeetingUserStatusModel oldModel = oldList.get(oldItemPosition);
                    MeetingUserStatusModel newModel = newList.get(newItemPosition);
                    // Both checks must hold for the row to count as unchanged. A guest whose info
                    // is the same but whose status changed is still redrawn.
                    return oldModel.equalUserInfo(newModel) && oldModel.equalGuestStatus(newModel);
                }
            });
            // The baseline is set before posting, so the next diff compares against this list even
            // if the listener has not applied it yet.
            shown = newList;
            postToMain(() -> {
                // This is read on the main thread when the result is delivered. After release it
                // is null, and the result is dropped.
                if (listener != null) {
                    listener.onResult(new Result(newList, diffResult));
                }
            });
        });
    }

    @Override
    public void release() {
        super.release();
        listener = null;
    }
}
