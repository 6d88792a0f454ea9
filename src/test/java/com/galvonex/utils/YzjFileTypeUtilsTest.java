/*
 * Checks that the type lookup accepts both a bare extension and a MIME type, and that it takes an
 * upper-case extension.
 */
package com.galvonex.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Files: the type (icon, preview, image or video handling) that a file's extension or MIME type gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YzjFileTypeUtilsTest {

    @Test
    public void extensionOrMimeTypeGivesTheFileType() {
        assertEquals(YZJFileType.PDF, YzjFileTypeUtils.getFileType("PDF"));
        assertEquals(YZJFileType.IMAGE, YzjFileTypeUtils.getFileType("image/png"));
        assertEquals(YZJFileType.MARKDOWN, YzjFileTypeUtils.getFileType("md"));
        // An extension the lookup does not list, such as exe, gives UNKNOWN, and so does a null
        // input; neither throws.
        assertEquals(YZJFileType.UNKNOWN, YzjFileTypeUtils.getFileType("exe"));
        assertEquals(YZJFileType.UNKNOWN, YzjFileTypeUtils.getFileType(null));
    }
}
