/*
 * Maps this module's layout resource ids and root-view tags to the binding class for each of nine
 * dialog and gesture-step layouts. A layout id is first turned into a small local id through
 * INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag is then checked against the expected
 * "layout/<name>_0" string before the matching binding is constructed. getLayoutId goes the other
 * way, from tag to layout id, through InnerLayoutIdLookup, so the tag strings in both places must
 * agree. Unknown layouts yield null or 0, and collectDependencies returns six further mappers to
 * consult.
 */
package com.oppo.im.ttverify;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oppo.im.ttverify.databinding.TtCheckDialogBindingImpl;
import com.oppo.im.ttverify.databinding.TtFaceDialogBindingImpl;
import com.oppo.im.ttverify.databinding.TtFingerDialogBindingImpl;
import com.oppo.im.ttverify.databinding.TtFragmentGestureFirstStepBindingImpl;
import com.oppo.im.ttverify.databinding.TtFragmentGestureSecondStepBindingImpl;
import com.oppo.im.ttverify.databinding.TtGestureDialogBindingImpl;
import com.oppo.im.ttverify.databinding.TtPasswordVerificationDialogBindingImpl;
import com.oppo.im.ttverify.databinding.TtWorkbenchWorngFingerTipDialogBindingImpl;
import com.oppo.im.ttverify.databinding.TtWorkbenchWorngGestureTipDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean
   * "not a layout of this module". Each value must be unique and match one case in getDataBinder.
   */
  private static final int LAYOUT_TTCHECKDIALOG = 1;

  private static final int LAYOUT_TTFACEDIALOG = 2;

  private static final int LAYOUT_TTFINGERDIALOG = 3;

  private static final int LAYOUT_TTFRAGMENTGESTUREFIRSTSTEP = 4;

  private static final int LAYOUT_TTFRAGMENTGESTURESECONDSTEP = 5;

  private static final int LAYOUT_TTGESTUREDIALOG = 6;

  private static final int LAYOUT_TTPASSWORDVERIFICATIONDIALOG = 7;

  private static final int LAYOUT_TTWORKBENCHWORNGFINGERTIPDIALOG = 8;

  private static final int LAYOUT_TTWORKBENCHWORNGGESTURETIPDIALOG = 9;

  /**
   * Keyed by R.layout id and valued by the local ids above. It is filled once in the static block
   * and only read afterwards.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tt_check_dialog, LAYOUT_TTCHECKDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tt_face_dialog, LAYOUT_TTFACEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tt_finger_dialog, LAYOUT_TTFINGERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tt_fragment_gesture_first_step, LAYOUT_TTFRAGMENTGESTUREFIRSTSTEP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tt_fragment_gesture_second_step, LAYOUT_TTFRAGMENTGESTURESECONDSTEP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tt_gesture_dialog, LAYOUT_TTGESTUREDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tt_password_verification_dialog, LAYOUT_TTPASSWORDVERIFICATIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tt_workbench_worng_finger_tip_dialog, LAYOUT_TTWORKBENCHWORNGFINGERTIPDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tt_workbench_worng_gesture_tip_dialog, LAYOUT_TTWORKBENCHWORNGGESTURETIPDIALOG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout id from another module the lookup gives 0, the test below fails, and the method
    // falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A null tag throws here even for a known layout, since the tag is what shows the view came
      // from the expected layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_TTCHECKDIALOG: {
          // Each case compares the tag exactly, and a mismatch throws IllegalArgumentException
          // naming the layout and the received tag instead of returning null. For example, layout
          // id tt_check_dialog with tag "layout/tt_check_dialog_0" yields a new
          // TtCheckDialogBindingImpl.
          if ("layout/tt_check_dialog_0".equals(tag)) {
            return new TtCheckDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tt_check_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_TTFACEDIALOG: {
          if ("layout/tt_face_dialog_0".equals(tag)) {
            return new TtFaceDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tt_face_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_TTFINGERDIALOG: {
          if ("layout/tt_finger_dialog_0".equals(tag)) {
            return new TtFingerDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tt_finger_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_TTFRAGMENTGESTUREFIRSTSTEP: {
          if ("layout/tt_fragment_gesture_first_step_0".equals(tag)) {
            return new TtFragmentGestureFirstStepBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tt_fragment_gesture_first_step is invalid. Received: " + tag);
        }
        case  LAYOUT_TTFRAGMENTGESTURESECONDSTEP: {
          if ("layout/tt_fragment_gesture_second_step_0".equals(tag)) {
            return new TtFragmentGestureSecondStepBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tt_fragment_gesture_second_step is invalid. Received: " + tag);
        }
        case  LAYOUT_TTGESTUREDIALOG: {
          if ("layout/tt_gesture_dialog_0".equals(tag)) {
            return new TtGestureDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tt_gesture_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_TTPASSWORDVERIFICATIONDIALOG: {
          if ("layout/tt_password_verification_dialog_0".equals(tag)) {
            return new TtPasswordVerificationDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tt_password_verification_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_TTWORKBENCHWORNGFINGERTIPDIALOG: {
          if ("layout/tt_workbench_worng_finger_tip_dialog_0".equals(tag)) {
            return new TtWorkbenchWorngFingerTipDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tt_workbench_worng_finger_tip_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_TTWORKBENCHWORNGGESTURETIPDIALOG: {
          if ("layout/tt_workbench_worng_gesture_tip_dialog_0".equals(tag)) {
            return new TtWorkbenchWorngGestureTipDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tt_workbench_worng_gesture_tip_dialog is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids not in INTERNAL_LAYOUT_ID_LOOKUP; every known id either returns a
    // binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The array form reads the tag from the first view only. A null or empty array returns null
    // before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout id with a non-null tag still ends at return
      // null. A null tag still throws above.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 6 matches the six mappers added, and the list keeps them in the order they are
    // added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.oppo.im.ttlib.DataBinderMapperImpl());
    result.add(new com.alnedex.im.func.skin.DataBinderMapperImpl());
    result.add(new com.galvonex.common.ui.v10.DataBinderMapperImpl());
    result.add(new com.galvonex.core.foundation.DataBinderMapperImpl());
    result.add(new com.galvonex.logsdk.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // InnerBrLookup holds only id 0, so this returns "_all" for 0 and null for any other id,
    // including the BR ids 1 to 13.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, the same value INTERNAL_LAYOUT_ID_LOOKUP uses for
    // a miss.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * The JVM initialises a nested holder class on first access to its sKeys, so these tables are
   * built only when convertBrIdToString or getLayoutId is first called.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      // Each tag here must be the same string that getDataBinder compares for that layout, or a
      // view accepted by one method is unknown to the other.
      sKeys.put("layout/tt_check_dialog_0", R.layout.tt_check_dialog);
      sKeys.put("layout/tt_face_dialog_0", R.layout.tt_face_dialog);
      sKeys.put("layout/tt_finger_dialog_0", R.layout.tt_finger_dialog);
      sKeys.put("layout/tt_fragment_gesture_first_step_0", R.layout.tt_fragment_gesture_first_step);
      sKeys.put("layout/tt_fragment_gesture_second_step_0", R.layout.tt_fragment_gesture_second_step);
      sKeys.put("layout/tt_gesture_dialog_0", R.layout.tt_gesture_dialog);
      sKeys.put("layout/tt_password_verification_dialog_0", R.layout.tt_password_verification_dialog);
      sKeys.put("layout/tt_workbench_worng_finger_tip_dialog_0", R.layout.tt_workbench_worng_finger_tip_dialog);
      sKeys.put("layout/tt_workbench_worng_gesture_tip_dialog_0", R.layout.tt_workbench_worng_gesture_tip_dialog);
    }
  }
}
