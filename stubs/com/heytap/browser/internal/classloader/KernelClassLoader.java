/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.internal.classloader;

import dalvik.system.DexClassLoader;

/** Loads the kernel's classes from its dex files. */
public class KernelClassLoader extends DexClassLoader {
    public KernelClassLoader(String[] dexPaths, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPaths == null ? "" : String.join(java.io.File.pathSeparator, dexPaths), optimizedDirectory,
            librarySearchPath, parent);
    }

    public Class<?> loadKernelClass(String className) throws ClassNotFoundException {
        return findClass(className);
    }
}
