/*
 * Holds the inputs of a group-creation settings screen in an AndroidX ViewModel: chosen
 * classification, selected users, group name, picked media files and avatar file, as public
 * mutable fields.
 */
package com.galvonex.im.group.model;

import androidx.lifecycle.ViewModel;

import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.mediapicker.bean.BMediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreateGroupSettingViewModel extends ViewModel {
    public GroupClassifyEntity classifyEntity;
    public ArrayList<ComUserIds> selectedUsers;
    public String groupName;
    public List<BMediaFile> mediaFiles;
    public File avatarFile;
}
