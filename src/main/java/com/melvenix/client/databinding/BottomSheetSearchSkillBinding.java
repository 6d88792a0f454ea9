/*
 * Binds the bottom_sheet_search_skill layout to a ViewBinding that holds its FrameLayout root and
 * twenty child views: eight plain Views, one RecyclerView and eleven TextViews. inflate creates
 * the view tree and passes it to bind, which looks up each child by id in a fixed order. Only when
 * all are found does bind build the binding through the private constructor. If any lookup fails,
 * bind stops there and throws a NullPointerException naming the missing id; the binding holds no
 * other state.
 */
package com.melvenix.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.client.R;

/**
 * View binding for the bottom_sheet_search_skill layout.
 */
public final class BottomSheetSearchSkillBinding implements ViewBinding {
  /**
   * The root as passed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View bottomSheetAddCamera;

  @NonNull
  public final View bottomSheetAddPicture;

  @NonNull
  public final View bottomSheetExpert;

  @NonNull
  public final View bottomSheetFilePage;

  @NonNull
  public final View bottomSheetLocalFile;

  @NonNull
  public final View bottomSheetPrimaryGrid;

  /**
   * The one child typed as a RecyclerView; a view of another type under this id throws
   * ClassCastException in bind.
   */
  @NonNull
  public final RecyclerView bottomSheetPrimaryList;

  @NonNull
  public final View bottomSheetShimo;

  @NonNull
  public final View bottomSheetSkill;

  /**
   * TextView fields are found the same way; their lookups are assigned to TextView, so the layout
   * must give each of these ids a TextView or subclass.
   */
  @NonNull
  public final TextView tvBottomSheetExpert;

  @NonNull
  public final TextView tvBottomSheetExpertDes;

  @NonNull
  public final TextView tvBottomSheetLocalFile;

  @NonNull
  public final TextView tvBottomSheetShimo;

  @NonNull
  public final TextView tvBottomSheetSkill;

  @NonNull
  public final TextView tvBottomSheetSkillDes;

  @NonNull
  public final TextView tvFileConversation;

  @NonNull
  public final TextView tvFileLocal;

  @NonNull
  public final TextView tvFileTt;

  @NonNull
  public final TextView tvZhijiAddCamera;

  @NonNull
  public final TextView tvZhijiAddPicture;

  /**
   * Only bind calls this, after every lookup has returned a non-null view, so none of the fields
   * is ever null.
   */
  private BottomSheetSearchSkillBinding(@NonNull FrameLayout rootView,
      @NonNull View bottomSheetAddCamera,
      @NonNull View bottomSheetAddPicture,
      @NonNull View bottomSheetExpert,
      @NonNull View bottomSheetFilePage,
      @NonNull View bottomSheetLocalFile,
      @NonNull View bottomSheetPrimaryGrid,
      @NonNull RecyclerView bottomSheetPrimaryList,
      @NonNull View bottomSheetShimo,
      @NonNull View bottomSheetSkill,
      @NonNull TextView tvBottomSheetExpert,
      @NonNull TextView tvBottomSheetExpertDes,
      @NonNull TextView tvBottomSheetLocalFile,
      @NonNull TextView tvBottomSheetShimo,
      @NonNull TextView tvBottomSheetSkill,
      @NonNull TextView tvBottomSheetSkillDes,
      @NonNull TextView tvFileConversation,
      @NonNull TextView tvFileLocal,
      @NonNull TextView tvFileTt,
      @NonNull TextView tvZhijiAddCamera,
      @NonNull TextView tvZhijiAddPicture) {
    this.rootView = rootView;
    this.bottomSheetAddCamera = bottomSheetAddCamera;
    this.bottomSheetAddPicture = bottomSheetAddPicture;
    this.bottomSheetExpert = bottomSheetExpert;
    this.bottomSheetFilePage = bottomSheetFilePage;
    this.bottomSheetLocalFile = bottomSheetLocalFile;
    this.bottomSheetPrimaryGrid = bottomSheetPrimaryGrid;
    this.bottomSheetPrimaryList = bottomSheetPrimaryList;
    this.bottomSheetShimo = bottomSheetShimo;
    this.bottomSheetSkill = bottomSheetSkill;
    this.tvBottomSheetExpert = tvBottomSheetExpert;
    this.tvBottomSheetExpertDes = tvBottomSheetExpertDes;
    this.tvBottomSheetLocalFile = tvBottomSheetLocalFile;
    this.tvBottomSheetShimo = tvBottomSheetShimo;
    this.tvBottomSheetSkill = tvBottomSheetSkill;
    this.tvBottomSheetSkillDes = tvBottomSheetSkillDes;
    this.tvFileConversation = tvFileConversation;
    this.tvFileLocal = tvFileLocal;
    this.tvFileTt = tvFileTt;
    this.tvZhijiAddCamera = tvZhijiAddCamera;
    this.tvZhijiAddPicture = tvZhijiAddPicture;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetSearchSkillBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetSearchSkillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so parent only lends layout parameters; addView below
    // attaches the view only when asked.
    View root = inflater.inflate(R.layout.bottom_sheet_search_skill, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    // bind then checks the whole tree, so a layout lacking any required id fails right after
    // inflation.
    return bind(root);
  }

  /**
   * bind needs a view already inflated from this layout; rootView is cast to FrameLayout only at
   * the end, after every lookup.
   */
  @NonNull
  public static BottomSheetSearchSkillBinding bind(@NonNull View rootView) {
    // id names the view looked up last, so that a missing one is reported by name.
    int id;
    // Labeled block: each failed lookup breaks out of it to the throw below, skipping all later
    // lookups.
    missingId: {
      id = R.id.bottom_sheet_add_camera;
      // findChildViewById searches only below rootView, never rootView itself, so the root cannot
      // stand in for a child.
      View bottomSheetAddCamera = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetAddCamera == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_add_picture;
      View bottomSheetAddPicture = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetAddPicture == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_expert;
      View bottomSheetExpert = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetExpert == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_file_page;
      View bottomSheetFilePage = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetFilePage == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_local_file;
      View bottomSheetLocalFile = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLocalFile == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_primary_grid;
      View bottomSheetPrimaryGrid = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetPrimaryGrid == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_primary_list;
      // The lookup is typed to RecyclerView here; the generic result is cast on assignment.
      RecyclerView bottomSheetPrimaryList = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetPrimaryList == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_shimo;
      View bottomSheetShimo = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetShimo == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_skill;
      View bottomSheetSkill = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetSkill == null) {
        break missingId;
      }

      id = R.id.tv_bottom_sheet_expert;
      // A failure here means the nine earlier lookups all succeeded, since the block exits at the
      // first null.
      TextView tvBottomSheetExpert = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomSheetExpert == null) {
        break missingId;
      }

      id = R.id.tv_bottom_sheet_expert_des;
      TextView tvBottomSheetExpertDes = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomSheetExpertDes == null) {
        break missingId;
      }

      id = R.id.tv_bottom_sheet_local_file;
      TextView tvBottomSheetLocalFile = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomSheetLocalFile == null) {
        break missingId;
      }

      id = R.id.tv_bottom_sheet_shimo;
      TextView tvBottomSheetShimo = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomSheetShimo == null) {
        break missingId;
      }

      id = R.id.tv_bottom_sheet_skill;
      TextView tvBottomSheetSkill = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomSheetSkill == null) {
        break missingId;
      }

      id = R.id.tv_bottom_sheet_skill_des;
      TextView tvBottomSheetSkillDes = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomSheetSkillDes == null) {
        break missingId;
      }

      id = R.id.tv_file_conversation;
      TextView tvFileConversation = ViewBindings.findChildViewById(rootView, id);
      if (tvFileConversation == null) {
        break missingId;
      }

      id = R.id.tv_file_local;
      TextView tvFileLocal = ViewBindings.findChildViewById(rootView, id);
      if (tvFileLocal == null) {
        break missingId;
      }

      id = R.id.tv_file_tt;
      TextView tvFileTt = ViewBindings.findChildViewById(rootView, id);
      if (tvFileTt == null) {
        break missingId;
      }

      // This id is camel-cased, unlike the snake_case ids above, and must match the layout exactly
      // as written.
      id = R.id.tvZhijiAddCamera;
      TextView tvZhijiAddCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvZhijiAddCamera == null) {
        break missingId;
      }

      id = R.id.tvZhijiAddPicture;
      TextView tvZhijiAddPicture = ViewBindings.findChildViewById(rootView, id);
      if (tvZhijiAddPicture == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded; the arguments must follow the
      // constructor's parameter order, since several share the type View or TextView.
      return new BottomSheetSearchSkillBinding((FrameLayout) rootView, bottomSheetAddCamera, bottomSheetAddPicture, bottomSheetExpert, bottomSheetFilePage, bottomSheetLocalFile, bottomSheetPrimaryGrid, bottomSheetPrimaryList, bottomSheetShimo, bottomSheetSkill, tvBottomSheetExpert, tvBottomSheetExpertDes, tvBottomSheetLocalFile, tvBottomSheetShimo, tvBottomSheetSkill, tvBottomSheetSkillDes, tvFileConversation, tvFileLocal, tvFileTt, tvZhijiAddCamera, tvZhijiAddPicture);
    }
    // getResourceName turns the last tried id into its full name; if bottom_sheet_expert, the
    // third lookup, is absent, the message ends in id/bottom_sheet_expert and no later lookup ran.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, an unchecked exception, so callers of bind and inflate need
    // no throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
