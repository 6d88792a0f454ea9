/* Stand-in for the Chromium-based WebView kernel internals (no kernel here: nothing is bound to native code). */
package org.chromium.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.CONSTRUCTOR})
public @interface NativeMethods {
    String value() default "";
}
