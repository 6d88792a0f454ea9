/*
 * Receives a synthesis result with a code, and progress updates; each returns a boolean.
 */
package com.alnedex.im.router.speech;

public interface ISynthesizeListener {

    boolean onSynthesizeResult(String result, int code);

    boolean onSynthesizeProgress(int progress);
}
