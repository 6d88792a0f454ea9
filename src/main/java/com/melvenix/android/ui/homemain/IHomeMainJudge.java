package com.melvenix.android.ui.homemain;

/**
 * Marks the fragment that is the home page's main content, as opposed to the pages shown inside
 * its tabs.
 */
public interface IHomeMainJudge {
}
