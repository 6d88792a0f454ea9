/*
 * Turns each comment into a single TextView line built as spanned text: the writer's name carrying
 * a NameSpan, then ": ", then the content. onCreateViewHolder makes a bare wrap-content TextView
 * that passes taps to spans. onBindViewHolder rebuilds the whole line on every bind, so a recycled
 * view keeps nothing from its last comment. Positions index straight into the caller's list, so
 * that list must match what the adapter was last told.
 */
package com.zennoria.meeting.app.ui.main.live.comment;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.CommentCtoModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

/**
 * The comments of a live meeting, one line each: the writer's name (a tap shows the writer) and
 * what was written. The list is the caller's; it tells the adapter of changes.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {

    public static class CommentHolder extends RecyclerView.ViewHolder {
        /**
         * The TextView is the whole item view; there is no layout around it.
         */
        final TextView text;

        public CommentHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    private final Context context;
    private final List<CommentCtoModel> comments;
    private final NameSpan.OnClickListener nameClickListener;

    public CommentAdapter(Context context, List<CommentCtoModel> comments, NameSpan.OnClickListener nameClickListener) {
        this.context = context;
        this.comments = comments;
        this.nameClickListener = nameClickListener;
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Without a link movement method, a ClickableSpan's onClick is never called, and the name
        // would not respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        return new CommentHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        CommentCtoModel comment = comments.get(position);
        MeetingUserStatusModel writer = comment.getMeetingUserStatusModel();
        SpannableStringBuilder line = new SpannableStringBuilder();
        // Without a writer, the line is only the content, with no name and nothing to tap.
        if (writer != null) {
            String name = writer.getPersonName() == null ? "" : writer.getPersonName();
            line.append(name).append(": ");
            // The span covers the name alone. For "Ann: hi" it spans 0 to 3, so ": hi" does not
            // respond to taps. With exclusive-exclusive, text added at either edge stays outside
            // the span.
            line.setSpan(new NameSpan(writer, ContextCompat.getColor(context, R.color.meeting_theme), nameClickListener),
                    0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A null content adds nothing, so a line with only a writer ends in ": ".
        if (comment.getContent() != null) {
            line.append(comment.getContent());
        }
        holder.text.setText(line);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}
