/*
 * Holds typed references to the views of the expert detail layout, plus its FrameLayout root, so
 * callers never look views up by id themselves. inflate builds the tree from
 * R.layout.fragment_expert_detail without attaching it, adds the root to the parent only when
 * asked, and passes the root to bind. bind looks up each required child by id in a fixed order and
 * stops at the first one not found, throwing a NullPointerException that names that id's resource.
 * If every lookup succeeds, bind passes all the views to the private constructor, so each public
 * field of an instance is non-null and getRoot returns the top view.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * Instances do not change after creation: every field is final and set once by the private
 * constructor, and only bind calls that constructor.
 */
public final class FragmentExpertDetailBinding implements ViewBinding {
  /**
   * The top view of the bound tree, returned by getRoot; bind casts whatever view it is given to
   * FrameLayout, so a root of another type fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnSummon;

  @NonNull
  public final View dividerBelowHeader;

  /**
   * Refers to the same object as rootView, because bind fills both from the root view itself
   * rather than from a child lookup.
   */
  @NonNull
  public final FrameLayout layoutRoot;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final LinearLayout layoutAbilitySection;

  @NonNull
  public final FrameLayout layoutBottomBar;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final FrameLayout layoutHero;

  @NonNull
  public final LinearLayout layoutLoadFailed;

  @NonNull
  public final LinearLayout layoutPromptList;

  @NonNull
  public final LinearLayout layoutPromptSection;

  @NonNull
  public final LinearLayout layoutSkillList;

  @NonNull
  public final LinearLayout layoutSkillSection;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final TextView tvAbilityContent;

  @NonNull
  public final TextView tvAbilityTitle;

  @NonNull
  public final TextView tvAvatarInitial;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvLoadFailed;

  @NonNull
  public final TextView tvPromptTitle;

  @NonNull
  public final TextView tvRetry;

  @NonNull
  public final TextView tvSkillTitle;

  @NonNull
  public final TextView tvSourceTag;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only stores its arguments and does no checks of its own, since bind has already confirmed that
   * each lookup returned a view.
   */
  private FragmentExpertDetailBinding(@NonNull FrameLayout rootView, @NonNull TextView btnSummon,
      @NonNull View dividerBelowHeader, @NonNull FrameLayout layoutRoot, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivBack, @NonNull ImageView ivMore,
      @NonNull LinearLayout layoutAbilitySection, @NonNull FrameLayout layoutBottomBar,
      @NonNull ConstraintLayout layoutHeader, @NonNull FrameLayout layoutHero,
      @NonNull LinearLayout layoutLoadFailed, @NonNull LinearLayout layoutPromptList,
      @NonNull LinearLayout layoutPromptSection, @NonNull LinearLayout layoutSkillList,
      @NonNull LinearLayout layoutSkillSection, @NonNull ProgressBar progressLoading,
      @NonNull ScrollView scrollContent, @NonNull TextView tvAbilityContent,
      @NonNull TextView tvAbilityTitle, @NonNull TextView tvAvatarInitial,
      @NonNull TextView tvDelete, @NonNull TextView tvLoadFailed, @NonNull TextView tvPromptTitle,
      @NonNull TextView tvRetry, @NonNull TextView tvSkillTitle, @NonNull TextView tvSourceTag,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSummon = btnSummon;
    this.dividerBelowHeader = dividerBelowHeader;
    this.layoutRoot = layoutRoot;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.ivMore = ivMore;
    this.layoutAbilitySection = layoutAbilitySection;
    this.layoutBottomBar = layoutBottomBar;
    this.layoutHeader = layoutHeader;
    this.layoutHero = layoutHero;
    this.layoutLoadFailed = layoutLoadFailed;
    this.layoutPromptList = layoutPromptList;
    this.layoutPromptSection = layoutPromptSection;
    this.layoutSkillList = layoutSkillList;
    this.layoutSkillSection = layoutSkillSection;
    this.progressLoading = progressLoading;
    this.scrollContent = scrollContent;
    this.tvAbilityContent = tvAbilityContent;
    this.tvAbilityTitle = tvAbilityTitle;
    this.tvAvatarInitial = tvAvatarInitial;
    this.tvDelete = tvDelete;
    this.tvLoadFailed = tvLoadFailed;
    this.tvPromptTitle = tvPromptTitle;
    this.tvRetry = tvRetry;
    this.tvSkillTitle = tvSkillTitle;
    this.tvSourceTag = tvSourceTag;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true the parent must be non-null, because parent.addView is called on it
   * directly; with false the parent may be null and only guides inflation.
   */
  @NonNull
  public static FragmentExpertDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, so root is this layout's own top
    // view rather than the parent, and that top view is what bind needs.
    View root = inflater.inflate(R.layout.fragment_expert_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  /**
   * Also works on a tree inflated elsewhere, as long as the given view is this layout's
   * FrameLayout top and all listed children exist below it.
   */
  @NonNull
  public static FragmentExpertDetailBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so that a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labelled block to the error path below, with id still
    // holding the id that failed; the return inside the block is reached only when every lookup
    // succeeds.
    missingId: {
      id = R.ViewIds.btnSummon;
      // The generic lookup takes its type from the variable, so a view that has this id but a
      // different class fails with ClassCastException, not with the missing-view error.
      TextView btnSummon = ViewBindings.findChildViewById(rootView, id);
      if (btnSummon == null) {
        break missingId;
      }

      id = R.ViewIds.dividerBelowHeader;
      View dividerBelowHeader = ViewBindings.findChildViewById(rootView, id);
      if (dividerBelowHeader == null) {
        break missingId;
      }

      // No lookup happens here, because layoutRoot is the root itself; its id is never stored in
      // id, so it can never cause the missing-view error, and a root that is not a FrameLayout
      // throws ClassCastException at this line.
      FrameLayout layoutRoot = (FrameLayout) rootView;

      id = R.ViewIds.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.ViewIds.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.ViewIds.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.ViewIds.layoutAbilitySection;
      LinearLayout layoutAbilitySection = ViewBindings.findChildViewById(rootView, id);
      if (layoutAbilitySection == null) {
        break missingId;
      }

      id = R.ViewIds.layoutBottomBar;
      FrameLayout layoutBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomBar == null) {
        break missingId;
      }

      id = R.ViewIds.layoutHeader;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.ViewIds.layoutHero;
      FrameLayout layoutHero = ViewBindings.findChildViewById(rootView, id);
      if (layoutHero == null) {
        break missingId;
      }

      id = R.ViewIds.layoutLoadFailed;
      LinearLayout layoutLoadFailed = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadFailed == null) {
        break missingId;
      }

      id = R.ViewIds.layoutPromptList;
      LinearLayout layoutPromptList = ViewBindings.findChildViewById(rootView, id);
      if (layoutPromptList == null) {
        break missingId;
      }

      id = R.ViewIds.layoutPromptSection;
      LinearLayout layoutPromptSection = ViewBindings.findChildViewById(rootView, id);
      if (layoutPromptSection == null) {
        break missingId;
      }

      id = R.ViewIds.layoutSkillList;
      LinearLayout layoutSkillList = ViewBindings.findChildViewById(rootView, id);
      if (layoutSkillList == null) {
        break missingId;
      }

      id = R.ViewIds.layoutSkillSection;
      LinearLayout layoutSkillSection = ViewBindings.findChildViewById(rootView, id);
      if (layoutSkillSection == null) {
        break missingId;
      }

      id = R.ViewIds.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.ViewIds.scrollContent;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.ViewIds.tvAbilityContent;
      TextView tvAbilityContent = ViewBindings.findChildViewById(rootView, id);
      if (tvAbilityContent == null) {
        break missingId;
      }

      id = R.ViewIds.tvAbilityTitle;
      TextView tvAbilityTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAbilityTitle == null) {
        break missingId;
      }

      id = R.ViewIds.tvAvatarInitial;
      TextView tvAvatarInitial = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarInitial == null) {
        break missingId;
      }

      id = R.ViewIds.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.ViewIds.tvLoadFailed;
      TextView tvLoadFailed = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadFailed == null) {
        break missingId;
      }

      id = R.ViewIds.tvPromptTitle;
      TextView tvPromptTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPromptTitle == null) {
        break missingId;
      }

      id = R.ViewIds.tvRetry;
      TextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      id = R.ViewIds.tvSkillTitle;
      TextView tvSkillTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSkillTitle == null) {
        break missingId;
      }

      id = R.ViewIds.tvSourceTag;
      TextView tvSourceTag = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceTag == null) {
        break missingId;
      }

      // This is the final lookup; only when it also succeeds does control reach the constructor
      // call below.
      id = R.ViewIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as layoutRoot. The argument order must
      // match the constructor's parameters, since swapping two arguments of the same type would
      // still compile but bind the wrong views.
      return new FragmentExpertDetailBinding((FrameLayout) rootView, btnSummon, dividerBelowHeader,
          layoutRoot, ivAvatar, ivBack, ivMore, layoutAbilitySection, layoutBottomBar, layoutHeader,
          layoutHero, layoutLoadFailed, layoutPromptList, layoutPromptSection, layoutSkillList,
          layoutSkillSection, progressLoading, scrollContent, tvAbilityContent, tvAbilityTitle,
          tvAvatarInitial, tvDelete, tvLoadFailed, tvPromptTitle, tvRetry, tvSkillTitle,
          tvSourceTag, tvTitle);
    }
    // Reached only through a break. For example, if ivBack is absent, the lookups for btnSummon,
    // dividerBelowHeader and ivAvatar succeed, id then holds R.ViewIds.ivBack, and getResourceName
    // turns that number into the resource name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so a caller that catches by exception
    // type must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
