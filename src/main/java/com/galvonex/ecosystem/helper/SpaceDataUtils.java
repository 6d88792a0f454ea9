package com.galvonex.ecosystem.helper;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.biz.ecosystem.R;
import com.galvonex.common.util.ListHelper;
import com.galvonex.ecosystem.data.EcoOrgInfo;
import com.galvonex.ecosystem.data.EcoOrgWrapper;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.ecosystem.data.LeagueEnterpriseBean;
import com.galvonex.ecosystem.data.SecondSpaceWrapper;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.common.SpaceTitleData;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the loaded ecosystem data into list rows. Sections get a title row; an empty section is
 * left out with its title.
 */
public class SpaceDataUtils {

    private SpaceDataUtils() {
    }

    /**
     * The enterprises of a league, each keeping the league as its ancestor.
     */
    public static List<AbsSpaceItemView> toItemViews(String ancestralId, List<LeagueEnterpriseBean> enterprises) {
        List<AbsSpaceItemView> items = new ArrayList<>();
        if (ListHelper.isEmpty(enterprises)) {
            return items;
        }
        for (LeagueEnterpriseBean bean : enterprises) {
            bean.ancestralId = ancestralId;
            items.add(bean);
        }
        return items;
    }

    /**
     * The role groups, then the partners.
     */
    public static List<AbsSpaceItemView> toSecondSpaceItems(SecondSpaceWrapper wrapper) {
        List<AbsSpaceItemView> items = new ArrayList<>();
        if (!ListHelper.isEmpty(wrapper.roleGroups)) {
            items.add(SpaceTitleData.createOnlyTitle(AndroidUtils.getStringRes(R.string.eco_title_role_group)));
            items.addAll(wrapper.roleGroups);
        }
        if (!ListHelper.isEmpty(wrapper.partners)) {
            items.add(SpaceTitleData.createOnlyTitle(AndroidUtils.getStringRes(R.string.eco_title_partner)));
            items.addAll(wrapper.partners);
        }
        return items;
    }

    /**
     * The orgs (keeping the wrapper's ancestor), then the users. Their itemSort (1 to 4) places
     * them between the rows added later above (negative) and below (7 and 8).
     */
    public static List<AbsSpaceItemView> toOrgItems(EcoOrgWrapper wrapper) {
        List<AbsSpaceItemView> items = new ArrayList<>();
        if (!ListHelper.isEmpty(wrapper.orgs)) {
            SpaceTitleData title = SpaceTitleData.createOnlyTitle(AndroidUtils.getStringRes(R.string.eco_title_org));
            title.itemSort = 1;
            items.add(title);
            for (EcoOrgInfo info : wrapper.orgs) {
                info.ancestralId = wrapper.ancestralId;
                info.itemSort = 2;
                items.add(info);
            }
        }
        if (!ListHelper.isEmpty(wrapper.users)) {
            SpaceTitleData title = SpaceTitleData.createOnlyTitle(AndroidUtils.getStringRes(R.string.eco_title_member));
            title.itemSort = 3;
            items.add(title);
            for (EcoUser user : wrapper.users) {
                user.itemSort = 4;
                items.add(user);
            }
        }
        return items;
    }
}
