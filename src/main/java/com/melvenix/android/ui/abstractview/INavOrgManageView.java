/*
 * Screen callbacks: show a team logo from a picture URL, or an error.
 */
package com.melvenix.android.ui.abstractview;

public interface INavOrgManageView {
    void setTeamLogo(String picUrl);

    void showError(String errorMessage);
}
