package com.galvonex.userdetail.iview;

import android.widget.TextView;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;

/**
 * View of one part-time job item: its organisation and job title.
 */
public interface IPartTimeJobItemView {
    void refreshPartTimeJobJobTitleItemView(TextView tv_partTimeJob, PersonOrgInfo orgInfo);

    void refreshPartTimeJobOrgItemView(TextView tv_partTimeDepart, PersonOrgInfo orgInfo);
}
