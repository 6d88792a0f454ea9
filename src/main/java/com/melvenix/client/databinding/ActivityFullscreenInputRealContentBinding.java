/*
 * Holds final references to twenty-eight views of the activity_fullscreen_input_real_content
 * layout. These are a markdown edit text, an emotion pager, framed buttons, a row of formatting
 * image buttons, a format panel list, and cancel and send text views. Static factories create the
 * binding in one of two ways. They inflate R.layout.activity_fullscreen_input_real_content through
 * ViewDataBinding.inflateInternal, or they bind an existing root through the base bind. Overloads
 * without a component pass DataBindingUtil.getDefaultComponent(). This class sets no listeners,
 * adapters or text, so those are left to whoever holds the binding.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.ui.markdownmgr.widget.RichMarkdownPasteEditText;
import com.melvenix.android.ui.view.emotion.EmotionPackageViewPager;
import com.melvenix.client.R;

/**
 * Binding of the activity_fullscreen_input_real_content layout.
 */
public abstract class ActivityFullscreenInputRealContentBinding extends ViewDataBinding {
    /**
     * Typed as the library's RichMarkdownPasteEditText, so its own methods are reachable without a
     * cast.
     */
    @NonNull
    public final RichMarkdownPasteEditText contentEdit;

    /**
     * Typed as EmotionPackageViewPager, so pager calls apply to it directly despite the
     * layout-style name.
     */
    @NonNull
    public final EmotionPackageViewPager bottomLayout;

    /**
     * flAt, flBold, flEditTitle and flExpr are FrameLayouts, so a listener set on one reacts to
     * taps anywhere in its bounds.
     */
    @NonNull
    public final FrameLayout flAt;

    @NonNull
    public final FrameLayout flBold;

    @NonNull
    public final FrameLayout flEditTitle;

    @NonNull
    public final FrameLayout flExpr;

    /**
     * A HorizontalScrollView accepts a single direct child, so tools added at runtime must go into
     * that child, not into this view.
     */
    @NonNull
    public final HorizontalScrollView hsvRichTools;

    @NonNull
    public final ImageView emotionIcon;

    @NonNull
    public final ImageView ivBlod22;

    @NonNull
    public final ImageView ivDown;

    @NonNull
    public final ImageView imageView4;

    @NonNull
    public final LinearLayout llActionButtons;

    @NonNull
    public final LinearLayout llRichTools;

    /**
     * A RecyclerView shows nothing until it has an adapter, and a LayoutManager from either the
     * caller or the layout.
     */
    @NonNull
    public final RecyclerView rvFormatPanel;

    /**
     * Every tvTool field is an ImageView despite the tv prefix. They have no setText, and icons
     * change through setImageResource or setImageDrawable.
     */
    @NonNull
    public final ImageView tvToolBulletList;

    @NonNull
    public final ImageView tvToolDivider;

    @NonNull
    public final ImageView tvToolItalic;

    @NonNull
    public final ImageView tvToolLink;

    @NonNull
    public final ImageView tvToolOrderedList;

    @NonNull
    public final ImageView tvToolParagraph;

    @NonNull
    public final ImageView tvToolParagraphRollback;

    @NonNull
    public final ImageView tvToolPicture;

    @NonNull
    public final ImageView tvToolQuote;

    @NonNull
    public final ImageView tvToolStrike;

    @NonNull
    public final ImageView tvToolUnderline;

    /**
     * cancelText and sendText are the only TextView fields in this class.
     */
    @NonNull
    public final TextView cancelText;

    @NonNull
    public final TextView sendText;

    @NonNull
    public final FrameLayout frameLayout7;

    /**
     * Parameters are matched to fields by position only. Fifteen are ImageViews and five are
     * FrameLayouts. For example, swapping tvToolItalic and tvToolStrike in a call compiles, and
     * leaves the italic field pointing at the strike icon.
     */
    protected ActivityFullscreenInputRealContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RichMarkdownPasteEditText contentEdit,
            EmotionPackageViewPager bottomLayout,
            FrameLayout flAt,
            FrameLayout flBold,
            FrameLayout flEditTitle,
            FrameLayout flExpr,
            HorizontalScrollView hsvRichTools,
            ImageView emotionIcon,
            ImageView ivBlod22,
            ImageView ivDown,
            ImageView imageView4,
            LinearLayout llActionButtons,
            LinearLayout llRichTools,
            RecyclerView rvFormatPanel,
            ImageView tvToolBulletList,
            ImageView tvToolDivider,
            ImageView tvToolItalic,
            ImageView tvToolLink,
            ImageView tvToolOrderedList,
            ImageView tvToolParagraph,
            ImageView tvToolParagraphRollback,
            ImageView tvToolPicture,
            ImageView tvToolQuote,
            ImageView tvToolStrike,
            ImageView tvToolUnderline,
            TextView cancelText,
            TextView sendText,
            FrameLayout frameLayout7) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentEdit = contentEdit;
        this.bottomLayout = bottomLayout;
        this.flAt = flAt;
        this.flBold = flBold;
        this.flEditTitle = flEditTitle;
        this.flExpr = flExpr;
        this.hsvRichTools = hsvRichTools;
        this.emotionIcon = emotionIcon;
        this.ivBlod22 = ivBlod22;
        this.ivDown = ivDown;
        this.imageView4 = imageView4;
        this.llActionButtons = llActionButtons;
        this.llRichTools = llRichTools;
        this.rvFormatPanel = rvFormatPanel;
        this.tvToolBulletList = tvToolBulletList;
        this.tvToolDivider = tvToolDivider;
        this.tvToolItalic = tvToolItalic;
        this.tvToolLink = tvToolLink;
        this.tvToolOrderedList = tvToolOrderedList;
        this.tvToolParagraph = tvToolParagraph;
        this.tvToolParagraphRollback = tvToolParagraphRollback;
        this.tvToolPicture = tvToolPicture;
        this.tvToolQuote = tvToolQuote;
        this.tvToolStrike = tvToolStrike;
        this.tvToolUnderline = tvToolUnderline;
        this.cancelText = cancelText;
        this.sendText = sendText;
        this.frameLayout7 = frameLayout7;
    }

    /**
     * With a non-null root and attachToRoot false, the root gets the parent's layout params
     * without being added to it.
     */
    @NonNull
    public static ActivityFullscreenInputRealContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component argument is kept for the generated API; use the form without it.
     */
    @NonNull
    @Deprecated
    public static ActivityFullscreenInputRealContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityFullscreenInputRealContentBinding>inflateInternal(inflater, R.layout.activity_fullscreen_input_real_content, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityFullscreenInputRealContentBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, through the deprecated component form.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityFullscreenInputRealContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityFullscreenInputRealContentBinding>inflateInternal(inflater, R.layout.activity_fullscreen_input_real_content, null, false, component);
    }

    /**
     * For an already inflated root of this layout; it delegates with the default component.
     */
    public static ActivityFullscreenInputRealContentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of a activity_fullscreen_input_real_content layout, or the mapper throws.
     */
    @Deprecated
    public static ActivityFullscreenInputRealContentBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityFullscreenInputRealContentBinding) bind(component, view, R.layout.activity_fullscreen_input_real_content);
    }
}
