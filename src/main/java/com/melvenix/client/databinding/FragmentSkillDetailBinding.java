package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * Typed references to every view with an ID in the skill detail layout, so callers reach children
 * without their own findViewById calls and casts. Every reference is non-null once an instance
 * exists, because bind either finds all of them or throws.
 */
public final class FragmentSkillDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final FrameLayout advancedContent;

  @NonNull
  public final LinearLayout advancedSettings;

  @NonNull
  public final FrameLayout bottomAction;

  @NonNull
  public final FrameLayout detailContent;

  @NonNull
  public final LinearLayout detailTabs;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final LinearLayout loadFailedLayout;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final LinearLayout pageTabsLayout;

  @NonNull
  public final LinearLayout queriesContainer;

  @NonNull
  public final NestedScrollView mdPreviewScroll;

  @NonNull
  public final LinearLayout reportContent;

  @NonNull
  public final NestedScrollView reportScroll;

  /**
   * This is the same object as rootLayout and getRoot(). bind fills it from the root view itself
   * rather than from a child lookup.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final LinearLayout sampleQueries;

  @NonNull
  public final NestedScrollView usageGuideScroll;

  @NonNull
  public final LinearLayout usageGuideLayout;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final TextView loadFailedText;

  @NonNull
  public final FrameLayout tabAdvancedLayout;

  @NonNull
  public final View tabAdvancedIndicator;

  @NonNull
  public final TextView tabAdvancedText;

  @NonNull
  public final TextView tabMdPreviewText;

  @NonNull
  public final TextView tabReportText;

  @NonNull
  public final FrameLayout tabUsageLayout;

  @NonNull
  public final View tabUsageIndicator;

  @NonNull
  public final TextView tabUsageText;

  @NonNull
  public final ConstraintLayout titleRowLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView tryInChatText;

  @NonNull
  public final TextView youCanSayTitleText;

  @NonNull
  public final TextView markdownText;

  @NonNull
  public final TextView retryText;

  @NonNull
  public final TextView reportEmptyText;

  @NonNull
  public final TextView sourceTagText;

  @NonNull
  public final TextView whatCanDoContentText;

  @NonNull
  public final TextView whatCanDoTitleText;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentSkillDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIcon,
      @NonNull FrameLayout advancedContent, @NonNull LinearLayout advancedSettings,
      @NonNull FrameLayout bottomAction, @NonNull FrameLayout detailContent,
      @NonNull LinearLayout detailTabs, @NonNull ConstraintLayout headerLayout,
      @NonNull LinearLayout loadFailedLayout, @NonNull ProgressBar loadingProgress,
      @NonNull LinearLayout pageTabsLayout, @NonNull LinearLayout queriesContainer,
      @NonNull NestedScrollView mdPreviewScroll, @NonNull LinearLayout reportContent,
      @NonNull NestedScrollView reportScroll, @NonNull LinearLayout rootContainer,
      @NonNull LinearLayout sampleQueries, @NonNull NestedScrollView usageGuideScroll,
      @NonNull LinearLayout usageGuideLayout, @NonNull TextView deleteText,
      @NonNull TextView loadFailedText, @NonNull FrameLayout tabAdvancedLayout,
      @NonNull View tabAdvancedIndicator, @NonNull TextView tabAdvancedText,
      @NonNull TextView tabMdPreviewText, @NonNull TextView tabReportText,
      @NonNull FrameLayout tabUsageLayout, @NonNull View tabUsageIndicator,
      @NonNull TextView tabUsageText, @NonNull ConstraintLayout titleRowLayout,
      @NonNull TextView titleText, @NonNull TextView tryInChatText,
      @NonNull TextView youCanSayTitleText, @NonNull TextView markdownText,
      @NonNull TextView retryText, @NonNull TextView reportEmptyText,
      @NonNull TextView sourceTagText, @NonNull TextView whatCanDoContentText,
      @NonNull TextView whatCanDoTitleText) {
    this.rootLayout = rootView;
    this.backIcon = backIcon;
    this.advancedContent = advancedContent;
    this.advancedSettings = advancedSettings;
    this.bottomAction = bottomAction;
    this.detailContent = detailContent;
    this.detailTabs = detailTabs;
    this.headerLayout = headerLayout;
    this.loadFailedLayout = loadFailedLayout;
    this.loadingProgress = loadingProgress;
    this.pageTabsLayout = pageTabsLayout;
    this.queriesContainer = queriesContainer;
    this.mdPreviewScroll = mdPreviewScroll;
    this.reportContent = reportContent;
    this.reportScroll = reportScroll;
    this.rootContainer = rootContainer;
    this.sampleQueries = sampleQueries;
    this.usageGuideScroll = usageGuideScroll;
    this.usageGuideLayout = usageGuideLayout;
    this.deleteText = deleteText;
    this.loadFailedText = loadFailedText;
    this.tabAdvancedLayout = tabAdvancedLayout;
    this.tabAdvancedIndicator = tabAdvancedIndicator;
    this.tabAdvancedText = tabAdvancedText;
    this.tabMdPreviewText = tabMdPreviewText;
    this.tabReportText = tabReportText;
    this.tabUsageLayout = tabUsageLayout;
    this.tabUsageIndicator = tabUsageIndicator;
    this.tabUsageText = tabUsageText;
    this.titleRowLayout = titleRowLayout;
    this.titleText = titleText;
    this.tryInChatText = tryInChatText;
    this.youCanSayTitleText = youCanSayTitleText;
    this.markdownText = markdownText;
    this.retryText = retryText;
    this.reportEmptyText = reportEmptyText;
    this.sourceTagText = sourceTagText;
    this.whatCanDoContentText = whatCanDoContentText;
    this.whatCanDoTitleText = whatCanDoTitleText;
  }

  /**
   * Returns the layout's root to hand to the fragment or container. It is the same instance as
   * rootContainer.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates fragment_skill_detail and binds it. A true attachToParent requires a non-null parent;
   * with a null parent the addView call throws.
   */
  @NonNull
  public static FragmentSkillDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false still lets parent generate layout params for the root, so
    // its layout_ attributes apply. With a null parent those attributes are dropped.
    View root = inflater.inflate(R.layout.fragment_skill_detail, parent, false);
    // Adding after inflation attaches the view just as inflating with attach true would, but the
    // root stays the inflated view rather than the parent, which the true form returns.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing ID throws only after the view has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Binds a view already inflated from this layout. The root must be a LinearLayout or the casts
   * throw ClassCastException. A missing child makes it throw instead of returning a partial
   * binding.
   */
  @NonNull
  public static FragmentSkillDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets every failed lookup jump straight to the shared error path with id
    // still holding the ID that failed. Lookups run in order of ID name, so when several views are
    // missing, the name that sorts first is reported; ivBack comes before any layout... or tv...
    // ID.
    missingId: {
      id = R.id.ivBack;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.layoutAdvancedContent;
      FrameLayout advancedContent = ViewBindings.findChildViewById(rootView, id);
      if (advancedContent == null) {
        break missingId;
      }

      id = R.id.layoutAdvancedSettings;
      LinearLayout advancedSettings = ViewBindings.findChildViewById(rootView, id);
      if (advancedSettings == null) {
        break missingId;
      }

      id = R.id.layoutBottomAction;
      FrameLayout bottomAction = ViewBindings.findChildViewById(rootView, id);
      if (bottomAction == null) {
        break missingId;
      }

      id = R.id.layoutDetailContent;
      FrameLayout detailContent = ViewBindings.findChildViewById(rootView, id);
      if (detailContent == null) {
        break missingId;
      }

      id = R.id.layoutDetailTabs;
      LinearLayout detailTabs = ViewBindings.findChildViewById(rootView, id);
      if (detailTabs == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.layoutLoadFailed;
      LinearLayout loadFailedLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadFailedLayout == null) {
        break missingId;
      }

      id = R.id.layoutPageTabs;
      LinearLayout pageTabsLayout = ViewBindings.findChildViewById(rootView, id);
      if (pageTabsLayout == null) {
        break missingId;
      }

      id = R.id.layoutQueriesContainer;
      LinearLayout queriesContainer = ViewBindings.findChildViewById(rootView, id);
      if (queriesContainer == null) {
        break missingId;
      }

      id = R.id.layoutReportContent;
      LinearLayout reportContent = ViewBindings.findChildViewById(rootView, id);
      if (reportContent == null) {
        break missingId;
      }

      id = R.id.layoutSampleQueries;
      LinearLayout sampleQueries = ViewBindings.findChildViewById(rootView, id);
      if (sampleQueries == null) {
        break missingId;
      }

      id = R.id.layoutTabAdvanced;
      FrameLayout tabAdvancedLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabAdvancedLayout == null) {
        break missingId;
      }

      id = R.id.layoutTabUsage;
      FrameLayout tabUsageLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabUsageLayout == null) {
        break missingId;
      }

      id = R.id.layoutTitleRow;
      ConstraintLayout titleRowLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleRowLayout == null) {
        break missingId;
      }

      id = R.id.layoutUsageGuide;
      LinearLayout usageGuideLayout = ViewBindings.findChildViewById(rootView, id);
      if (usageGuideLayout == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.scrollMdPreview;
      NestedScrollView mdPreviewScroll = ViewBindings.findChildViewById(rootView, id);
      if (mdPreviewScroll == null) {
        break missingId;
      }

      id = R.id.scrollReport;
      NestedScrollView reportScroll = ViewBindings.findChildViewById(rootView, id);
      if (reportScroll == null) {
        break missingId;
      }

      id = R.id.scrollUsageGuide;
      NestedScrollView usageGuideScroll = ViewBindings.findChildViewById(rootView, id);
      if (usageGuideScroll == null) {
        break missingId;
      }

      // The root is taken by cast, not by lookup, because findChildViewById searches only below
      // rootView and never returns the root itself.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.tvDelete;
      TextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      id = R.id.tvLoadFailed;
      TextView loadFailedText = ViewBindings.findChildViewById(rootView, id);
      if (loadFailedText == null) {
        break missingId;
      }

      id = R.id.tvMarkdownContent;
      TextView markdownText = ViewBindings.findChildViewById(rootView, id);
      if (markdownText == null) {
        break missingId;
      }

      id = R.id.tvReportEmpty;
      TextView reportEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (reportEmptyText == null) {
        break missingId;
      }

      id = R.id.tvRetry;
      TextView retryText = ViewBindings.findChildViewById(rootView, id);
      if (retryText == null) {
        break missingId;
      }

      id = R.id.tvSourceTag;
      TextView sourceTagText = ViewBindings.findChildViewById(rootView, id);
      if (sourceTagText == null) {
        break missingId;
      }

      id = R.id.tvTabAdvanced;
      TextView tabAdvancedText = ViewBindings.findChildViewById(rootView, id);
      if (tabAdvancedText == null) {
        break missingId;
      }

      id = R.id.tvTabMdPreview;
      TextView tabMdPreviewText = ViewBindings.findChildViewById(rootView, id);
      if (tabMdPreviewText == null) {
        break missingId;
      }

      id = R.id.tvTabReport;
      TextView tabReportText = ViewBindings.findChildViewById(rootView, id);
      if (tabReportText == null) {
        break missingId;
      }

      id = R.id.tvTabUsage;
      TextView tabUsageText = ViewBindings.findChildViewById(rootView, id);
      if (tabUsageText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tvTryInChat;
      TextView tryInChatText = ViewBindings.findChildViewById(rootView, id);
      if (tryInChatText == null) {
        break missingId;
      }

      id = R.id.tvWhatCanDoContent;
      TextView whatCanDoContentText = ViewBindings.findChildViewById(rootView, id);
      if (whatCanDoContentText == null) {
        break missingId;
      }

      id = R.id.tvWhatCanDoTitle;
      TextView whatCanDoTitleText = ViewBindings.findChildViewById(rootView, id);
      if (whatCanDoTitleText == null) {
        break missingId;
      }

      id = R.id.tvYouCanSayTitle;
      TextView youCanSayTitleText = ViewBindings.findChildViewById(rootView, id);
      if (youCanSayTitleText == null) {
        break missingId;
      }

      id = R.id.viewTabAdvancedIndicator;
      View tabAdvancedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabAdvancedIndicator == null) {
        break missingId;
      }

      id = R.id.viewTabUsageIndicator;
      View tabUsageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabUsageIndicator == null) {
        break missingId;
      }

      // rootView fills both the root and rootContainer, so those two fields always point at the
      // same view.
      return new FragmentSkillDetailBinding((LinearLayout) rootView, backIcon, advancedContent,
          advancedSettings, bottomAction, detailContent, detailTabs, headerLayout, loadFailedLayout,
          loadingProgress, pageTabsLayout, queriesContainer, mdPreviewScroll, reportContent,
          reportScroll, rootContainer, sampleQueries, usageGuideScroll, usageGuideLayout,
          deleteText, loadFailedText, tabAdvancedLayout, tabAdvancedIndicator, tabAdvancedText,
          tabMdPreviewText, tabReportText, tabUsageLayout, tabUsageIndicator, tabUsageText,
          titleRowLayout, titleText, tryInChatText, youCanSayTitleText, markdownText, retryText,
          reportEmptyText, sourceTagText, whatCanDoContentText, whatCanDoTitleText);
    }
    // Reached only through a break. getResourceName turns the int ID into its "package:type/name"
    // form, so the message names the view as written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking a required view fails here at bind time, before any non-null field could be
    // read as null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
