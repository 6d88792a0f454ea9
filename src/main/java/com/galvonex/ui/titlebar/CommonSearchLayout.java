/*
 * Inflates a search header and, by the searchMode attribute, shows either a static title text
 * (mode 0) or an editable field with a right-hand text that finishes the host Activity (mode 1).
 * initView reads hint, text and text size from XML attributes into both the field and the title
 * text, sets visibilities, and only then wires a text watcher that shows the clear button while
 * the field has text. Tapping the clear button empties the field, which in turn hides the button.
 */
package com.galvonex.ui.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvonex.common.ui.v10.R;

public class CommonSearchLayout extends LinearLayout {
    private Context context;
    private AttributeSet attrs;
    public EditText searchEdit;
    private ImageView clearButton;
    public TextView rightText;
    private int searchMode = 0;//模式。0是搜索框模式；1是编辑框模式
    public TextView searchTitleText;

    public CommonSearchLayout(Context context) {
        super(context);
        // With a null context nothing is inflated, so every view field stays null.
        if (context == null) {
            return;
        }
        this.context = context;
        initView();
    }

    public CommonSearchLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (context == null) {
            return;
        }
        // attrs stays null for the one-argument constructor; obtainStyledAttributes then yields
        // only the fallback values used below.
        if (attrs != null) {
            this.attrs = attrs;
        }
        this.context = context;
        initView();
    }

    private void bindListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's whole current text, so emptying it through the clear button
                // also hides the button again.
                if (searchEdit.getText().toString().isEmpty()) {
                    clearButton.setVisibility(GONE);
                } else {
                    clearButton.setVisibility(VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.common_search_static_header, this, true);
        rightText = findViewById(R.ViewIds.yzj_search_rightText);
        searchEdit = findViewById(R.ViewIds.yzj_search_editext);
        clearButton = findViewById(R.ViewIds.yzj_search_clear);
        searchTitleText = findViewById(R.ViewIds.txtSearchedit);
        // Every attribute read passes a fallback, so missing attributes keep mode 0 and the hint
        // and text from the inflated layout.
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.YzjCommonSearchLayout);
        if (typedArray != null) {
            searchMode = typedArray
                    .getInt(R.styleable.YzjCommonSearchLayout_searchMode, searchMode);
            // The same hint goes to both the editable field and the static title text, so either
            // mode shows it.
            if (typedArray
                    .getString(R.styleable.YzjCommonSearchLayout_searchHint) != null) {
                searchEdit
                        .setHint(typedArray
                                .getString(R.styleable.YzjCommonSearchLayout_searchHint));
                searchTitleText
                        .setHint(typedArray
                                .getString(R.styleable.YzjCommonSearchLayout_searchHint));
            }
            if (typedArray
                    .getString(R.styleable.YzjCommonSearchLayout_searchText) != null) {
                searchEdit
                        .setText(typedArray
                                .getString(R.styleable.YzjCommonSearchLayout_searchText));
                searchTitleText
                        .setText(typedArray
                                .getString(R.styleable.YzjCommonSearchLayout_searchText));
            }
            // A missing size defaults to 14sp converted to pixels, e.g. 28px at a scaled density
            // of 2, and is applied in pixels so no second scaling occurs.
            searchEdit
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray
                            .getDimension(R.styleable.YzjCommonSearchLayout_searchTextSize,
                                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                                            getResources().getDisplayMetrics())));
            searchTitleText
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray
                            .getDimension(R.styleable.YzjCommonSearchLayout_searchTextSize,
                                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                                            getResources().getDisplayMetrics())));
            // The TypedArray is recycled only after all reads, since it cannot be used afterwards.
            typedArray.recycle();
        }
        // Values other than 0 and 1 match no case and leave the visibilities defined by the
        // inflated layout.
        switch (searchMode) {
            case 0:
                rightText.setVisibility(GONE);
                searchTitleText.setVisibility(VISIBLE);
                searchEdit.setVisibility(GONE);
                break;
            case 1:
                searchTitleText.setVisibility(GONE);
                searchEdit.setVisibility(VISIBLE);
                rightText.setVisibility(VISIBLE);
                // The cast requires the view's context to be an Activity whenever mode 1 is used.
                rightText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                });
                break;
        }
        // Listeners are attached after the XML text is set, so an initial searchText does not run
        // the watcher and the clear button keeps its layout visibility until the first edit.
        bindListeners();
    }
}
