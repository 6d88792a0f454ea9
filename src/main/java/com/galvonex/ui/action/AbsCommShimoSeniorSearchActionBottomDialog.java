/*
 * Bottom-sheet filter form that gathers a two-option content choice, an optional creator and an
 * optional creation time into a SeniorSearchBean on confirm. Picking a creator or a time is handed
 * to the subclass through onAuthorPick and onTimePick. The subclass passes results back through
 * the chainable setters, which update the form at once if its views are bound. Otherwise the
 * values wait for onViewCreated and onResume to show them. Tapping a filled creator or time row
 * clears that filter instead of opening a picker, and confirm reads the checked radio button's
 * text plus the stored fields, calls onSearchConfirmed and closes the sheet.
 */
package com.galvonex.ui.action;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galvonex.bean.SeniorSearchBean;
import com.galvonex.core.foundation.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ShakeViewUtils;

public abstract class AbsCommShimoSeniorSearchActionBottomDialog extends BottomSheetDialogFragment {

    private String title;
    /**
     * Bound in onViewCreated and null before that, which the setters detect through the layout
     * fields.
     */
    private TextView authorLabel, timeLabel;
    private TextView authorValue, timeValue;
    private LinearLayout timeLayout, authorLayout;

    /**
     * Display text of the chosen creator; null or empty means no creator filter, and the
     * placeholder label is shown instead.
     */
    private String createAuthor;
    private String createAuthorId;
    /**
     * Display text of the time filter; createStartTime and createEndTime hold its bounds and are
     * cleared along with it.
     */
    private String createTime;
    /**
     * Compared in onViewCreated with a string resource to choose which radio option starts
     * checked.
     */
    private String content;
    private String createEndTime;
    private String createStartTime;


    public AbsCommShimoSeniorSearchActionBottomDialog setCreateAuthor(String createAuthor) {
        this.createAuthor = createAuthor;
        // Only authorLayout is tested, since all author views are bound in the same onViewCreated
        // pass.
        if (authorLayout != null) {
            authorLabel.setVisibility(View.GONE);
            authorLayout.setVisibility(View.VISIBLE);
            authorValue.setText(createAuthor);
        }

        return this;
    }

    /**
     * Stores only the id; the visible creator text comes from setCreateAuthor.
     */
    public AbsCommShimoSeniorSearchActionBottomDialog setCreateAuthorId(String createAuthorId) {
        this.createAuthorId = createAuthorId;
        return this;
    }

    public AbsCommShimoSeniorSearchActionBottomDialog setCreateTime(String createTime) {
        this.createTime = createTime;
        // Same pattern as setCreateAuthor: the form updates now if bound, otherwise onViewCreated
        // shows the stored value.
        if (timeLayout != null) {
            timeLayout.setVisibility(View.VISIBLE);
            timeValue.setText(createTime);
            timeLabel.setVisibility(View.GONE);
        }


        return this;
    }

    public AbsCommShimoSeniorSearchActionBottomDialog setCreateEndTime(String createEndTime) {
        this.createEndTime = createEndTime;
        return this;
    }

    public AbsCommShimoSeniorSearchActionBottomDialog setCreateStartTime(String createStartTime) {
        this.createStartTime = createStartTime;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before the dialog is built, hence onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetEdit);
    }


    @NonNull
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.common_shimo_senior_search_filter_dialog, container, false);
        final View view = binding.getRoot();
        // The sheet container exists only after attachment, so its background is cleared in a
        // posted runnable.
        view.post(new Runnable() {
            @Override
            public void run() {
                ((View) view.getParent()).setBackgroundColor(Color.TRANSPARENT);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-shows any stored creator each time the sheet resumes; a null or empty creator leaves
        // the form unchanged.
        if (!TextUtils.isEmpty(createAuthor)) {
            authorLabel.setVisibility(View.GONE);
            authorLayout.setVisibility(View.VISIBLE);
            authorValue.setText(createAuthor);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final View view = getView();
        // getView is null when onCreateView produced no view, so the behavior setup is skipped
        // then.
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = ((View) view.getParent()).getLayoutParams();
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layoutParams;
                    BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
                    // Without a BottomSheetBehavior on the parent, the hideable setting is simply
                    // skipped.
                    if (behavior != null) {
                        behavior.setHideable(false);
                    }
                }
            });
        }
    }

    /**
     * 内容单选项切换时的回调
     */
    protected abstract void onContentChecked(int index);

    /**
     * 确定时回调筛选条件
     */
    protected abstract void onSearchConfirmed(SeniorSearchBean seniorSearchBean);

    /**
     * 附加到activity
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // show throws IllegalStateException after the host saved its state; the exception is
        // swallowed and the sheet does not appear.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleTextView = view.findViewById(R.id.senior_search_title_dialog);
        View divider = view.findViewById(R.id.divider);
        RadioGroup radioGroup = view.findViewById(R.id.rgContent);
        timeLabel = view.findViewById(R.id.tvCreateTime);
        authorLabel = view.findViewById(R.id.tvCreateAuthor);
        authorLayout = view.findViewById(R.id.llSelectCreateAuthor);
        timeLayout = view.findViewById(R.id.llSelectCreateTime);
        timeValue = view.findViewById(R.id.tvTempCreateTime);
        authorValue = view.findViewById(R.id.tvTempCreateAuthor);

        // Registered before the initial check below, so that check already reports index 0 or 1 to
        // the subclass; ids other than the two radios are ignored.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                YZJLog.logSilent("hhf", "=====checkedId:" + checkedId);
                if (checkedId == R.id.radio0) {
                    onContentChecked(0);
                } else if (checkedId == R.id.radio1) {
                    onContentChecked(1);
                }
            }
        });
        // Starts on the second option only when content equals that string resource; null, empty
        // or any other content starts on the first.
        if (!TextUtils.isEmpty(getContent()) && getContent().equals(getString(R.string.corefoundation_dialog_title))) {
            radioGroup.check(R.id.radio1);
        } else {
            radioGroup.check(R.id.radio0);
        }
        //创建者变更的布局rlSelectCreateAuthor
        RelativeLayout rlSelectCreateAuthor = view.findViewById(R.id.rlSelectCreateAuthor);
        rlSelectCreateAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row toggles: an empty creator opens the picker, while a filled one clears
                // the name and id and restores the placeholder label.
                if (TextUtils.isEmpty(getCreateAuthor())) {
                    onAuthorPick();
                } else {
                    authorValue.setText("");
                    authorLayout.setVisibility(View.GONE);
                    createAuthor = "";
                    setCreateAuthorId("");
                    authorLabel.setVisibility(View.VISIBLE);

                }
            }
        });
        //创建时间变更的布局rlSelectCreateTime
        RelativeLayout rlSelectCreateTime = view.findViewById(R.id.rlSelectCreateTime);
        rlSelectCreateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty time opens the picker; a filled one clears the display text and both
                // bounds and restores the placeholder label.
                if (TextUtils.isEmpty(getCreateTime())) {
                    onTimePick();
                } else {
                    createTime = "";
                    timeValue.setText("");
                    timeLayout.setVisibility(View.GONE);
                    timeLabel.setVisibility(View.VISIBLE);
                    setCreateStartTime("");
                    setCreateEndTime("");
                }

            }
        });

        // Shows values that were set before the views existed, because the setters skip view
        // updates while the layouts are null.
        if (!TextUtils.isEmpty(createAuthor)) {
            authorLabel.setVisibility(View.GONE);
            authorLayout.setVisibility(View.VISIBLE);
            authorValue.setText(createAuthor);
        }
        if (!TextUtils.isEmpty(createTime)) {
            timeLabel.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            timeValue.setText(createTime);
        }

        // Title and divider are hidden or shown together, depending on whether a title is set.
        if (TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
            divider.setVisibility(View.VISIBLE);
        }
        int tvConfirm = R.id.tvConfirm;
        //确定按钮
        ShakeViewUtils.OnAntiShakeClickListener confirmOnClickListener = new ShakeViewUtils.OnAntiShakeClickListener() {
            @Override
            public void onClick() {
                SeniorSearchBean seniorSearchBean = new SeniorSearchBean();
                // The checked button's label, not its index, becomes the bean's content.
                RadioButton radioButton = view.findViewById(radioGroup.getCheckedRadioButtonId());
                String content = radioButton.getText().toString();
                seniorSearchBean.setContent(content);
                seniorSearchBean.setCreateAuthor(getCreateAuthor());
                seniorSearchBean.setCreateAuthorId(getCreateAuthorId());
                seniorSearchBean.setCreateTime(getCreateTime());
                seniorSearchBean.setCreateStartTime(getCreateStartTime());
                seniorSearchBean.setCreateEndTime(getCreateEndTime());
                onSearchConfirmed(seniorSearchBean);

                dismissAllowingStateLoss();
            }
        };
        //取消按钮
        ShakeViewUtils.OnAntiShakeClickListener cancelOnClickListener = new ShakeViewUtils.OnAntiShakeClickListener() {
            @Override
            public void onClick() {
                dismissAllowingStateLoss();
            }
        };
        ShakeViewUtils.setAntiShakeClickById(view, tvConfirm, confirmOnClickListener);
        // Cancel closes without calling onSearchConfirmed, so picks made in the form are not
        // reported.
        ShakeViewUtils.setAntiShakeClickById(view, R.id.leftTextviewId, cancelOnClickListener);
    }

    /**
     * Called when the creator row is tapped while empty; a creator passed back through
     * setCreateAuthor is shown in the form.
     */
    protected abstract void onAuthorPick();

    /**
     * Called when the time row is tapped while empty; a time passed back through setCreateTime is
     * shown in the form.
     */
    protected abstract void onTimePick();

    protected String getCreateAuthor() {
        return createAuthor;
    }

    protected String getCreateAuthorId() {
        return createAuthorId;
    }

    protected String getCreateTime() {
        return createTime;
    }

    protected String getContent() {
        return content;
    }

    protected String getCreateEndTime() {
        return createEndTime;
    }

    protected String getCreateStartTime() {
        return createStartTime;
    }

}
