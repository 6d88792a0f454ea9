package com.yuyh.jsonviewer.library;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for JsonViewer (com.yuyh.jsonviewer), which no registry here serves: a list that shows
 * a JSON document indented, one line a row.
 */
public class JsonRecyclerView extends RecyclerView {

    private final List<String> lines = new ArrayList<>();

    public JsonRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public JsonRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView text = new TextView(parent.getContext());
                text.setTypeface(Typeface.MONOSPACE);
                text.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ViewHolder(text) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(lines.get(position));
            }

            @Override
            public int getItemCount() {
                return lines.size();
            }
        });
    }

    public void bindJson(String jsonStr) {
        String trimmed = jsonStr == null ? "" : jsonStr.trim();
        try {
            if (trimmed.startsWith("[")) {
                show(new JSONArray(trimmed).toString(2));
            } else {
                show(new JSONObject(trimmed).toString(2));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("jsonStr is illegal.", e);
        }
    }

    public void bindJson(JSONObject json) {
        try {
            show(json.toString(2));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void bindJson(JSONArray array) {
        try {
            show(array.toString(2));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @SuppressWarnings("NotifyDataSetChanged")
    private void show(String text) {
        // Rows are the plain monospaced lines of the toString(2) text, with no colors and no
        // folding, unlike JsonViewer, which shows colored nodes that expand and collapse.
        lines.clear();
        lines.addAll(Arrays.asList(text.split("\n")));
        getAdapter().notifyDataSetChanged();
    }
}
