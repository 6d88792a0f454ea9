/*
 * Callback contract for a group control: reports check-state and group-name changes.
 */
package com.melvenix.android.ui.adapter.inter;

public interface IGroupControlAdapter {

	public void onCheckedChanged(boolean isChecked);

	public void onGroupNameChanged(String groupName);
}
