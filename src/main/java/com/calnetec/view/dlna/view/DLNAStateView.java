/*
 * Shows one child page at a time in this FrameLayout, chosen by the fragment's state view model.
 * State 1 shows the searching page, 2 the no-device page and 3 the no-WLAN page; any other value
 * keeps the current page. Each page is inflated on first use, its buttons are wired to this view,
 * and the page is kept and re-added later. The no-WLAN page has a link that opens system Wi-Fi
 * settings and sets a flag, so onResumeFromWifiSettings can retry once on return. onMeasure
 * switches the searching page between its scrolled and fixed layouts when the offered height drops
 * below 200 dp.
 */
package com.calnetec.view.dlna.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.calnetec.common.utils.ViewUtils;
import com.calnetec.view.R;
import com.calnetec.view.VideoReporter;
import com.calnetec.view.dlna.DLNAFragment;
import com.calnetec.view.dlna.viewmodel.DLNAStateViewModel;
import com.calnetec.view.utils.DimenUtils;

import org.jetbrains.annotations.NotNull;

public class DLNAStateView extends FrameLayout implements View.OnClickListener {
    /**
     * Height limit for the compact searching layout, converted to pixels once when the class
     * loads.
     */
    private static final int SCROLL_THRESHOLD = DimenUtils.dp2px(200.0F);
    private DLNAStateViewModel viewModel;
    private DLNAFragment fragment;
    private View noDeviceView;
    private View noWlanView;
    private View searchingView;
    /**
     * Set when the settings screen is launched and cleared by the next onResumeFromWifiSettings,
     * so only a return from that screen triggers a retry.
     */
    private boolean pendingWifiSettings = false;
    /**
     * The last mode chosen in onMeasure, kept so a searching page inflated later can start in that
     * mode.
     */
    private boolean showAsScrolled = false;

    private class GoSettingClickSpan extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            openWifiSettings();
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Drops the default underline. The link colour comes from the ForegroundColorSpan
            // instead.
            ds.setUnderlineText(false);
        }
    }

    public DLNAStateView(@NonNull @NotNull Context context) {
        super(context);
    }

    public DLNAStateView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void observeViewModel() {
        viewModel.state.observe(fragment, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                // Values not listed, such as the 4 that DLNADeviceListView sets when devices are
                // found, keep whichever page is showing.
                switch (state) {
                    case 1:
                        showSearchingView();
                        break;
                    case 2:
                        showNoDeviceView();
                        break;
                    case 3:
                        showNoWlanView();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showNoDeviceView() {
        // removeAllViews detaches the previous page, so only one page is a child at a time.
        removeAllViews();
        if (noDeviceView == null) {
            noDeviceView = LayoutInflater.from(getContext())
                    .inflate(R.layout.dlna_state_view_no_device, this, false);
            addView(noDeviceView);
            // findViewById runs after addView, and only this page is attached, so the shared ids
            // cancel and retry resolve to this page's buttons.
            findViewById(R.id.cancel).setOnClickListener(this);
            findViewById(R.id.retry).setOnClickListener(this);
        } else {
            addView(noDeviceView);
        }
    }

    private void showNoWlanView() {
        removeAllViews();
        if (noWlanView == null) {
            noWlanView = LayoutInflater.from(getContext())
                    .inflate(R.layout.dlna_state_view_no_wlan, this, false);
            addView(noWlanView);
            findViewById(R.id.cancel).setOnClickListener(this);
            findViewById(R.id.retry).setOnClickListener(this);

            TextView info = findViewById(R.id.dlna_no_wifi_info);
            final String infoText = getContext().getString(R.string.dlna_info_no_wlan);
            final String linkText = getContext().getString(R.string.dlna_go_to_setting);

            // The message and link are one string, and both spans cover only the link part. For
            // example, a message of 20 characters and a link of 6 give the range 20 to 26.
            final SpannableStringBuilder sb = new SpannableStringBuilder(infoText + linkText);
            final ForegroundColorSpan fcs = new ForegroundColorSpan(getContext().getResources().getColor(R.color.dlna_button_color_default));
            sb.setSpan(fcs, infoText.length(), infoText.length() + linkText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            sb.setSpan(new GoSettingClickSpan(), infoText.length(), infoText.length() + linkText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            info.setMovementMethod(LinkMovementMethod.getInstance());
            info.setText(sb);

            ViewUtils.setVisibilityIfChanged(noWlanView, View.VISIBLE);
        } else {
            addView(noWlanView);
        }
    }

    private void showSearchingView() {
        removeAllViews();
        if (searchingView == null) {
            searchingView = LayoutInflater.from(getContext())
                    .inflate(R.layout.dlna_state_view_seaching, this, false);
            addView(searchingView);
            findViewById(R.id.cancel).setOnClickListener(this);
            // Applies the mode onMeasure may have chosen before this page existed, when
            // setSearchingViewShowAsScrolled returned early.
            if (showAsScrolled) {
                setSearchingViewShowAsScrolled(true);
            }
        } else {
            addView(searchingView);
        }
    }

    private void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // The flag is set after startActivity, so a launch that throws, for example when no
        // activity handles the intent, leaves it false.
        getContext().startActivity(intent);
        pendingWifiSettings = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // setAttachedFragment must run first. The observer is added once and bound to the
        // fragment's lifecycle.
        if (viewModel == null) {
            viewModel = fragment.getStateViewModel();
            observeViewModel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            viewModel.cancel();
            // A cancel event is reported only when the searching page is showing, timed from the
            // device-list view model's searchStartTime.
            if (getChildAt(0) == searchingView) {
                long searchTime = System.currentTimeMillis() - fragment.getDeviceListViewModel().searchStartTime;
                VideoReporter
                        .create(20084217)
                        .put("dlanSearchTime", String.valueOf(searchTime))
                        .setSource(fragment.getFromFullscreen() ? "fullscreen" : "element")
                        .put("dlnaSearchResult", "cancel")
                        .put("tvAllBrand", "null")
                        .report();
            }
        } else if (v.getId() == R.id.retry) {
            viewModel.retry();
        }
    }

    public void onResumeFromWifiSettings() {
        // Retries only if this view launched Wi-Fi settings. Calls at any other time do nothing.
        if (pendingWifiSettings) {
            pendingWifiSettings = false;
            if (viewModel != null) {
                viewModel.retry();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the height the parent offers before children are measured. For example, 150 dp
        // offered against the 200 dp limit selects the scrolled layout.
        boolean showAsScrolled = MeasureSpec.getSize(heightMeasureSpec) < SCROLL_THRESHOLD;
        // Acts only when the mode changes, so repeated measure passes don't reset child
        // visibility.
        if (showAsScrolled != this.showAsScrolled) {
            this.showAsScrolled = showAsScrolled;
            setSearchingViewShowAsScrolled(showAsScrolled);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setSearchingViewShowAsScrolled(boolean scrolled) {
        if (searchingView == null) {
            return;
        }
        View scrolledView = searchingView.findViewById(R.id.searching_view_scrolled);
        View fixedView = searchingView.findViewById(R.id.searching_view_fixed);
        View dividerLine = searchingView.findViewById(R.id.divider_line);

        // Scrolled mode shows the scrolled layout and the divider. Fixed mode shows the fixed
        // layout and hides the divider with INVISIBLE, so the divider still keeps its space.
        ViewUtils.setVisibilityIfChanged(scrolledView, scrolled ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibilityIfChanged(fixedView, scrolled ? View.GONE : View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(dividerLine, scrolled ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Must be called before attachment, because onAttachedToWindow and onClick use fragment.
     */
    public void setAttachedFragment(DLNAFragment fragment) {
        this.fragment = fragment;
    }
}
