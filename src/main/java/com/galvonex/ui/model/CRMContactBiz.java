package com.galvonex.ui.model;

import com.galvonex.domain.CRMContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The paging state of one CRM contact tab: the tab index, the next page to load, the contacts
 * loaded so far and whether the last page was reached.
 */
public class CRMContactBiz {

    public enum State {
        Idle, End
    }

    public final int tab;
    public int page = 1;
    public State state = State.Idle;
    public final List<CRMContactBean> contactBeans = new ArrayList<>();

    public CRMContactBiz(int tab) {
        this.tab = tab;
    }
}
