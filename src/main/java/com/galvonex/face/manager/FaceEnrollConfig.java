package com.galvonex.face.manager;

import java.io.Serializable;

/**
 * Options of the enrolment screen, passed to it as EXTRA_FACE_ENROLL_CONFIG.
 */
public class FaceEnrollConfig implements Serializable {
    /** Whether the screen opens with the enrolment guide. */
    public boolean showGuide = true;
}
