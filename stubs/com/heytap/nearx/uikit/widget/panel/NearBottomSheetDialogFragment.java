/* Stand-in for the HeyTap NearX UI kit: plain working widgets on the framework, appcompat and material ones. */
package com.heytap.nearx.uikit.widget.panel;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class NearBottomSheetDialogFragment extends BottomSheetDialogFragment {
}
