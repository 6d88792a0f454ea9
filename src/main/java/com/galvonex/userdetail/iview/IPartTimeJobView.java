package com.galvonex.userdetail.iview;

import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import java.util.List;

/**
 * View of the part-time jobs of a colleague.
 */
public interface IPartTimeJobView {
    void refreshUIForPartTimeJob(List<PersonOrgInfo> orgInfos);
}
