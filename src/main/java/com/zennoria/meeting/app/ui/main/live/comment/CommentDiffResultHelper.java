/*
 * submit copies the caller's list on the calling thread. On the helper's background thread, it
 * diffs that copy against the list of the previous submit and keeps the copy as the new baseline.
 * It then posts a Result to the main thread. A listener that sets the Result's list into an
 * adapter and dispatches its DiffResult to that adapter keeps the adapter in step with the
 * baseline. release calls the base release and drops the listener, so a Result delivered
 * afterwards reaches no one.
 */
package com.zennoria.meeting.app.ui.main.live.comment;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.zennoria.meeting.app.helper.AbsThreadHelper;
import com.zennoria.meeting.app.request.CommentCtoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Works out, off the main thread, how each new list of live comments differs from the one before
 * it, and hands the new list with the changes to the listener on the main thread.
 */
public class CommentDiffResultHelper extends AbsThreadHelper {

    public interface OnResultListener {
        void onResult(Result result);
    }

    public static class Result {
        private final List<CommentCtoModel> list;
        private final DiffUtil.DiffResult diffResult;

        Result(List<CommentCtoModel> list, DiffUtil.DiffResult diffResult) {
            this.list = list;
            this.diffResult = diffResult;
        }

        public List<CommentCtoModel> getList() {
            return list;
        }

        public DiffUtil.DiffResult getDiffResult() {
            return diffResult;
        }
    }

    /**
     * The baseline for the next diff. It starts empty, so the first submit reports every comment
     * as inserted. It is written only inside the background task.
     */
    private List<CommentCtoModel> shown = Collections.emptyList();
    private OnResultListener listener;

    public CommentDiffResultHelper() {
        super("CommentDiffResultHelper");
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    public void submit(List<CommentCtoModel> comments) {
        // The copy fixes the contents at submit time, so later edits to the caller's list touch
        // neither this diff nor the baseline. A null list counts as empty.
        final List<CommentCtoModel> newList = comments == null ? new ArrayList<>() : new ArrayList<>(comments);
        runInBackground(() -> {
            final List<CommentCtoModel> oldList = shown;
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
                    // Items match by identity. An equal comment built anew counts as one removal
                    // plus one insertion, not as the same row.
                    return oldList.get(oldItemPosition) == newList.get(newItemPosition);
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    // Only the content is compared, with null-safe equality. A row whose writer
                    // changed but whose content did not is not redrawn.
                    return TextUtils.equals(oldList.get(oldItemPosition).getContent(),
                            newList.get(newItemPosition).getContent());
                }
            });
            // The baseline moves before the result is posted, so the next diff compares against
            // this list even if the listener has not applied it yet.
            shown = newList;
            postToMain(() -> {
                // The check runs on the main thread at delivery, so a result that arrives after
                // release is dropped.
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
