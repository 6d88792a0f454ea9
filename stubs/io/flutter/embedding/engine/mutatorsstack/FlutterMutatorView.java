// Stand-in for the Flutter embedding's io.flutter.embedding.engine.mutatorsstack.FlutterMutatorView (the
// engine is not served): the frame a platform view is shown in inside the FlutterView.
package io.flutter.embedding.engine.mutatorsstack;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterMutatorView extends FrameLayout {

    public FlutterMutatorView(Context context) {
        super(context);
    }
}
