/*
 * Gives typed, non-null references to every view in the skill detail screen layout, so screen code
 * reads fields instead of searching the tree again. The call path runs from inflate, which builds
 * the tree from R.layout.fragment_skill_detail, to bind, which finds each required child by ID,
 * and then to the private constructor, which stores them. Every field is final and set only in
 * that constructor, so a binding that exists always holds a full set of views. If any lookup
 * fails, no binding is made. The layout root must be a LinearLayout, because bind casts the root
 * to that class.
 */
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

public final class FragmentSkillDetailBinding implements ViewBinding {
  /**
   * Same object as rootContainer, since both are cast from the one root view; it is reached
   * through getRoot.
   */
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final FrameLayout advancedContent;

  @NonNull
  public final LinearLayout layoutAdvancedSettings;

  @NonNull
  public final FrameLayout layoutBottomAction;

  @NonNull
  public final FrameLayout detailContent;

  @NonNull
  public final LinearLayout detailTabs;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final LinearLayout layoutLoadFailed;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final LinearLayout layoutPageTabs;

  @NonNull
  public final LinearLayout layoutQueriesContainer;

  @NonNull
  public final NestedScrollView scrollMdPreview;

  @NonNull
  public final LinearLayout layoutReportContent;

  @NonNull
  public final NestedScrollView scrollReport;

  /**
   * This is the layout root itself, not a child found by ID, so it is the same instance that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final LinearLayout sampleQueries;

  @NonNull
  public final NestedScrollView scrollUsageGuide;

  @NonNull
  public final LinearLayout usageGuideLayout;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView loadFailedText;

  @NonNull
  public final FrameLayout tabAdvancedLayout;

  /**
   * Typed as plain View, so any view class carrying this ID passes the lookup.
   */
  @NonNull
  public final View viewTabAdvancedIndicator;

  @NonNull
  public final TextView tabAdvancedText;

  @NonNull
  public final TextView tabMdPreviewText;

  @NonNull
  public final TextView tabReportText;

  @NonNull
  public final FrameLayout tabUsageLayout;

  /**
   * Typed as plain View, like the advanced-tab indicator, so any view class with this ID is
   * accepted.
   */
  @NonNull
  public final View viewTabUsageIndicator;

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
  public final TextView tvMarkdownContent;

  @NonNull
  public final TextView retryText;

  @NonNull
  public final TextView tvReportEmpty;

  @NonNull
  public final TextView tvSourceTag;

  @NonNull
  public final TextView tvWhatCanDoContent;

  @NonNull
  public final TextView tvWhatCanDoTitle;

  /**
   * Only bind calls this, after every view has been found. Many parameters share a type, such as
   * LinearLayout, TextView and FrameLayout. If two same-typed arguments were swapped at the call
   * site, the code would still compile but the fields would point at the wrong views, so bind's
   * argument order must match this list exactly.
   */
  private FragmentSkillDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIcon,
      @NonNull FrameLayout advancedContent, @NonNull LinearLayout layoutAdvancedSettings,
      @NonNull FrameLayout layoutBottomAction, @NonNull FrameLayout detailContent,
      @NonNull LinearLayout detailTabs, @NonNull ConstraintLayout headerLayout,
      @NonNull LinearLayout layoutLoadFailed, @NonNull ProgressBar progressLoading,
      @NonNull LinearLayout layoutPageTabs, @NonNull LinearLayout layoutQueriesContainer,
      @NonNull NestedScrollView scrollMdPreview, @NonNull LinearLayout layoutReportContent,
      @NonNull NestedScrollView scrollReport, @NonNull LinearLayout rootContainer,
      @NonNull LinearLayout sampleQueries, @NonNull NestedScrollView scrollUsageGuide,
      @NonNull LinearLayout usageGuideLayout, @NonNull TextView tvDelete,
      @NonNull TextView loadFailedText, @NonNull FrameLayout tabAdvancedLayout,
      @NonNull View viewTabAdvancedIndicator, @NonNull TextView tabAdvancedText,
      @NonNull TextView tabMdPreviewText, @NonNull TextView tabReportText,
      @NonNull FrameLayout tabUsageLayout, @NonNull View viewTabUsageIndicator,
      @NonNull TextView tabUsageText, @NonNull ConstraintLayout titleRowLayout,
      @NonNull TextView titleText, @NonNull TextView tryInChatText,
      @NonNull TextView youCanSayTitleText, @NonNull TextView tvMarkdownContent,
      @NonNull TextView retryText, @NonNull TextView tvReportEmpty,
      @NonNull TextView tvSourceTag, @NonNull TextView tvWhatCanDoContent,
      @NonNull TextView tvWhatCanDoTitle) {
    this.rootLayout = rootView;
    this.backIcon = backIcon;
    this.advancedContent = advancedContent;
    this.layoutAdvancedSettings = layoutAdvancedSettings;
    this.layoutBottomAction = layoutBottomAction;
    this.detailContent = detailContent;
    this.detailTabs = detailTabs;
    this.headerLayout = headerLayout;
    this.layoutLoadFailed = layoutLoadFailed;
    this.progressLoading = progressLoading;
    this.layoutPageTabs = layoutPageTabs;
    this.layoutQueriesContainer = layoutQueriesContainer;
    this.scrollMdPreview = scrollMdPreview;
    this.layoutReportContent = layoutReportContent;
    this.scrollReport = scrollReport;
    this.rootContainer = rootContainer;
    this.sampleQueries = sampleQueries;
    this.scrollUsageGuide = scrollUsageGuide;
    this.usageGuideLayout = usageGuideLayout;
    this.tvDelete = tvDelete;
    this.loadFailedText = loadFailedText;
    this.tabAdvancedLayout = tabAdvancedLayout;
    this.viewTabAdvancedIndicator = viewTabAdvancedIndicator;
    this.tabAdvancedText = tabAdvancedText;
    this.tabMdPreviewText = tabMdPreviewText;
    this.tabReportText = tabReportText;
    this.tabUsageLayout = tabUsageLayout;
    this.viewTabUsageIndicator = viewTabUsageIndicator;
    this.tabUsageText = tabUsageText;
    this.titleRowLayout = titleRowLayout;
    this.titleText = titleText;
    this.tryInChatText = tryInChatText;
    this.youCanSayTitleText = youCanSayTitleText;
    this.tvMarkdownContent = tvMarkdownContent;
    this.retryText = retryText;
    this.tvReportEmpty = tvReportEmpty;
    this.tvSourceTag = tvSourceTag;
    this.tvWhatCanDoContent = tvWhatCanDoContent;
    this.tvWhatCanDoTitle = tvWhatCanDoTitle;
  }

  /**
   * Returns the LinearLayout root, which is the same object as rootContainer.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * If attachToParent is true, parent must not be null, because parent.addView would then throw a
   * NullPointerException. With false, parent may be null, but the root then gets no layout params
   * from a parent.
   */
  @NonNull
  public static FragmentSkillDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // It inflates with attachToRoot set to false so the call returns the layout's own root. With
    // true it would return parent, and bind would then search and cast the wrong view. The parent
    // is still passed so its layout params are applied to the root.
    View root = inflater.inflate(R.layout.fragment_skill_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // May throw if the inflated layout lacks any required ID, so a layout edit that drops or
    // renames a view fails here at inflate time.
    return bind(root);
  }

  /**
   * Precondition: rootView is a LinearLayout whose descendants include all required IDs. Example:
   * if the layout lacks tvDelete, all lookups through scrollUsageGuide succeed and the root is
   * cast. The tvDelete lookup then returns null, the break leaves id equal to R.id.tvDelete, and
   * the exception message names that resource.
   */
  @NonNull
  public static FragmentSkillDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // On success the block returns. So the code after the block runs only after a break, and id
    // then holds the ID of the lookup that failed.
    missingId: {
      // The lookups run in alphabetical order of ID name, not field order. When several views are
      // missing, only the first one in this order is reported.
      id = R.id.ivBack;
      // findChildViewById searches the descendants of rootView and returns null when no match
      // exists. The target type comes from the assignment, so a match of the wrong view class
      // throws a ClassCastException instead of being reported as missing.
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
      LinearLayout layoutAdvancedSettings = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdvancedSettings == null) {
        break missingId;
      }

      id = R.id.layoutBottomAction;
      FrameLayout layoutBottomAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomAction == null) {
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
      LinearLayout layoutLoadFailed = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadFailed == null) {
        break missingId;
      }

      id = R.id.layoutPageTabs;
      LinearLayout layoutPageTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutPageTabs == null) {
        break missingId;
      }

      id = R.id.layoutQueriesContainer;
      LinearLayout layoutQueriesContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutQueriesContainer == null) {
        break missingId;
      }

      id = R.id.layoutReportContent;
      LinearLayout layoutReportContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutReportContent == null) {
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
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.scrollMdPreview;
      NestedScrollView scrollMdPreview = ViewBindings.findChildViewById(rootView, id);
      if (scrollMdPreview == null) {
        break missingId;
      }

      id = R.id.scrollReport;
      NestedScrollView scrollReport = ViewBindings.findChildViewById(rootView, id);
      if (scrollReport == null) {
        break missingId;
      }

      id = R.id.scrollUsageGuide;
      NestedScrollView scrollUsageGuide = ViewBindings.findChildViewById(rootView, id);
      if (scrollUsageGuide == null) {
        break missingId;
      }

      // The root is cast with no ID check. A root of another class therefore fails here with a
      // ClassCastException, not with the missing-view message, and only after all lookups before
      // this line have passed.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvLoadFailed;
      TextView loadFailedText = ViewBindings.findChildViewById(rootView, id);
      if (loadFailedText == null) {
        break missingId;
      }

      id = R.id.tvMarkdownContent;
      TextView tvMarkdownContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkdownContent == null) {
        break missingId;
      }

      id = R.id.tvReportEmpty;
      TextView tvReportEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvReportEmpty == null) {
        break missingId;
      }

      id = R.id.tvRetry;
      TextView retryText = ViewBindings.findChildViewById(rootView, id);
      if (retryText == null) {
        break missingId;
      }

      id = R.id.tvSourceTag;
      TextView tvSourceTag = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceTag == null) {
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
      TextView tvWhatCanDoContent = ViewBindings.findChildViewById(rootView, id);
      if (tvWhatCanDoContent == null) {
        break missingId;
      }

      id = R.id.tvWhatCanDoTitle;
      TextView tvWhatCanDoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWhatCanDoTitle == null) {
        break missingId;
      }

      id = R.id.tvYouCanSayTitle;
      TextView youCanSayTitleText = ViewBindings.findChildViewById(rootView, id);
      if (youCanSayTitleText == null) {
        break missingId;
      }

      id = R.id.viewTabAdvancedIndicator;
      View viewTabAdvancedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewTabAdvancedIndicator == null) {
        break missingId;
      }

      id = R.id.viewTabUsageIndicator;
      View viewTabUsageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewTabUsageIndicator == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, not the lookup order. rootView is
      // cast again here for rootLayout, so rootLayout and rootContainer are the same object.
      return new FragmentSkillDetailBinding((LinearLayout) rootView, backIcon, advancedContent,
          layoutAdvancedSettings, layoutBottomAction, detailContent, detailTabs, headerLayout, layoutLoadFailed,
          progressLoading, layoutPageTabs, layoutQueriesContainer, scrollMdPreview, layoutReportContent,
          scrollReport, rootContainer, sampleQueries, scrollUsageGuide, usageGuideLayout,
          tvDelete, loadFailedText, tabAdvancedLayout, viewTabAdvancedIndicator, tabAdvancedText,
          tabMdPreviewText, tabReportText, tabUsageLayout, viewTabUsageIndicator, tabUsageText,
          titleRowLayout, titleText, tryInChatText, youCanSayTitleText, tvMarkdownContent, retryText,
          tvReportEmpty, tvSourceTag, tvWhatCanDoContent, tvWhatCanDoTitle);
    }
    // getResourceName turns the integer ID into its full name, such as
    // com.melvenix.client:id/tvDelete. That is more readable than the raw number in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Because every lookup is required, one absent view makes the whole bind fail, and no partial
    // binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
