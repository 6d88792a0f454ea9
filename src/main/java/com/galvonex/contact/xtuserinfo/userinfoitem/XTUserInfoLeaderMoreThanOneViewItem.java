package com.galvonex.contact.xtuserinfo.userinfoitem;

import com.melvenix.android.domain.LeaderBean;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoLeaderMoreThanOneViewProvider.LeaderType;

import java.util.List;

/**
 * Row with a grid of leaders, used when a person has more than one leader of a type.
 */
public class XTUserInfoLeaderMoreThanOneViewItem {
    private String title;
    private List<LeaderBean> leaders;
    private LeaderType leaderType;
    /**
     * Expanded rows show the collapse (up) arrow, collapsed rows the expand (down) arrow.
     */
    private boolean expand;
    private boolean needAnim;
    private boolean canAdd;
    private boolean canRemove;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<LeaderBean> getLeaders() {
        return leaders;
    }

    public void setLeaders(List<LeaderBean> leaders) {
        this.leaders = leaders;
    }

    public LeaderType getLeaderType() {
        return leaderType;
    }

    public void setLeaderType(LeaderType leaderType) {
        this.leaderType = leaderType;
    }

    public boolean isShowMoreUp() {
        return expand;
    }

    public boolean isShowMoreDown() {
        return !expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setNeedAnim(boolean needAnim) {
        this.needAnim = needAnim;
    }

    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    public void setCanRemove(boolean canRemove) {
        this.canRemove = canRemove;
    }
}
