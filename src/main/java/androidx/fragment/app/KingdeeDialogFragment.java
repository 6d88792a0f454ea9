package androidx.fragment.app;

/**
 * The app's base for its dialog fragments (NormalDialogFragment, MiuiPermissionDialogFragment);
 * it sits in the fragment library's package and adds nothing to DialogFragment that its
 * subclasses call.
 */
public class KingdeeDialogFragment extends DialogFragment {
}
